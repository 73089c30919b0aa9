/*
 * A Parcelable wrapper that carries one DVB subtitle page through a Parcel. The page is written as
 * a nested Parcelable, so it may be null, and it is rebuilt through the page class's own CREATOR.
 */
package com.obteria.amw.subtitles.impl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.obteria.amw.subtitles.DVBSubtitleEvent;

public class DVBSubtitleEventImpl implements DVBSubtitleEvent, Parcelable {
    private DVBSubtitlePageImpl page;
    /**
     * If reading fails, the error is logged and null is returned instead of an event.
     */
    public static final Creator<DVBSubtitleEventImpl> CREATOR = new Creator<DVBSubtitleEventImpl>() {
        @Override
        public DVBSubtitleEventImpl createFromParcel(Parcel p) {
            try {
                return new DVBSubtitleEventImpl(p);
            } catch (Exception e) {
                Log.e("DVBSubtitleEventImpl", "Exception creating DVBSubtitleEventImpl from parcel", e);
                return null;
            }
        }

        @Override
        public DVBSubtitleEventImpl[] newArray(int size) {
            return new DVBSubtitleEventImpl[size];
        }
    };

    public DVBSubtitleEventImpl(Parcel p) {
        readFromParcel(p);
    }

    public DVBSubtitleEventImpl(DVBSubtitlePageImpl page) {
        this.page = page;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(page, flags);
    }

    public void readFromParcel(Parcel in) {
        // The page class's loader lets readParcelable find that class's CREATOR.
        page = in.readParcelable(DVBSubtitlePageImpl.class.getClassLoader());
    }

    public DVBSubtitlePageImpl getPage() {
        return page;
    }
}
