/*
 * A Parcelable value holding a subtitle display width, height and optional window, so a definition
 * can be passed through a Parcel. The Parcel constructor and readFromParcel must read in the same
 * order writeToParcel writes: width, height, then the window.
 */
package com.obteria.amw.subtitles.impl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.obteria.amw.subtitles.DVBSubtitleDisplayDefinition;

public class DVBSubtitleDisplayDefinitionImpl implements DVBSubtitleDisplayDefinition, Parcelable {
    private int width;
    private int height;
    private DVBSubtitleDisplayWindowImpl window;
    /**
     * If reading fails, the error is logged and null is returned, so whatever receives the
     * definition must handle null.
     */
    public static final Creator<DVBSubtitleDisplayDefinitionImpl> CREATOR = new Creator<DVBSubtitleDisplayDefinitionImpl>() {
        @Override
        public DVBSubtitleDisplayDefinitionImpl createFromParcel(Parcel p) {
            try {
                return new DVBSubtitleDisplayDefinitionImpl(p);
            } catch (Exception e) {
                Log.e("DVBSubtitleDisplayDefinitionImpl", "Exception creating DVBSubtitleDisplayDefinitionImpl from parcel", e);
                return null;
            }
        }

        @Override
        public DVBSubtitleDisplayDefinitionImpl[] newArray(int size) {
            return new DVBSubtitleDisplayDefinitionImpl[size];
        }
    };

    public DVBSubtitleDisplayDefinitionImpl(Parcel p) {
        readFromParcel(p);
    }

    public DVBSubtitleDisplayDefinitionImpl(int width, int height, DVBSubtitleDisplayWindowImpl window) {
        this.width = width;
        this.height = height;
        this.window = window;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(width);
        out.writeInt(height);
        // writeParcelable also takes a null window, which stands for the case where getWindow
        // returns null.
        out.writeParcelable(window, flags);
    }

    public void readFromParcel(Parcel in) {
        width = in.readInt();
        height = in.readInt();
        // The window class's loader is passed so that readParcelable can find that class's
        // CREATOR.
        window = in.readParcelable(DVBSubtitleDisplayWindowImpl.class.getClassLoader());
    }

    public DVBSubtitleDisplayWindowImpl getWindow() {
        return window;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
