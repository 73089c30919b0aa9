package com.obteria.amw.scan;

import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Provides information available on an LNB
 */
public abstract class SatLNBParameters implements Parcelable {
	/** Constructor */
	protected SatLNBParameters() {
	}

	/** @hide */
	@Retention(RetentionPolicy.SOURCE)
	public @interface EnumDiseqCPort {
	}

	//@ABGCSkip
	public static final int DISEQ_OFF = 0;
	//@ABGCSkip
	public static final int DISEQ_1 = 1;
	//@ABGCSkip
	public static final int DISEQ_2 = 2;
	//@ABGCSkip
	public static final int DISEQ_3 = 3;
	//@ABGCSkip
	public static final int DISEQ_4 = 4;

	/** @hide */
	@Retention(RetentionPolicy.SOURCE)
	public @interface Enum22KhzBurst {
	}

	//@ABGCSkip
	public static final int OFF = 0;
	//@ABGCSkip
	public static final int ON = 1;

	/** @hide */
	@Retention(RetentionPolicy.SOURCE)
	public @interface EnumLNBPower {
	}

	/** @hide */
	@Retention(RetentionPolicy.SOURCE)
	public @interface EnumLNBType {
	}

	//@ABGCSkip
	public static final int UNIVERSAL = 0;
	//@ABGCSkip
	public static final int C_BAND = 1;
	//@ABGCSkip
	public static final int SINGLE = 2;
	//@ABGCSkip
	public static final int DUAL = 3;

	//@ABGCSkip
	public static final int UNIVERSAL_LOW_LO_FREQ = 9750000;
	//@ABGCSkip
	public static final int UNIVERSAL_HIGH_LO_FREQ = 10600000;
	//@ABGCSkip
	public static final int UNIVERSAL_LOW_BAND_START = 10700000;
	//@ABGCSkip
	public static final int UNIVERSAL_LOW_BAND_END = 11700000;
	//@ABGCSkip
	public static final int UNIVERSAL_HIGH_BAND_START = 11700000;
	//@ABGCSkip
	public static final int UNIVERSAL_HIGH_BAND_END = 12750000;
	//@ABGCSkip
	public static final int UNIVERSAL_SWITCH_FREQUENCY = 11700000;

	//@ABGCSkip
	public static final int CBAND_LOW_LO_FREQ = 5150000;
	//@ABGCSkip
	public static final int CBAND_LOW_BAND_START = 3400000;
	//@ABGCSkip
	public static final int CBAND_LOW_BAND_END = 4200000;

	/**
	 * Retrieves LNB type
	 *
	 * @return type
	 */
	public abstract
	@EnumLNBType
	int getType();

	/**
	 * Defines LNB type
	 *
	 * @param type type
	 */
	public abstract void setType(@EnumLNBType int type);

	/**
	 * Retrieves LNB power
	 *
	 * @return power; default = OFF
	 */
	public abstract
	@EnumLNBPower
	int getPower();

	/**
	 * Defines LNB power
	 *
	 * @param power power
	 */
	public abstract void setPower(@EnumLNBPower int power);

	/**
	 * Retrieves 22Khz burst
	 *
	 * @return burst; default = OFF
	 */
	public abstract
	@Enum22KhzBurst
	int getDiseqC22KHZ();

	/**
	 * Defines 22Khz burst
	 *
	 * @param burst burst
	 */
	public abstract void setDiseqC22KHZ(@Enum22KhzBurst int burst);

	/**
	 * Retrieves DiseqC
	 *
	 * @return diseqC; default = DISEQ_1
	 */
	public abstract
	@EnumDiseqCPort
	int getDiseqC();

	/**
	 * Defines DiseqC
	 *
	 * @param diseqC diseqC
	 */
	public abstract void setDiseqC(@EnumDiseqCPort int diseqC);

	/**
	 * Retrieves LNB low band low Lo frequency (in KHz)
	 *
	 * @return low band low Lo frequency; default = 9750 MHz
	 * @throws IllegalStateException on LNB type C_BAND
	 */
	public abstract int getLowBandLoFrequency();

	/**
	 * Defines LNB low band low Lo frequency (in KHz)
	 *
	 * @param frequency low band low Lo frequency
	 * @throws IllegalStateException on LNB type C_BAND
	 */
	public abstract void setLowBandLoFrequency(int frequency)
			throws IllegalStateException;

	/**
	 * Retrieves LNB high band high Lo frequency (in KHz)
	 *
	 * @return high band high Lo frequency; default = 10600 MHz
	 * @throws IllegalStateException on LNB type C_BAND
	 */
	public abstract int getHighBandLoFrequency();

	/**
	 * Defines LNB high band high Lo frequency (in KHz)
	 *
	 * @param frequency high band high Lo frequency
	 * @throws IllegalStateException on LNB type C_BAND
	 */
	public abstract void setHighBandLoFrequency(int frequency)
			throws IllegalStateException;

	/**
	 * Retrieves LNB low band low frequency (in KHz)
	 *
	 * @return low band low frequency; default = 10700 MHz
	 */
	public abstract int getLowBandStart();

	/**
	 * Defines LNB low band low frequency (in KHz)
	 *
	 * @param frequency low band low frequency
	 * @throws IllegalStateException on LNB type C_BAND
	 */
	public abstract void setLowBandStart(int frequency)
			throws IllegalStateException;

	/**
	 * Retrieves LNB low band high frequency (in KHz)
	 *
	 * @return low band high frequency; default = 11700 MHz
	 */
	public abstract int getLowBandEnd();

	/**
	 * Defines LNB low band high frequency (in KHz)
	 *
	 * @param frequency low band high frequency
	 * @throws IllegalStateException on LNB type C_BAND
	 */
	public abstract void setLowBandEnd(int frequency)
			throws IllegalStateException;

	/**
	 * Retrieves LNB high band low frequency (in KHz)
	 *
	 * @return high band low frequency
	 * @throws IllegalStateException on LNB type C_BAND
	 */
	public abstract int getHighBandStart();

	/**
	 * Defines LNB high band low frequency (in KHz)
	 *
	 * @param frequency high band low frequency
	 * @throws IllegalStateException on LNB type C_BAND
	 */
	public abstract void setHighBandStart(int frequency)
			throws IllegalStateException;

	/**
	 * Retrieves LNB high band high frequency (in KHz)
	 *
	 * @return high band high frequency
	 * @throws IllegalStateException on LNB type C_BAND
	 */
	public abstract int getHighBandEnd();

	/**
	 * Defines LNB high band high frequency (in KHz)
	 *
	 * @param frequency high band high frequency
	 * @throws IllegalStateException on LNB type C_BAND
	 */
	public abstract void setHighBandEnd(int frequency)
			throws IllegalStateException;

	/**
	 * Retrieves LNB switch frequency (in KHz)
	 *
	 * @return switch frequency. Default = 11700
	 * @throws IllegalStateException on LNB type C_BAND
	 */
	public abstract int getSwitchFrequency();

	/**
	 * Defines LNB switch frequency (in KHz)
	 *
	 * @param frequency switch frequency
	 * @throws IllegalStateException on LNB type C_BAND
	 */
	public abstract void setSwitchFrequency(int frequency)
			throws IllegalStateException;

	/**
	 * Retrieves downlink in user band table.
	 *
	 * @param userBand userband to read. Range: 1-32 for SCD1, 1-1024 for SCD2.
	 * @return status
	 */
	public abstract int getDownlink(int userBand);
}
