package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * <code>ObteriaCloakedCAOperatorInfo</code> identifies an operating company and associated CA System ID, as used in the Cloaked CA system.
 */
public class ObteriaCloakedCAOperatorInfo implements Parcelable {

    static final String TAG = "ObteriaCloakedCAOperatorInfo";

    /**
     * Parcelable creator implementation that allows creating of {@link ObteriaCloakedCAOperatorInfo} objects from a {@link Parcel}.
     */
    public static final Creator<ObteriaCloakedCAOperatorInfo> CREATOR = new Creator<ObteriaCloakedCAOperatorInfo>() {
        public ObteriaCloakedCAOperatorInfo createFromParcel(Parcel source) {
            try {
                // A read failure is logged and turned into a null result rather than an exception.
                return new ObteriaCloakedCAOperatorInfo(source);
            } catch (final Exception e) {
                Log.e(TAG, "Exception creating " + TAG + " from parcel", e);
            }
            return null;
        }

        public ObteriaCloakedCAOperatorInfo[] newArray(int size) {
            return new ObteriaCloakedCAOperatorInfo[size];
        }
    };

    private int caSystemId;

    /**
     * Creates a <code>ObteriaCloakedCAOperatorInfo</code> object.
     *
     * @param caSystemId    specifies the CA System ID for the operating company.
     */
    public ObteriaCloakedCAOperatorInfo(int caSystemId) { this.caSystemId = caSystemId; }

    /**
     * Used only by CREATOR; the parcel must hold exactly one int, the CA system ID.
     */
    private ObteriaCloakedCAOperatorInfo(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Gets the caSystemId.
     *
     * @return caSystemId 
     */
    public int getCASystemId() {
        return caSystemId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole parcel form is this single int; readFromParcel must read back exactly one int.
        dest.writeInt(caSystemId);
    }

    private void readFromParcel(Parcel source) {
        caSystemId = source.readInt();
    }

}
