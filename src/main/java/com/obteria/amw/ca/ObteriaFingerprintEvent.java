package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Contains information about a fingerprint
 * 
 * 
 */
public class ObteriaFingerprintEvent implements Parcelable {
    static final String TAG = "ObteriaFingerprint";

	/**
	 * Either the standard and enhanced overt pair is set, or only the covert fingerprint is set.
	 * The fields each constructor does not set stay null.
	 */
	ObteriaStandardFingerprint fingerprint;
	ObteriaEnhancedOvertFingerprint enhancedOvertFingerprint;
	ObteriaCovertFingerprint	covertFingerprint;

	/**
	 * Creator object for non-standard marshalling.
	 */
	public static final Parcelable.Creator<ObteriaFingerprintEvent> CREATOR = new Parcelable.Creator<ObteriaFingerprintEvent>() {

		public ObteriaFingerprintEvent createFromParcel(Parcel source) {
			return new ObteriaFingerprintEvent(source);
		}

		public ObteriaFingerprintEvent[] newArray(int size) {
			return new ObteriaFingerprintEvent[size];
		}
	};

	/**
	 * Constructor.
	 * 
	 * @param fingerprint              Standard type of finger print
	 * @param enhancedOvertFingerprint Enhanced Overt type of finger print
	 */
	public ObteriaFingerprintEvent(ObteriaStandardFingerprint fingerprint,
			ObteriaEnhancedOvertFingerprint enhancedOvertFingerprint) {
		super();

		this.fingerprint = fingerprint;
		this.enhancedOvertFingerprint = enhancedOvertFingerprint;
	}

	/**
	 * Constructor.
	 * 
	 * @param covertFingerprint	Covert type of finger print
	 */
	public ObteriaFingerprintEvent(ObteriaCovertFingerprint covertFingerprint) {
		super();

		this.covertFingerprint = covertFingerprint;
	}

	/**
	 * Gets the correct fingerprint
	 * 
	 * @return The correct type of fingerprint
	 */
	public ObteriaFingerprint getFingerprint() {
		// Priority is standard, then enhanced overt, then covert. Returns null when all three are
		// null.
		if (fingerprint != null)
			return fingerprint;

		if (enhancedOvertFingerprint != null)
			return enhancedOvertFingerprint;
		
		return covertFingerprint;
	}

	/**
	 * Secondary constructor for non-standard marshalling.
	 */
	protected ObteriaFingerprintEvent(Parcel source) {
		readFromParcel(source);
	}

	/**
	 * Read an instance of this class from the specified
	 * Parcel.
	 *
	 * @param source the Parcel containing the
	 *                    instance to read
	 */
	private void readFromParcel(Parcel source) {
		// All three slots are always written, nulls included, so all three are read back in the
		// same fixed order.
		fingerprint = source
				.readParcelable(ObteriaStandardFingerprint.class
						.getClassLoader());
		enhancedOvertFingerprint = source
				.readParcelable(ObteriaEnhancedOvertFingerprint.class
						.getClassLoader());
		covertFingerprint = source
				.readParcelable(ObteriaCovertFingerprint.class
						.getClassLoader());
	}

	/**
	 * @hide
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * @hide
	 */
	public void writeToParcel(Parcel dest, int flags) {
		// Each slot is written even when null, so the reader never has to know which constructor
		// built the event.
		dest.writeParcelable(fingerprint, flags);
		dest.writeParcelable(enhancedOvertFingerprint, flags);
		dest.writeParcelable(covertFingerprint, flags);
	}
}
