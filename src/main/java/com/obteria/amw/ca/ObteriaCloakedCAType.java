package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * Named type that is parcelled as its name alone. Two instances with the same name compare equal
 * even when they are different objects, so an unparcelled value equals the matching constant.
 */
public final class ObteriaCloakedCAType implements Parcelable {
    static final String TAG = "ObteriaCloakedCAType";

	/**
	 * Secure chipset CA type.
	 */
	public static final ObteriaCloakedCAType
	SECURE_CHIPSET = new ObteriaCloakedCAType("SECURE_CHIPSET");

	/**
	 * Security ID CA type.
	 */
	public static final ObteriaCloakedCAType
	SECURITY_ID = new ObteriaCloakedCAType("SECURITY_ID");

	private String sName;

	/**
	 * Constructs an instance with the specified name.
	 */
	public ObteriaCloakedCAType(String sName) {
		this.sName = sName;
	}
	
	/**
	 * Returns the name of this enum instance.
	 */
	public final String getName() {
		return sName;
	}

	/**
	 *  Creator object for non-standard marshaling.
	 */
	public static final Parcelable.Creator<ObteriaCloakedCAType> CREATOR =
			new Parcelable.Creator<ObteriaCloakedCAType>() {
		@Override
		public ObteriaCloakedCAType createFromParcel(Parcel source) {
			try {
				// Any exception while reading is logged and turned into null, so callers that
				// unparcel this type must handle a null result.
				return new ObteriaCloakedCAType(source);
			} catch (Exception e) {
				Log.e(TAG, "Exception creating ObteriaCloakedCAType from parcel", e);
				return null;
			}
		}

		@Override
		public ObteriaCloakedCAType[] newArray(int size) {
			return new ObteriaCloakedCAType[size];
		}
	};

	/**
	 * Secondary constructor for non-standard enum unmarshaling.
	 */
	private ObteriaCloakedCAType(Parcel source) {
		readFromParcel(source);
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
		dest.writeString(sName);
	}

	/**
	 * Read an instance of this class from the specified
	 * Parcel.
	 *
	 * @param source the Parcel containing the
	 *                    instance to read
	 */
	private void readFromParcel(Parcel source) {
		// Reads exactly the single string that writeToParcel writes.
		sName = source.readString();
	}
	

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ObteriaCloakedCAType)) {
            return false;
        }
        ObteriaCloakedCAType type = (ObteriaCloakedCAType) o;
        return type.getName().equals(this.getName());
    }

    @Override
    public int hashCode() {
        return sName == null ? 0 : sName.hashCode();
    }
}
