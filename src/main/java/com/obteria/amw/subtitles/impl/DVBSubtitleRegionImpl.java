/*
 * A Parcelable value for one DVB subtitle region: a bitmap and the X and Y of its top-left corner
 * on the merged subtitle canvas. Fields are written and read in the order X, Y, bitmap.
 */
package com.obteria.amw.subtitles.impl;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.obteria.amw.subtitles.DVBSubtitleRegion;

public class DVBSubtitleRegionImpl implements DVBSubtitleRegion, Parcelable {
    private int X;
    private int Y;
    private Bitmap bitmap;
    /**
     * If reading fails, the error is logged and null is returned instead of a region.
     */
    public static final Creator<DVBSubtitleRegionImpl> CREATOR = new Creator<DVBSubtitleRegionImpl>() {
        @Override
        public DVBSubtitleRegionImpl createFromParcel(Parcel p) {
            try {
                return new DVBSubtitleRegionImpl(p);
            } catch (Exception e) {
                Log.e("DVBSubtitleRegionImpl", "Exception creating DVBSubtitleRegionImpl from parcel", e);
                return null;
            }
        }

        @Override
        public DVBSubtitleRegionImpl[] newArray(int size) {
            return new DVBSubtitleRegionImpl[size];
        }
    };

    public DVBSubtitleRegionImpl(Parcel p) {
        readFromParcel(p);
    }

    public DVBSubtitleRegionImpl(int x, int y, Bitmap bitmap) {
        this.X = x;
        this.Y = y;
        this.bitmap = bitmap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(X);
        out.writeInt(Y);
        // The bitmap travels as a nested Parcelable and may be null, in which case the renderer
        // skips the region.
        out.writeParcelable(bitmap, flags);
    }

    public void readFromParcel(Parcel in) {
        X = in.readInt();
        Y = in.readInt();
        // Bitmap's class loader lets readParcelable find that class's CREATOR.
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
    }

    public int getX() {
        return X;
    }

    public int getY() {
        return Y;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
