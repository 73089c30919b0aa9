/*
 * Holds a stream-list snapshot, a state plus an array of stream descriptions, and flattens it into
 * a Parcel and back. The state is written inline by its own writeToParcel and read back by its
 * CREATOR, then the descriptions follow through the typed-array calls, so both methods must put
 * the state first. DynamicDataStreamListEvent embeds this object by calling the same methods
 * inside its own parcel sequence.
 */
package com.obteria.amw.dda;

import android.os.Parcel;
import android.os.Parcelable;

public class DynamicDataStreamListImpl implements IDynamicDataStreamList, Parcelable {
    private DynamicDataStreamListState state;
    private DynamicDataStreamDescriptionImpl[] streamDescriptions;

    public DynamicDataStreamListImpl(DynamicDataStreamListState state,
                                     DynamicDataStreamDescriptionImpl[] streamDescriptions) {
        this.state = state;
        this.streamDescriptions = streamDescriptions;
    }

    public DynamicDataStreamListImpl(Parcel in) {
        readFromParcel(in);
    }

    public DynamicDataStreamListState getState() {
        return state;
    }

    /**
     * Returns the internal array itself, so changes a caller makes to its elements show up in this
     * list.
     */
    public IDynamicDataStreamDescription[] getStreamDescriptions() {
        return streamDescriptions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        state.writeToParcel(out, flags);
        // writeTypedArray writes a length prefix (-1 for a null array) and a presence marker
        // before each element, so a null array or null entries survive the round trip.
        out.writeTypedArray(streamDescriptions, flags);
    }

    public void readFromParcel(Parcel in) {
        state = DynamicDataStreamListState.CREATOR.createFromParcel(in);
        streamDescriptions = in.createTypedArray(DynamicDataStreamDescriptionImpl.CREATOR);
    }

    public static final Parcelable.Creator<DynamicDataStreamListImpl> CREATOR =
        new Parcelable.Creator<DynamicDataStreamListImpl>() {

            @Override
            public DynamicDataStreamListImpl createFromParcel(Parcel in) {
                return new DynamicDataStreamListImpl(in);
            }

            @Override
            public DynamicDataStreamListImpl[] newArray(int size) {
                return new DynamicDataStreamListImpl[size];
            }

        };

    @SuppressWarnings("StringBufferReplaceableByString")
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("DynamicDataStreamListImpl{");
        stringBuilder.append(" state: ");
        stringBuilder.append(state);
        stringBuilder.append(", streamDescriptions: ");
        // Appending an array prints its type and identity hash, not the descriptions it contains.
        stringBuilder.append(streamDescriptions);
        stringBuilder.append(" }");
        return stringBuilder.toString();
    }
}
