package com.obteria.amw.ca.fsu.impl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.NonNull;

import com.obteria.amw.ca.fsu.FSUSession;

/**
 * The implementation class of the abstract FSUSession class for creating an FSU event's session for each FSU process invocation request.
 * It provides the methods to access the FSU session. For example the session id, etc.
 */
public class FSUSessionImpl extends FSUSession implements Parcelable  {
    private static final String TAG = "FSUSessionImpl";

    /**
     * Public and mutable. It is the only state and the only value carried through the parcel.
     */
    public int sessionID;

    /**
     * Package-private and used by CREATOR.
     */
    FSUSessionImpl(@NonNull Parcel in) {
        readFromParcel(in);
    }

    /**
     * Creates the FSUSessionImpl object for each FSU process invocation request.
     *
     * @param sessionID
     *            The sessionID parameter.
     */
    public FSUSessionImpl(int sessionID) {
        this.sessionID = sessionID;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes only sessionID, so readFromParcel must read exactly one int.
        out.writeInt(sessionID);
    }

    /**
     * Reads parcel to the content. These orders need to match in readFromParcel and writeToParcel.
     * @param in - parcel object
     */
    private void readFromParcel(@NonNull Parcel in) {
        sessionID = in.readInt();
    }

    /**
     * @return 0 as we return no special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getSessionID() {
        return sessionID;
    }

    public static final Creator<FSUSessionImpl> CREATOR = new Creator<FSUSessionImpl>() {
        @Override
        public FSUSessionImpl createFromParcel(Parcel in) {
            // A read failure is logged and gives null instead of an exception. FSUEventImpl then
            // holds a null session.
            FSUSessionImpl fsuSessionObject = null;
            try {
                fsuSessionObject = new FSUSessionImpl(in);
            } catch (Exception e) {
                Log.e(TAG, "Exception  FSUSessionImpl  parcel", e);
            }
            return fsuSessionObject;
        }

        @Override
        public FSUSessionImpl[] newArray(int size) {
            return new FSUSessionImpl[size];
        }
    };
}
