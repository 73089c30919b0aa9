package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * Contains the Obteria ECM status including PID value and CA status.
 * 
 */
public class ObteriaECMStatus implements Parcelable {
    static final String TAG = "ObteriaECMStatus";

	private int ecmPid;                         // ECM PID
	private CAStatus ecmCAStatus;           // CA status for ECM PID
	private CAInstance caInstance;     // CA System ID 

	/**
	 * Constructs an ObteriaECMStatus instance from ECM PID, CA status and CA System id.
	 * 
	 * @param ecmPid   ECM PID
	 * @param ecmCAStatus CA Status for ECM PID
	 * @param caInstance CA System ID, the CA Instance ID that ECM PID is scrambled with.
	 */
	public ObteriaECMStatus(int ecmPid, CAStatus ecmCAStatus, CAInstance caInstance) {
		this.ecmPid 		= ecmPid;
		this.ecmCAStatus = ecmCAStatus;
		this.caInstance 	= caInstance;
	}

	/**
	 *  Creator object for non-standard marshalling.
	 */
	public static final Parcelable.Creator<ObteriaECMStatus> CREATOR =
			new Parcelable.Creator<ObteriaECMStatus>() {
		@Override
		public ObteriaECMStatus createFromParcel(Parcel source) {
			try {
				// Any exception while reading a malformed parcel is logged and yields null instead
				// of escaping the creator.
				return new ObteriaECMStatus(source);
			} catch (Exception e) {
				Log.e(TAG, "Exception creating ObteriaECMStatus from parcel", e);
				return null;
			}
		}

		@Override
		public ObteriaECMStatus[] newArray(int size) {
			return new ObteriaECMStatus[size];
		}
	};

	/**
	 * Secondary constructor for non-standard marshalling.
	 */
	private ObteriaECMStatus(Parcel source) {
		readFromParcel(source);
	}

	/**
	 * Returns the ECM PID that the ObteriaECMStatus represents.
	 * @return the ECM PID.
	 */
	public final int getEcmPid() {
		return ecmPid;
	}

	/**
	 * Returns the CAStatus that the ObteriaECMStatus represents.
	 * @return the CAStatus.
	 */
	public final CAStatus getECMStatus() {
		return ecmCAStatus;
	}

	/**
	 * Returns the CAInstance that the ObteriaECMStatus represents.
	 * @return the CAInstance.
	 */
	public CAInstance getCAInstance() {
		return caInstance;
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
		// The parcel carries no field tags. This order (PID, status, instance) must match
		// readFromParcel exactly.
		dest.writeInt(ecmPid);
		// writeParcelable also records the class name, and a null status or instance is written as
		// null and comes back as null.
		dest.writeParcelable(ecmCAStatus, flags);
		dest.writeParcelable(caInstance, flags);
	}

	/**
	 * Read an instance of this class from the specified
	 * Parcel.
	 *
	 * @param source the Parcel containing the
	 *                    instance to read
	 */
	private void readFromParcel(Parcel source) {
		ecmPid = source.readInt();
		// Each nested value is read with its own class's loader so that its creator can be found.
		ecmCAStatus = source.readParcelable(CAStatus.class.getClassLoader());
		caInstance = source.readParcelable(CAInstance.class.getClassLoader());
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ObteriaECMStatus [ecmPid=");
		builder.append(ecmPid);
		builder.append(", ecmCAStatus=");
		builder.append(ecmCAStatus);
		builder.append(", caInstance=");
		builder.append(caInstance);
		builder.append("]");
		return builder.toString();
	}

}
