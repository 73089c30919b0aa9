package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Arrays;

/**
 * The status of a service.
 * A service status is a summarized status of a service. It provides a top-level status of the composing ECM and EMM statuses.
 *
 * <code>ObteriaCloakedCAServiceStatus</code> also provides the status for each of the EMM and ECM currently being monitored.
 *
 */

public class ObteriaCloakedCAServiceStatus implements Parcelable {
    static final String TAG = "ObteriaCloakedCAServiceStatus-API";


    public ObteriaCloakedCAECMServiceStatus getObteriaCloakedCAECMServiceStatus() {
        return caEcmServiceStatus;
    }

    /**
     * Parcelable creator implementation that allows creating of {@link ObteriaCloakedCAServiceStatus} objects from a {@link Parcel}.
     */
    public static final Creator<ObteriaCloakedCAServiceStatus> CREATOR = new Creator<ObteriaCloakedCAServiceStatus>() {
        @Override
        public ObteriaCloakedCAServiceStatus createFromParcel(Parcel source) {
            try {
                return new ObteriaCloakedCAServiceStatus(source);
            } catch (final Exception e) {
                Log.e(TAG, "Exception creating " + TAG + " from parcel", e);
            }
            return null;
        }

        @Override
        public ObteriaCloakedCAServiceStatus[] newArray(int size) {
            return new ObteriaCloakedCAServiceStatus[size];
        }
    };

    // The top level status of the service
    public String globalStatus;
    // Indicates the status of the EMMs for the service
    public ObteriaEMMStatus[] caemmStatuses;


    // Indicates the status of the ECMs for the service
    public ObteriaCloakedCAECMServiceStatus caEcmServiceStatus;

    /**
     * Sets only the EMM statuses; caEcmServiceStatus stays null with this constructor.
     */
    public ObteriaCloakedCAServiceStatus(String status, ObteriaEMMStatus[] emmStatuses) {
        this.globalStatus = status;

        this.caemmStatuses = emmStatuses;
    }

    /**
     * Sets only the ECM status; caemmStatuses stays null with this constructor.
     */
    public ObteriaCloakedCAServiceStatus(String status, ObteriaCloakedCAECMServiceStatus caecmStatuses) {
        this.globalStatus = status;
        this.caEcmServiceStatus = caecmStatuses;
    }

    public ObteriaCloakedCAServiceStatus(Parcel source) {
        readFromParcel(source);
    }

    /**
     * Returns the global status of the service.
     */
    public String getGlobalStatus() {
        return globalStatus;
    }

    public ObteriaEMMStatus[] getEmmStatuses() {
        return caemmStatuses;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ObteriaCloakedCAServiceStatus{");
        sb.append("globalStatus='").append(globalStatus).append('\'');
        sb.append(", EMM statuses=").append(Arrays.toString(caemmStatuses));
        sb.append(", ECM statuses=").append(caEcmServiceStatus);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.globalStatus);
        // Each optional field is preceded by a presence byte (1 = present, 0 = null);
        // readFromParcel checks the bytes in the same order, EMM first, then ECM.
        if (this.caemmStatuses == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeTypedArray(this.caemmStatuses, flags);
        }
        if (this.caEcmServiceStatus == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeParcelable(this.caEcmServiceStatus, flags);
        }
    }

    public void readFromParcel(Parcel source) {
        this.globalStatus = source.readString();
        // Presence byte for the EMM array; only the value 1 means present.
        boolean arrayScrambleInfoNotNull = source.readByte() == 1;
        // When the byte is 0, the field is left as it was: null for a freshly parcelled object,
        // the previous value if called again on an existing one.
        if (arrayScrambleInfoNotNull) {
            this.caemmStatuses = source.createTypedArray(ObteriaEMMStatus.CREATOR);
        }

        // Presence byte for the ECM status; it is read whether or not the EMM array was present.
        arrayScrambleInfoNotNull = source.readByte() == 1;
        if (arrayScrambleInfoNotNull) {
            this.caEcmServiceStatus = source.readParcelable(ObteriaCloakedCAECMServiceStatus.class.getClassLoader());
        }
    }
}
