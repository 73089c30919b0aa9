package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * This event raised whenever a PMT is detected on the current stream
 */
public class PMT implements Parcelable {

    private static final String TAG = "PMT";

    private byte[] content;

    protected PMT() {}

    /**
     * Constructs an PMT event object.
     * @param content
     *            PMT content.
     */
    public PMT(byte[] content) {
        this.content = content;
    }

    /**
     * Returns PMT event data.
     */
    public byte[] getContent() {
        return content;
    }

    /**
     * Used only by CREATOR. It reads exactly what writeToParcel wrote, so a null content array is
     * written as null and read back as null.
     */
    protected PMT(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Writes the PMT content to the parcel.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(content);
    }

    /**
     * Reads parcel to the content. These orders need to match in readFromParcel and writeToParcel.
     * @param in - parcel object
     */
    private void readFromParcel(Parcel in) {
        content = in.createByteArray();
    }

    /**
     * @return 0 as we return no special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PMT> CREATOR = new Creator<PMT>() {
        @Override
        public PMT createFromParcel(Parcel in) {
            // Any exception while reading is logged, and null is returned instead of being thrown,
            // so callers of createFromParcel must handle a null PMT.
            PMT PMTObject = null;
            try {
                PMTObject = new PMT(in);
            } catch (Exception e) {
                Log.e(TAG, "Exception creating CAStatus from parcel", e);
            }
            return PMTObject;
        }

        @Override
        public PMT[] newArray(int size) {
            return new PMT[size];
        }
    };
}
