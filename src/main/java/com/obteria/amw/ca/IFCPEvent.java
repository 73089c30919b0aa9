/*
 * Carries the IFCP image status and package download progress texts as a Parcelable so they can
 * cross the binder. The CREATOR reads the two strings back in the same order that writeToParcel
 * writes them.
 */
package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * IFCP status: the image status and the packages download progress, both as text.
 */
public class IFCPEvent implements Parcelable {
    public static final Creator<IFCPEvent> CREATOR = new Creator<IFCPEvent>() {
        public IFCPEvent createFromParcel(Parcel parcel) {
            // Reads image status first, then progress, matching the write order; swapping either
            // side would exchange the two fields.
            return new IFCPEvent(parcel.readString(), parcel.readString());
        }

        public IFCPEvent[] newArray(int i) {
            return new IFCPEvent[i];
        }
    };
    public String imageStatus;
    public String packagesDownloadProgressInfo;

    public IFCPEvent(String imageStatus, String packagesDownloadProgressInfo) {
        this.imageStatus = imageStatus;
        this.packagesDownloadProgressInfo = packagesDownloadProgressInfo;
    }

    public String getImageStatus() {
        return imageStatus;
    }

    public String getPackagesDownloadProgressInfo() {
        return packagesDownloadProgressInfo;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        // Either field may be null, since Parcel.writeString accepts null and readString returns
        // it again.
        parcel.writeString(imageStatus);
        parcel.writeString(packagesDownloadProgressInfo);
    }
}
