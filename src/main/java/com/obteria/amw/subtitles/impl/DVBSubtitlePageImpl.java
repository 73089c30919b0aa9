/*
 * A Parcelable value for one DVB subtitle page: its PTS, its region array and its display
 * definition. writeToParcel and readFromParcel must keep the same order: PTS, regions, then
 * definition.
 */
package com.obteria.amw.subtitles.impl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.obteria.amw.subtitles.DVBSubtitlePage;

public class DVBSubtitlePageImpl implements DVBSubtitlePage, Parcelable {
    private long pts;
    private DVBSubtitleRegionImpl regions[];
    private DVBSubtitleDisplayDefinitionImpl displayDefinition;
    /**
     * If reading fails, the error is logged and null is returned instead of a page.
     */
    public static final Creator<DVBSubtitlePageImpl> CREATOR = new Creator<DVBSubtitlePageImpl>() {
        @Override
        public DVBSubtitlePageImpl createFromParcel(Parcel p) {
            try {
                return new DVBSubtitlePageImpl(p);
            } catch (Exception e) {
                Log.e("DVBSubtitlePageImpl", "Exception creating DVBSubtitlePageImpl from parcel", e);
                return null;
            }
        }

        @Override
        public DVBSubtitlePageImpl[] newArray(int size) {
            return new DVBSubtitlePageImpl[size];
        }
    };

    public DVBSubtitlePageImpl(Parcel p) {
        readFromParcel(p);
    }

    public DVBSubtitlePageImpl(long pts, DVBSubtitleRegionImpl regions[], DVBSubtitleDisplayDefinitionImpl displayDefinition) {
        this.pts = pts;
        this.regions = regions;
        this.displayDefinition = displayDefinition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(pts);
        // A typed array is written as a length followed by each region, and createTypedArray
        // rebuilds it with the region CREATOR. A null array also makes the round trip and comes
        // back as null.
        out.writeTypedArray(regions, flags);
        out.writeParcelable(displayDefinition, flags);
    }

    public void readFromParcel(Parcel in) {
        pts = in.readLong();
        regions = in.createTypedArray(DVBSubtitleRegionImpl.CREATOR);
        // The nested definition is read with its own class's loader and may be null.
        displayDefinition = in.readParcelable(DVBSubtitleDisplayDefinitionImpl.class.getClassLoader());
    }

    public long getPTS() {
        return pts;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public DVBSubtitleRegionImpl[] getRegions() {
        return regions;
    }

    public DVBSubtitleDisplayDefinitionImpl getDisplayDefinition() {
        return displayDefinition;
    }
}
