package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Arrays;

/**
 * A class contains instance of CAElementaryStream and corresponding 
 * ObteriaECMStatus instances to indicate statuses of all ECM PIDs of the given ES.
 */
public class CAElementaryStreamStatus implements Parcelable {

    static final String TAG = "ElementaryStreamStatus";
    
	private CAElementaryStream es;
	private CAStatus  caStatus;
	/**
	 * May be null. writeTypedArray and createTypedArray carry a null array through as null.
	 */
	private ObteriaECMStatus ecmStatuses[]; // status of all possible ECM pids for this ES
	
    /**
     * Instantiates a new Obteria elementary stream status.
     *
     * @param es the es
     * @param caStatus the CA status of the parent TS stream
     * @param ecmStatuses the ecm stream statuses
     */
    public CAElementaryStreamStatus(CAElementaryStream es,
            			  	   CAStatus   caStatus,
            			  	   ObteriaECMStatus[] ecmStatuses) {
		this.es = es;
		this.caStatus=  caStatus;
		this.ecmStatuses = ecmStatuses;
	}

	/**
	 * Instantiates a new Obteria elementary stream status.
	 *
	 * @param p the parcel to read from
	 */
	private CAElementaryStreamStatus (Parcel p){
		readFromParcel(p);
	}
	
    /**
     * Gets es.
     *
     * @return the es
     */
    public final CAElementaryStream getElementaryStream() {
        return es;
    }
	
    /**
     * Gets the CA system status of the parent TS stream.
     *
     * @return the CA system status of the parent TS stream
     */
    public CAStatus getStatus()
    {
      return caStatus;
    }
    
    /**
     * Returns the status of all ECM PIDs. 
     *
     * @return the ECM stream status of all ECM pids
     */
    public ObteriaECMStatus[] getECMStatuses() {
    	return ecmStatuses;
    }	
		
	/**
	 * Parcel creator. Never instantiate CAElementaryStreamStatus here, but use the 
	 * parcel constructor instead.
	 */
	public static final Parcelable.Creator<CAElementaryStreamStatus> CREATOR = new Parcelable.Creator<CAElementaryStreamStatus>() {
		public CAElementaryStreamStatus createFromParcel(Parcel p) {
			try{
				// Any exception while reading is logged and null is returned to the caller.
				return new CAElementaryStreamStatus(p);
			} catch (Exception e) {
				Log.e(TAG, "Exception CAElementaryStreamStatus from parcel",e);
			}
			return null;
		}

		public CAElementaryStreamStatus[] newArray(int size) {
			return new CAElementaryStreamStatus[size];
		}
	};

	/** {@inheritDoc} */	
	public int describeContents() {
		return 0;
	}

	/** {@inheritDoc} */	
	public void writeToParcel(Parcel p, int flags) {
		// The order must match readFromParcel. writeParcelable records each class name, and null
		// values are accepted.
		p.writeParcelable(es, flags);
		p.writeParcelable(caStatus, flags);
		p.writeTypedArray(ecmStatuses, flags);
	}
	
	/**
	 * Read from parcel.
	 *
	 * @param p the parcel to read from
	 */
	private void readFromParcel(Parcel p) {
		// The class names written by writeParcelable are resolved through this loader, so it must
		// be able to see the nested classes.
		es = p.readParcelable(CAElementaryStream.class.getClassLoader());
		caStatus = p.readParcelable(CAStatus.class.getClassLoader());
		// writeTypedArray writes no class names, so the element CREATOR must be given explicitly.
		ecmStatuses = p.createTypedArray(ObteriaECMStatus.CREATOR);
	}

	@Override
	public String toString() {
		return "CAElementaryStreamStatus [es=" + es + ", caStatus=" + caStatus
				+ ", ecmStatuses=" + Arrays.toString(ecmStatuses) + "]";
	}
}
