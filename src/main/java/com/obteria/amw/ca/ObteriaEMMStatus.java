package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * Contains the Obteria EMM status including EMM PID and its CA status.
 * 
 */
public class ObteriaEMMStatus implements Parcelable {
    static final String TAG = "ObteriaEMMStatus";

	private int emmpid;
	private CAStatus caStatus;
	private CAInstance caInstance;

	/**
	 * Constructs an ObteriaEMMStatus from EMM PID, CA status and CA instance.
	 * 
	 * @param emmpid the EMM PID
	 * @param caStatus the EMM CAStatus
	 * @param caInstance the CA instance ID of the EMM PID
	 */
	public ObteriaEMMStatus(int emmpid, CAStatus caStatus, CAInstance caInstance) {
		this.emmpid = emmpid;
		this.caStatus = caStatus;
		this.caInstance = caInstance;
	}

	/**
	 *  Creator object for non-standard marshaling.
	 */
	public static final Parcelable.Creator<ObteriaEMMStatus> CREATOR =
			new Parcelable.Creator<ObteriaEMMStatus>() {

		public ObteriaEMMStatus createFromParcel(Parcel source) {
			try {
				// Any exception while reading is logged and yields null, so callers must handle a
				// null result from the creator.
				return new ObteriaEMMStatus(source);
			} catch (Exception e) {
				Log.e(TAG, "Exception creating ObteriaEMMStatus from parcel", e);
				return null;
			}
		}

		public ObteriaEMMStatus[] newArray(int size) {
			return new ObteriaEMMStatus[size];
		}
	};

	/**
	 * Secondary constructor for non-standard marshalling.
	 */
	private ObteriaEMMStatus(Parcel source) {
		readFromParcel(source);
	}

	/**
	 * Returns the EMM Pid for the ObteriaEMMStatus.
	 * @return the EMM Pid
	 */
	public int getEmmPid() {
		return emmpid;
	}

	/**
	 * Returns the CAStatus for the ObteriaEMMStatus.
	 * @return the CAStatus
	 */
	public CAStatus getEMMStatus() {
		return caStatus;
	}

	/**
	 * Returns the CAInstance for the ObteriaEMMStatus.
	 * @return the CAInstance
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
		// No field tags are written. This order (PID, status, instance) must match readFromParcel
		// exactly.
		dest.writeInt(emmpid);
		// Nested values are written with their class name. A null status or instance is written as
		// null and read back as null.
		dest.writeParcelable(caStatus, flags);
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
		emmpid = source.readInt();
		// Each nested value is read with its own class's loader so that its creator can be found.
		caStatus = source.readParcelable(CAStatus.class.getClassLoader());
		caInstance = source.readParcelable(CAInstance.class.getClassLoader());
	}
}
