package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Arrays;

/**
 * CAServiceStatus is used to give the status information for a service.
 */
public class CAServiceStatus implements Parcelable {
    static final String TAG = "CAServiceStatus";

    /**
     * May be null, since the single-argument constructor leaves it null.
     */
    private CAStatus caStatus;
    private CAStatus recPlayStatus;
    private int mode;
    private CAElementaryStreamStatus[] elementaryStreams;

    /**
     * Constructor.
     *
     * @param iStatus The general CA status.
     * @param iMode   The mode of the service.
     * @param iRecPlayStatus The CA status specific for recording or playing.
     */
    public CAServiceStatus(CAStatus iStatus, int iMode, CAStatus iRecPlayStatus) {
        caStatus = iStatus;
        mode = iMode;
        recPlayStatus = iRecPlayStatus;
    }

    /**
     * Constructor. Sets the CA status and leaves the mode and recPlayStatus fields blank.
     *
     * @param iStatus The general CA status.
     */
    public CAServiceStatus(CAStatus iStatus) {
        caStatus = iStatus;
        // Defaults to NONE (0), which toString shows as "NONE(0)", and gives no recording or
        // playing status.
        mode = CAService.CAServiceMode.NONE;
        recPlayStatus = null;
    }

    /**
     * Get the status.
     *
     * @return the status
     */
    public CAStatus getStatus() {
        return caStatus;
    }

    /**
     * Gets the elementary stream status of this service.
     *
     * @return the elementary stream status of the service.
     */
    public CAElementaryStreamStatus[] getElementaryStreams() {
        return elementaryStreams;
    }

    /**
     * Gets the CA Status for recording or playing.
     *
     * @return the CA status of the recording or playing service.
     */
    public CAStatus getRecPlayStatus() {
        return recPlayStatus;
    }

    /**
     * Gets the mode for this service.
     *
     * @return the mode of the service.
     */
    public int getMode() {
        return mode;
    }

    /**
     * Create a CAServiceStatus from a parcel.
     *
     * @param in The parcel
     */
    private CAServiceStatus(final Parcel in) {
        readFromParcel(in);
    }

    /**
     * Always return 0.
     *
     * @return 0.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Write the service status to a parcel.
     *
     * @param dest  The parcel to write the service status values to.
     * @param flags Ignored.
     */
    public void writeToParcel(final Parcel dest, final int flags) {
        // Written in the order caStatus, mode, recPlayStatus, which readFromParcel must read in
        // the same order; a null status is written as null and read back as null.
        dest.writeParcelable(caStatus, flags);
        dest.writeInt(mode);
        dest.writeParcelable(recPlayStatus, flags);
    }

    final static public Parcelable.Creator<CAServiceStatus> CREATOR = new Creator<CAServiceStatus>() {

        /**
         * Create a CAServiceStatus from a parcel.
         *
         * @param in The parcel
         * @return The CAServiceStatus
         */
        public CAServiceStatus createFromParcel(final Parcel in) {
            // Any failure while reading is logged and returned as null instead of being thrown.
            try {
                return new CAServiceStatus(in);
            } catch (Exception e) {
                Log.e(TAG, "Exception creating CAServiceStatus from parcel", e);
                return null;
            }
        }

        public CAServiceStatus[] newArray(final int size) {
            return new CAServiceStatus[size];
        }
    };

    private void readFromParcel(final Parcel in) {
        this.caStatus = in.readParcelable(CAStatus.class.getClassLoader());
        this.mode = in.readInt();
        this.recPlayStatus = in.readParcelable(CAStatus.class.getClassLoader());
    }

    @Override
    public String toString() {
        return "CAServiceStatus{" +
                "caStatus=" + caStatus +
                ", recPlayStatus=" + recPlayStatus +
                ", mode=" + CAService.CAServiceMode.getModeAsString(mode) +
                ", elementaryStreams=" + Arrays.toString(elementaryStreams) +
                '}';
    }
}
