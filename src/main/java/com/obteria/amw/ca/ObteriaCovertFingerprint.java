/*
 * A fingerprint subtype with no fields of its own: construction, parcel writing and parcel reading
 * all go to ObteriaFingerprint, and CREATOR rebuilds instances through the private parcel
 * constructor.
 */
package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;

public class ObteriaCovertFingerprint extends ObteriaFingerprint {

	/**
	 * Creator object for non-standard marshalling.
	 */
	public static final Parcelable.Creator<ObteriaCovertFingerprint> CREATOR
		=	new Parcelable.Creator<ObteriaCovertFingerprint>() {

		public ObteriaCovertFingerprint createFromParcel(Parcel source) {
			return new ObteriaCovertFingerprint(source);
		}

		public ObteriaCovertFingerprint[] newArray(int size) {
			return new ObteriaCovertFingerprint[size];
		}
	};

	public ObteriaCovertFingerprint(String hash, int duration, int coverage,  boolean flashing, ObteriaFingerprintType fingerprintType) {
		super(hash, duration, coverage, flashing, fingerprintType);
	}
	
	private ObteriaCovertFingerprint(Parcel source) {
		// The superclass parcel constructor must read fields in the order its writeToParcel wrote
		// them, since nothing else is read here.
		super(source);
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
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}
}
