/*
 * Parcelable that pairs a transport stream key with the transponder it belongs to. Unparcelling
 * reads the key and then delegates to TransponderImpl's parcel constructor for the nested
 * transponder.
 */
package com.obteria.amw.scanImpl;

import android.os.Parcel;
import android.os.Parcelable;

import com.obteria.amw.scan.Transponder;
import com.obteria.amw.scan.TransportStream;

public class TransportStreamImpl implements TransportStream, Parcelable {

    private final long key;

    /**
     * Stored as the concrete TransponderImpl so it can be written with writeParcelable, while
     * getTransponder exposes only the interface.
     */
    private final TransponderImpl transponder;

    public TransportStreamImpl(long key, TransponderImpl transponder) {
        this.key = key;
        this.transponder = transponder;
    }

    @Override
    public long getKey() {
        return key;
    }

    @Override
    public Transponder getTransponder() {
        return transponder;
    }

    public static final Creator<TransportStreamImpl> CREATOR = new Creator<TransportStreamImpl>(){
        @Override
        public TransportStreamImpl createFromParcel(Parcel in) {
            return new TransportStreamImpl(in);
        }

        @Override
        public TransportStreamImpl[] newArray(int size) {
            return new TransportStreamImpl[size];
        }
    };

    /**
     * Mirrors writeToParcel's order: the long key first, then the nested parcelable.
     */
    protected TransportStreamImpl(Parcel in) {
        key = in.readLong();
        transponder = in.readParcelable(TransponderImpl.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(key);
        dest.writeParcelable(transponder, flags);
    }

    @Override
    public String toString() {
        return "TransportStreamImpl{" +
                "key=" + key +
                ", transponder=" + transponder +
                '}';
    }
}
