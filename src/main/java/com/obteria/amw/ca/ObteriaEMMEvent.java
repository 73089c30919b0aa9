package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * This class contains information related to an EMM Event that is transmitted
 * by an Obteria CA Instance.
 * 
 * 
 */
public class ObteriaEMMEvent implements Parcelable {

    private static final String TAG = "ObteriaEMMEvent";
    private CAInstance caInstance;
    private ObteriaEMMEventType obteriaEMMEventType;
    private String pinCode;
    private int bouquetID;
    private String locator;
    private int commandType = -1;
    private byte[] emmData;

    /**
     * Creator object for non-standard marshalling.
     */
	public static final Parcelable.Creator<ObteriaEMMEvent> CREATOR =
    		new Parcelable.Creator<ObteriaEMMEvent>() {

		public ObteriaEMMEvent createFromParcel(Parcel source) {
			try {
				// Any exception while reading, including a mismatched byte-array length, is logged
				// and gives null rather than throwing.
				return new ObteriaEMMEvent(source);
			} catch (Exception e) {
				Log.e(TAG, "Exception creating ObteriaEMMEvent from parcel", e);
				return null;
			}
        }

        public ObteriaEMMEvent[] newArray(int size) {
            return new ObteriaEMMEvent[size];
        }
    };

	/**
	 * Secondary constructor for non-standard marshalling.
	 */
    private ObteriaEMMEvent(Parcel source) {
        // Reads in the same order writeToParcel writes: instance, type, pin code, bouquet id,
        // locator, command type, then the data length and the bytes.
        caInstance = (CAInstance) source.readParcelable(CAInstance.class.getClassLoader());
        obteriaEMMEventType = source.readParcelable(ObteriaEMMEventType.class.getClassLoader());
        pinCode = source.readString();
        bouquetID = source.readInt();
        locator = source.readString();
        commandType = source.readInt();
        // The leading int sizes the array before readByteArray fills it. If the stored array
        // length differs, readByteArray throws, and the creator turns that into a logged null. A
        // null array was written as length 0, so it comes back as an empty array, not null.
        emmData = new byte[source.readInt()];
        source.readByteArray(emmData);
    }

    /**
     * Constructor.
     * 
     * @param caInstance
     *            an instance of type CAInstance that identifies the CA Instance
     *            that transmitted the EMM
     * @param eventType
     *            an instance of type ObteriaEMMEventType that identifies the
     *            actual type of the EMM event as provided by Obteria or
     *            UNKNOWN_EMMEVENT
     * @param pinCode
     *            defined as a string of ASCII ('0'-'9') characters where for
     *            EMM Event types INSTALLATION_PIN_CODE_EMMEVENT and
     *            PARENTAL_PIN_CODE_EMMEVENT an actual pin code is sent.
     * @param bouquetID
     *            the bouquet id as contained in the EMM
     * @param locator
     *            a string containing an ASCII representation of the full
     *            locator
     * @param commandType
     *            the actual EMM command sent
     * @param emmData
     *            transmitted user supplied data from an EMM User command
     */
    public ObteriaEMMEvent(CAInstance caInstance,
    		ObteriaEMMEventType eventType, String pinCode, int bouquetID, String locator,
    		int commandType, byte[] emmData) {

        this.caInstance = caInstance;
        obteriaEMMEventType = eventType;
        this.pinCode = pinCode;
        this.bouquetID = bouquetID;
        this.locator = locator;
        this.commandType = commandType;
		this.emmData = emmData;
    }

    /**
     * Getter for caInstance.
     * 
     * @return an instance of type CAInstance that identifies the CA Instance
     *         that transmitted the EMM.
     */
    public CAInstance getCAInstance() {
        return caInstance;
    }

    /**
     * Getter for obteriaEMMEventType.
     * 
     * @return an instance of type ObteriaEMMEventType that identifies the actual
     *         type of the EMM event as provided by Obteria or
     *         UNKNOWN_EMMEVENT.
     */
    public ObteriaEMMEventType getEventType() {
        return obteriaEMMEventType;
    }

    /**
     * Getter for the pin code. The pin code is defined as a string of ASCII
     * ('0'-'9') characters where for EMM Event types
     * {@link ObteriaEMMEventType#INSTALLATION_PIN_CODE INSTALLATION_PIN_CODE}
     * and {@link ObteriaEMMEventType#PARENTAL_PIN_CODE PARENTAL_PIN_CODE} an
     * actual pin code is sent.
     * 
     * @return The pin code.
     */
    public String getPinCode() {
        return pinCode;
    }

    /**
     * Getter for the bouquet id as defined for the EMM.
     * 
     * @return the bouquet id as contained in the EMM.
     */
    public int getBouquetId() {
        return bouquetID;
    }

    /**
     * Getter for the full locator.
     * 
     * @return a string containing an ASCII representation of the full locator.
     */
    public String getLocator() {
        return locator;
    }

    /**
     * Getter for the EMM Command Type.
     * 
     * @return the actual EMM command sent.
     */
	public int getCommandType() {
		return commandType;
	}

	/**
	 * Getter for the EMM Data.
	 * 
	 * @return transmitted user supplied data from an EMM User command.
	 */
	public byte[] getEmmData() {
		// Returns the stored array itself, not a copy, so changes made by the caller show up in
		// this event.
		return emmData;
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
        dest.writeParcelable(caInstance, flags);
        dest.writeParcelable(obteriaEMMEventType, flags);
        dest.writeString(pinCode);
        dest.writeInt(bouquetID);
        dest.writeString(locator);
        dest.writeInt(commandType);
        // The length goes ahead of the array so the reader can allocate it first. For example, 5
        // bytes of data are written as 5, then writeByteArray adds its own length 5 and the bytes.
        dest.writeInt((emmData != null) ? emmData.length : 0);
        // A null array is written as empty so the reader's length check matches
        dest.writeByteArray((emmData != null) ? emmData : new byte[0]);
    }
}
