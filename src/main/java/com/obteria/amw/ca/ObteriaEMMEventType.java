package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;

import com.obteria.amw.toolkit.EnumIntNamedType;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This class defines the various types of EMM's that are known to the Android
 * framework. It basically enumerates different known EMM types that cannot be
 * used to de/select events recording or fingerprinting. This is a generic list
 * of EMM types that are sent to Obteria technology.
 *
 */
public final class ObteriaEMMEventType extends EnumIntNamedType {

	/**
	 * Source-retained annotation for the integer EMM Event Type codes.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface ObteriaEMMEventTypeCode {}

	/**
	 * Client should not use this is as it will be ignored. An unknown EMM
	 * reserved for future usage.
	 * @see #UNKNOWN_TYPE
	 */
	public static final int UNKNOWN_EMMEVENT = 0;
	/**
	 * Client must erase the non-subscription EMM data in its SC or as its
	 * certificate, reset to factory settings, and rescan the channel order.
	 * @see #ERASE_RESET_RESCAN
	 */
	public static final int ERASE_RESET_RESCAN_EMMEVENT = 1;
	/**
	 * Client must perform a forced download.
	 * @see #FORCED_DOWN_DONWLOAD
	 */
	public static final int FORCED_DOWN_DONWLOAD_EMMEVENT = 2;
	/**
	 * This locks or unlocks the installation PIN code.
	 * @see #INSTALLATION_PIN_CODE
	 */
	public static final int INSTALLATION_PIN_CODE_EMMEVENT = 3;
	/**
	 * This locks or unlocks the parental PIN code.
	 * @see #PARENTAL_PIN_CODE
	 */
	public static final int PARENTAL_PIN_CODE_EMMEVENT = 4;
	/**
	 * Client has to re-establish a connection with the service
	 * @see #RECONNECT_TO_SERVICE
	 */
	public static final int RECONNECT_TO_SERVICE_EMMVENT = 5;
	/**
	 * Client has to reset the channel order to the original
	 * channel order.
	 * @see #RESCAN_RESET_CHANNEL_ORDER
	 */
	public static final int RESCAN_RESET_CHANNEL_ORDER_EMMEVENT = 6;
	/**
	 * Client has to reset the application to the same state
	 * as an application would be after a fresh installation. This includes erasing all non-subscription
	 * EMM data in the Smart Card (SC) or Security Credential, resetting the MW
	 * to factory settings, and rescanning the channel order.
	 * @see #RESET
	 */
	public static final int RESET_EMMEVENT = 7;
	/**
	 * The scrambled EMM for the target box contains packet identifiers (PIDs)
	 * for the selected service. Client is to select the Service indicated by
	 * the PID list.
	 * @see #SELECT_SERVICE
	 */
	public static final int SELECT_SERVICE_EMMEVENT = 8;
	/**
	 * Client has to reset the channel order to a default
	 * channel order.
	 * @see #RESET_CHANNEL_ORDER
	 */
	public static final int RESET_CHANNEL_ORDER_EMMEVENT = 9;
	/**
	 * Forwards data from a user EMM command to the client.
	 * Client application will need to call getEmmData to obtain
	 * the EMM data from the ObteriaEMMEvent instance.
	 * @see #USER_EMM 
	 */
	public static final int USER_EMMEVENT = 10;

	/**
	 * Client should not use this is as it will be ignored. An unknown EMM
	 * reserved for future usage. This enum version has a value of {@link #UNKNOWN_EMMEVENT}
	 * 
	 * @see #UNKNOWN_EMMEVENT
	 */
	public static final ObteriaEMMEventType UNKNOWN_TYPE 		=
			new ObteriaEMMEventType("UNKNOWN_TYPE", UNKNOWN_EMMEVENT);
	/**
	 * Client must erase the non-subscription EMM data in its SC or as its
	 * certificate, reset to factory settings, and rescan the channel order.
	 * This enum version has a value of {@link #ERASE_RESET_RESCAN_EMMEVENT}.
 	 *
	 * @see #ERASE_RESET_RESCAN_EMMEVENT
	 */
	public static final ObteriaEMMEventType ERASE_RESET_RESCAN 				=
			new ObteriaEMMEventType("ERASE_RESET_RESCAN", ERASE_RESET_RESCAN_EMMEVENT);
	/**
	 * Client must perform a forced download.
	 * This enum version has a value of {@link #FORCED_DOWN_DONWLOAD_EMMEVENT}
	 * 
	 * @see #FORCED_DOWN_DONWLOAD_EMMEVENT
	 */
	public static final ObteriaEMMEventType FORCED_DOWN_DONWLOAD 			=
			new ObteriaEMMEventType("FORCED_DOWN_DONWLOAD", FORCED_DOWN_DONWLOAD_EMMEVENT);
	/**
	 * This locks or unlocks the installation PIN code. This enum version has a
	 * value of {@link #INSTALLATION_PIN_CODE_EMMEVENT}
	 * 
	 * @see #INSTALLATION_PIN_CODE_EMMEVENT
	 */
	public static final ObteriaEMMEventType INSTALLATION_PIN_CODE 			=
			new ObteriaEMMEventType("INSTALLATION_PIN_CODE", INSTALLATION_PIN_CODE_EMMEVENT);
	/**
	 * This locks or unlocks the parental PIN code. This enum version has a
	 * value of {@link #PARENTAL_PIN_CODE_EMMEVENT}
	 * 
	 * @see #PARENTAL_PIN_CODE_EMMEVENT
	 */
	public static final ObteriaEMMEventType PARENTAL_PIN_CODE 				=
			new ObteriaEMMEventType("PARENTAL_PIN_CODE", PARENTAL_PIN_CODE_EMMEVENT);
	/**
	 * Client has to re-establish a connection with the service. This enum
	 * version has a value of {@link #RECONNECT_TO_SERVICE_EMMVENT}
	 * 
	 * @see #RECONNECT_TO_SERVICE_EMMVENT
	 */
	public static final ObteriaEMMEventType RECONNECT_TO_SERVICE 			=
			new ObteriaEMMEventType("RECONNECT_TO_SERVICE", RECONNECT_TO_SERVICE_EMMVENT);

	/**
	 * Client has to reset the channel order to the original channel order. This
	 * enum version has a value of {@link #RESCAN_RESET_CHANNEL_ORDER_EMMEVENT}
	 * 
	 * @see #RESCAN_RESET_CHANNEL_ORDER_EMMEVENT
	 */
	public static final ObteriaEMMEventType RESCAN_RESET_CHANNEL_ORDER 	=
			new ObteriaEMMEventType("RESCAN_RESET_CHANNEL_ORDER", RESCAN_RESET_CHANNEL_ORDER_EMMEVENT);

	/**
	 * Client has to reset the application to the same state as an application
	 * would be after a fresh installation. This enum version has a value of
	 * {@link #RESET_EMMEVENT}
	 * 
	 * @see #RESET_EMMEVENT
	 */
	public static final ObteriaEMMEventType RESET 							=
			new ObteriaEMMEventType("RESET", 	RESET_EMMEVENT);

	/**
	 * The scrambled EMM for the target box contains packet identifiers (PIDs)
	 * for the selected service. Client is to select the Service indicated by
	 * the PID list. This enum version has a value of
	 * {@link #SELECT_SERVICE_EMMEVENT}
	 * 
	 * @see #SELECT_SERVICE_EMMEVENT
	 */
	public static final ObteriaEMMEventType SELECT_SERVICE 					=
			new ObteriaEMMEventType("SELECT_SERVICE", SELECT_SERVICE_EMMEVENT);

	/**
	 * Client has to reset the channel order to a default channel order. This
	 * enum version has a value of {@link #RESET_CHANNEL_ORDER_EMMEVENT}
	 * 
	 * @see #RESET_CHANNEL_ORDER_EMMEVENT
	 */
	public static final ObteriaEMMEventType RESET_CHANNEL_ORDER 				=
			new ObteriaEMMEventType("RESET_CHANNEL_ORDER", RESET_CHANNEL_ORDER_EMMEVENT);

	/**
	 * Forwards data from a User EMM command to the client. Client application
	 * will need to call getEmmData to obtain the EMM data from the
	 * ObteriaEMMEvent instance. This enum version has a value of
	 * {@link #USER_EMMEVENT}
	 * 
	 * @see #USER_EMMEVENT
	 */
	public static final ObteriaEMMEventType USER_EMM 				=
			new ObteriaEMMEventType("USER_EMM", USER_EMMEVENT);

	/**
	 * Exposes the integer code held by EnumIntNamedType. For the named constants this is one of
	 * the *_EMMEVENT values 0 to 10, and it is the only thing equals compares.
	 */
	@Override
    public final int getValue() {
        return nValue;
    }
    
	/**
	 * Name string as given at construction. For the constants it matches the field name, e.g.
	 * "USER_EMM".
	 */
	@Override
    public final String getName() {
        return sName;
    }
    
	/**
	 * Constructs an instance with the specified name and value.
	 * @param sName The name to be assigned to the enum instance
	 * @param nValue The value to be assigned to the enum instance
	 */
	private ObteriaEMMEventType(String sName, int nValue) {
		// Private, so the only instances built from a name and value are the constants above. Any
		// other instance can arise only from unparcelling.
		super(sName, nValue);
	}

	/**
	 * Creator object for non-standard marshaling.
	 */
    public static final Parcelable.Creator<ObteriaEMMEventType> CREATOR =
            new Parcelable.Creator<ObteriaEMMEventType>() {

        public ObteriaEMMEventType[] newArray(int size) {
            return new ObteriaEMMEventType[size];
        }
    
        public ObteriaEMMEventType createFromParcel(Parcel source) {
            // Unparcelling builds a new object rather than returning the matching constant.
            // Compare with equals, never with ==.
            return new ObteriaEMMEventType(source);
        }
    };

    /**
     * Secondary constructor for non-standard enum unmarshaling.
     */
    private ObteriaEMMEventType(Parcel source) {
        // The parcel layout belongs to EnumIntNamedType. Reading and writing both delegate to it,
        // so they stay symmetric.
        super(source);
    }

    /**
     * @hide
     */
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Equality goes by integer value alone and ignores the name. For example, an unparcelled
     * instance with value 4 equals PARENTAL_PIN_CODE.
     */
    @Override
    public boolean equals(Object o) {
    	// A null argument returns false before the cast is reached.
    	if (!(o instanceof ObteriaEMMEventType)) return false;
        ObteriaEMMEventType type = (ObteriaEMMEventType) o;
        return type.getValue() == this.getValue();
    }
}
