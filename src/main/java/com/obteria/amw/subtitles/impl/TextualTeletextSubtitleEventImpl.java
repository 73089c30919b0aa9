/*
 * Parcelable teletext subtitle event holding one page, written as a single nested Parcelable and
 * rebuilt through CREATOR. If reading fails, createFromParcel logs the error and returns null
 * instead of throwing, so receivers can get a null event.
 */
package com.obteria.amw.subtitles.impl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.obteria.amw.subtitles.TextualTeletextSubtitleEvent;
import com.obteria.amw.subtitles.TextualTeletextSubtitlePage;

public class TextualTeletextSubtitleEventImpl implements TextualTeletextSubtitleEvent, Parcelable {
    private TextualTeletextSubtitlePageImpl page;


    public TextualTeletextSubtitleEventImpl(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        // The page class's loader lets readParcelable find that class's CREATOR. A null page
        // written by writeToParcel reads back as null, and a wrong type makes the cast throw,
        // which createFromParcel catches.
        page = (TextualTeletextSubtitlePageImpl) in.readParcelable(TextualTeletextSubtitlePageImpl.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(page, flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Parcelable.Creator<TextualTeletextSubtitleEventImpl> CREATOR
            = new Parcelable.Creator<TextualTeletextSubtitleEventImpl>() {
        @Override
        public TextualTeletextSubtitleEventImpl createFromParcel(Parcel in) {
            try {
                return new TextualTeletextSubtitleEventImpl(in);
            } catch (Exception e) {
                Log.e("TextualTeletextSubtitleEventImpl", "Exception creating TextualTeletextSubtitleEventImpl from parcel", e);
                return null;
            }
        }

        @Override
        public TextualTeletextSubtitleEventImpl[] newArray(int size) {
            return new TextualTeletextSubtitleEventImpl[size];
        }
    };

    /**
     * Builds an event around an existing page without any Parcel.
     */
    public TextualTeletextSubtitleEventImpl(TextualTeletextSubtitlePageImpl page) {
        this.page = page;
    }

    @Override
    public TextualTeletextSubtitlePage getPage() {
        return page;
    }
}
