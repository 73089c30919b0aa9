package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * CA Instance class.
 * Represents initialized CA system with its CAS ID.
 */
public class CAInstance implements Parcelable {

    static final String TAG = "CAInstance";

    /**
     * The only state of this object; it is sent through a Parcel as a single int.
     */
    private int casystemid;

    /**
     * Creates CAInstance.
     *
     * @param casystemid CAS of this CA instance
     */
    public CAInstance(int casystemid) {
        // Any int is accepted; no range check is made.
        this.casystemid = casystemid;
    }

    private CAInstance(Parcel p){
        readFromParcel(p);
    }

    /**
     * Gets CAS ID.
     *
     * @return CAS ID
     */
    public final int getCASystemID() {
        return casystemid;
    }

    /**
     * Parcel creator. Never instantiate a CAInstance here, but use the 
     * parcel constructor instead.
     */
    public static final Parcelable.Creator<CAInstance> CREATOR = new Parcelable.Creator<CAInstance>() {
        public CAInstance createFromParcel(Parcel p) {

            try {
                // Any exception while reading is logged and null is returned instead of
                // propagating.
                CAInstance catSysID = new CAInstance(p);
                return catSysID;
            } catch (Exception e) {
                Log.e(TAG, "Exception creating CAInstance from parcel", e);
            }
            return null;
        }

        public CAInstance[] newArray(int size) {
            return new CAInstance[size];
        }
    };

    /** {@inheritDoc} */
    public int describeContents() {
        return 0;
    }

    /** {@inheritDoc} */
    public void writeToParcel(Parcel p, int flags) {
        // Must stay in step with readFromParcel: exactly one int, with nothing before or after it.
        p.writeInt(casystemid);
    }

    private void readFromParcel(Parcel p) {
        casystemid = p.readInt();
    }
}
