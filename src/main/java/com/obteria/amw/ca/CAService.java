/*
 * Holds one service's locator, network, transport-stream and service IDs, demux ID, mode flags,
 * status and two integer handles, and moves it between processes as a Parcelable. Fields are
 * written by writeToParcel and rebuilt by readFromParcel, so both must keep the same field order.
 * CAServiceMode defines the mode values and turns them into labels for toString. Apart from
 * setCAServiceStatus, fields are only set by the constructors or by reading a parcel.
 */
package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class CAService implements Parcelable {
    private static final String TAG = "CAService";

    /**
     * A service can have the following modes.
     */
    public interface CAServiceMode {
        /**
         * No mode set.
         */
        public static final int NONE = 0;
        /**
         * Live mode set.
         */
        public static final int LIVE = 1;
        /**
         * Timeshift mode set.
         */
        public static final int TIMESHIFT = 2;
        /**
         * Live and timeshift mode set.
         */
        public static final int LIVE_AND_TIMESHIFT = 3;
        /**
         * Record mode set.
         */
        public static final int RECORD = 4;
        /**
         * Live and record mode set.
         */
        public static final int LIVE_AND_RECORD = LIVE | RECORD; // 5
        /**
         * Playback mode set.
         */
        public static final int PLAYBACK = 8;
        /**
         * Streaming mode set.
         */
        public static final int STREAMING = 16;

        /**
         * Matches the whole mode value, not single bits, so only the listed values get a name. For
         * example, 5 gives "LIVE_AND_RECORD(5)", while LIVE|PLAYBACK = 9 falls to the default and
         * gives "Unknown mode(9)".
         */
        static String getModeAsString(int mode) {
            String modeStr;
            switch (mode) {
                case NONE:
                    modeStr = "NONE";
                    break;
                case LIVE:
                    modeStr = "LIVE";
                    break;
                case TIMESHIFT:
                    modeStr = "TIMESHIFT";
                    break;
                case LIVE_AND_TIMESHIFT:
                    modeStr = "LIVE_AND_TIMESHIFT";
                    break;
                case RECORD:
                    modeStr = "RECORD";
                    break;
                case LIVE_AND_RECORD:
                    modeStr = "LIVE_AND_RECORD";
                    break;
                case PLAYBACK:
                    modeStr = "PLAYBACK";
                    break;
                case STREAMING:
                    modeStr = "STREAMING";
                    break;
                default:
                    modeStr = "Unknown mode";
            }
            // The number is appended in every case, including the default branch, so the raw value
            // stays visible for unnamed combinations.
            modeStr += "(" + mode + ")";
            return modeStr;
        }
    };


    private String locator;
    private int onId;
    private int tsId;
    private int sId;
    private int demuxId;
    private int descramblingHandle;
    private int pvrHandle;
    /**
     * Holds CAServiceMode values, which are bit flags: LIVE_AND_TIMESHIFT is 1|2 and
     * LIVE_AND_RECORD is 1|4.
     */
    private int mode;
    private CAServiceStatus status;

    public CAService(
            String locator
            , int onId
            , int tsId
            , int sId
            , int demuxId
            , CAServiceStatus status
            , int mode
            , int descramblingHandle
            , int pvrHandle
    ) {
        this.locator = locator;
        this.onId = onId;
        this.tsId = tsId;
        this.sId = sId;
        this.demuxId = demuxId;
        this.status = status;
        this.mode = mode;
        this.descramblingHandle = descramblingHandle;
        this.pvrHandle = pvrHandle;
    }

    /**
     * Copies each field directly, so the copy and the source refer to the same CAServiceStatus
     * object. Calling setCAServiceStatus on either one replaces only its own reference.
     */
    public CAService(CAService caService) {
        this.locator = caService.locator;
        this.onId = caService.onId;
        this.tsId = caService.tsId;
        this.sId = caService.sId;
        this.demuxId = caService.demuxId;
        this.status = caService.status;
        this.mode = caService.mode;
        this.descramblingHandle = caService.descramblingHandle;
        this.pvrHandle = caService.pvrHandle;
    }

    public void setCAServiceStatus(CAServiceStatus status) {
        this.status = status;
    }

    public String getLocator() {
        return locator;
    }

    public int getOriginalNetworkId() {
        return onId;
    }

    public int getTransportStreamId() {
        return tsId;
    }

    public int getServiceId() {
        return sId;
    }

    public CAServiceStatus getServiceStatus() {
        return status;
    }

    public int getDemuxId() {
        return demuxId;
    }

    public int getMode() {
        return mode;
    }

    public int getDescramblingHandle() {
        return descramblingHandle;
    }

    public int getPvrHandle() {
        return pvrHandle;
    }

    /**
     * Leaves every field at its Java default: null locator and status, and zero for the integers.
     */
    protected CAService() {
    }

    /**
     * Create a service from a parcel.
     *
     * @param in The parcel
     */
    protected CAService(final Parcel in) {
        // Fields are filled in the order of the parcel stream, so a subclass that overrides
        // readFromParcel must read in the same order it writes.
        readFromParcel(in);
    }

    /**
     * Write the service to a parcel.
     *
     * @param dest  The parcel
     * @param flags Ignored
     */
    public void writeToParcel(final Parcel dest, final int flags) {
        // The write order is locator, the four IDs, mode, status, then the two handles. This
        // differs from the constructor's parameter order, and readFromParcel mirrors it exactly.
        // Reordering either side alone would shift every later value.
        dest.writeString(locator);
        dest.writeInt(onId);
        dest.writeInt(tsId);
        dest.writeInt(sId);
        dest.writeInt(demuxId);
        dest.writeInt(mode);

        // Parcel.writeParcelable writes a null marker when status is null, and readParcelable then
        // gives null back, so a service without a status still round-trips.
        dest.writeParcelable(status, flags);
        dest.writeInt(descramblingHandle);
        dest.writeInt(pvrHandle);
    }

    protected void readFromParcel(final Parcel in) {
        this.locator = in.readString();
        this.onId = in.readInt();
        this.tsId = in.readInt();
        this.sId = in.readInt();
        this.demuxId = in.readInt();
        this.mode = in.readInt();

        this.status = in.readParcelable(CAServiceStatus.class.getClassLoader());
        this.descramblingHandle = in.readInt();
        this.pvrHandle = in.readInt();
    }

    /**
     * Always return 0.
     *
     * @return 0
     */
    public int describeContents() {
        return 0;
    }

    final static public Parcelable.Creator<CAService> CREATOR = new Creator<CAService>() {

        /**
         * Create a service from a parcel.
         *
         * @param in The parcel
         * @return The service
         */
        public CAService createFromParcel(final Parcel in) {
            // Any exception while reading is logged and turned into a null result, so callers
            // receiving services must expect null entries instead of a thrown error.
            try {
                return new CAService(in);
            } catch (Exception e) {
                Log.e(TAG, "Exception creating CAStatus from parcel", e);
                return null;
            }
        }


        public CAService[] newArray(final int size) {
            return new CAService[size];
        }
    };

    @Override
    public String toString() {
        // Both handles are printed as unsigned hex: 255 becomes 0xff and -1 becomes 0xffffffff.
        return "CAService{" +
                "locator='" + locator + '\'' +
                ", onId=" + onId +
                ", tsId=" + tsId +
                ", sId=" + sId +
                ", demuxId=" + demuxId +
                ", descramblingHandle=0x" + Integer.toHexString(descramblingHandle) +
                ", pvrHandle=0x" + Integer.toHexString(pvrHandle) +
                ", mode=" + CAServiceMode.getModeAsString(mode) +
                ", status=" + status +
                '}';
    }
}
