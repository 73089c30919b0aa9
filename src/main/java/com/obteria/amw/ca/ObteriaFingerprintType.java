package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.obteria.amw.toolkit.EnumIntNamedType;

@SuppressWarnings("javadoc")
public final class ObteriaFingerprintType extends EnumIntNamedType {
	private static final String TAG = "ObteriaFingerprintType";

    /**
	 * Returns the fingerprint type specified by the paramter
	 * 
	 * @param fingerPrintType
	 *            The fingerprint type to be returned.
	 * @return The ObteriaFingerprintType instance that represents the specified
	 *         enum value.
	 */
	public static ObteriaFingerprintType getFingerPrintTypeFromCode(int fingerPrintType) {
		// An unknown code is logged and gives null, so callers must check the result. For example,
		// code 2 gives ENHANCED_OVERT, while 0 or 4 gives null.
		ObteriaFingerprintType retVal = null;
		switch (fingerPrintType) {
		case STANDARD_CODE:
			retVal = STANDARD;
			break;

		// This maps to the constant whose name string is "ENHANCED OVERT", written with a space
		// rather than an underscore.
		case ENHANCED_CODE:
			retVal = ENHANCED_OVERT;
			break;

		case COVERT_CODE:
			retVal = COVERT;
			break;
			
		default:
			Log.e(TAG, "No matching fingerprint type found for code");
		}

		return retVal;
	}

	/**
	 * A fingerprint, which is normally (100% of the time) visible. This shall
	 * always be displayed on the bottom left hand corner of a screen and every
	 * CA clients' host shall be aware of its supporting this standard
	 * fingerprint type feature.
	 */
	public static final int STANDARD_CODE = 1;

	/**
	 * A fingerprint, which may be visible, only when transmitted on the CA
	 * level.
	 */
	public static final int ENHANCED_CODE = 2;

	/**
	 * A fingerprint, which is invisible but recordable. The client may receive
	 * stream data but nothing is displayed on the screen.
	 */
	public static final int COVERT_CODE = 3;

	/**
	 * A fingerprint, which is normally (100% of the time) visible. This shall
	 * always be displayed on the bottom left hand corner of a screen and every
	 * CA clients' host shall be aware of its supporting this standard
	 * fingerprint type feature.
	 */
	public static final ObteriaFingerprintType STANDARD = new ObteriaFingerprintType("STANDARD",
			STANDARD_CODE);

	/**
	 * A fingerprint, which may be visible, only when transmitted on the CA.
	 * level.
	 */
	public static final ObteriaFingerprintType ENHANCED_OVERT = new ObteriaFingerprintType("ENHANCED OVERT",
			ENHANCED_CODE);

	/**
	 * A fingerprint, which is invisible but recordable. The client may receive
	 * stream data but nothing is displayed on the screen.
	 */
	public static final ObteriaFingerprintType COVERT = new ObteriaFingerprintType("COVERT",
			COVERT_CODE);

	/**
	 * Integer code 1, 2 or 3 for the named constants. This is the value that equals and
	 * getFingerPrintTypeFromCode rely on.
	 */
	@Override
    public final int getValue() {
        return nValue;
    }
    
	@Override
    public final String getName() {
        return sName;
    }
    
	/**
	 * Constructs an ObteriaFingerprintType instance with the specified name and value.
	 * 
	 * @param sName The name to be assigned to the enum instance.
	 * @param nValue The value to be assigned to the enum instance.
	 * 
	 */
	private ObteriaFingerprintType(String sName, int nValue) {
		// Private, so STANDARD, ENHANCED_OVERT and COVERT are the only instances built from a name
		// and value. All others come from unparcelling.
		super(sName, nValue);
	}

	/**
	 * Creator object for non-standard marshaling.
	 */
	public static final Parcelable.Creator<ObteriaFingerprintType> CREATOR =
			new Parcelable.Creator<ObteriaFingerprintType>() {


		public ObteriaFingerprintType[] newArray(int size) {
			return new ObteriaFingerprintType[size];
		}

		public ObteriaFingerprintType createFromParcel(Parcel source) {
			// Builds a new object rather than returning one of the three constants. Compare
			// results with equals, never with ==.
			return new ObteriaFingerprintType(source);
		}
	};

	/**
	 * Secondary constructor for non-standard marshaling.
	 * 
	 * @param source the ObteriaFingerprintType source from parcel.
	 */
	private ObteriaFingerprintType(Parcel source) {
		// The parcel layout belongs to EnumIntNamedType, and writeToParcel delegates to the same
		// class, so both sides match.
		super(source);
	}

	/**
	 * @hide
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}

	@Override
	public boolean equals(Object o) {
		// Equality goes by integer code alone and ignores the name. For example, an unparcelled
		// instance with code 3 equals COVERT.
		if (!(o instanceof ObteriaFingerprintType)) {
			return false;
		}
		ObteriaFingerprintType type = (ObteriaFingerprintType) o;
		return type.getValue() == this.getValue();
    }
}
