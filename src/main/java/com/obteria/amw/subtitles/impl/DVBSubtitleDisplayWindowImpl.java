/*
 * A Parcelable value for a display window, given as inclusive minimum and maximum positions on
 * each axis. Values come from the four-int constructor or from a Parcel. writeToParcel and
 * readFromParcel share one order: horizontal minimum, horizontal maximum, vertical minimum,
 * vertical maximum. If the two drift apart, coordinates swap without any error.
 */
package com.obteria.amw.subtitles.impl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.obteria.amw.subtitles.DVBSubtitleDisplayWindow;

public class DVBSubtitleDisplayWindowImpl  implements DVBSubtitleDisplayWindow, Parcelable {
    /**
     * Fields are declared with the maximum first, but only the parcel write and read order decides
     * how values travel.
     */
    private int horizontalPositionMaximum;
    private int horizontalPositionMinimum;
    private int verticalPositionMinimum;
    private int verticalPositionMaximum;
    /**
     * If reading fails, the error is logged and null is returned instead of a window.
     */
    public static final Creator<DVBSubtitleDisplayWindowImpl> CREATOR = new Creator<DVBSubtitleDisplayWindowImpl>() {
        @Override
        public DVBSubtitleDisplayWindowImpl createFromParcel(Parcel p) {
            try {
                return new DVBSubtitleDisplayWindowImpl(p);
            } catch (Exception e) {
                Log.e("DVBSubtitleDisplayWindowImpl", "Exception creating DVBSubtitleDisplayWindowImpl from parcel", e);
                return null;
            }
        }

        @Override
        public DVBSubtitleDisplayWindowImpl[] newArray(int size) {
            return new DVBSubtitleDisplayWindowImpl[size];
        }
    };

    public DVBSubtitleDisplayWindowImpl(Parcel p) {
        readFromParcel(p);
    }

    /**
     * Arguments go minimum then maximum for each axis, the same order as the parcel. The size
     * follows as maximum minus minimum plus one, so 0 and 719 give a width of 720.
     */
    public DVBSubtitleDisplayWindowImpl(int horiz_pos_min, int horiz_pos_max, int vert_pos_min, int vert_pos_max) {
        horizontalPositionMinimum = horiz_pos_min;
        horizontalPositionMaximum = horiz_pos_max;
        verticalPositionMinimum = vert_pos_min;
        verticalPositionMaximum = vert_pos_max;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(horizontalPositionMinimum);
        out.writeInt(horizontalPositionMaximum);
        out.writeInt(verticalPositionMinimum);
        out.writeInt(verticalPositionMaximum);
    }

    public void readFromParcel(Parcel in) {
        horizontalPositionMinimum = in.readInt();
        horizontalPositionMaximum = in.readInt();
        verticalPositionMinimum = in.readInt();
        verticalPositionMaximum = in.readInt();
    }

    public int getHorizontalPositionMinimum() {
        return horizontalPositionMinimum;
    }

    public int getHorizontalPositionMaximum() {
        return horizontalPositionMaximum;
    }

    public int getVerticalPositionMinimum() {
        return verticalPositionMinimum;
    }

    public int getVerticalPositionMaximum() {
        return verticalPositionMaximum;
    }
}
