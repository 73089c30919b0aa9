/*
 * Holds one stream cache notification (session, stream name, cache state, optional contents and an
 * intermediate appData token) and flattens it to a Parcel for Binder transfer. The caller's
 * original appData is not parceled; DynamicDataStreamCallback puts it back with
 * attachOriginalAppData after matching the event's session to a registration. Writing and reading
 * use the same field order: session, name, state, a contents presence flag, contents, then the
 * token.
 */
package com.obteria.amw.dda;

import android.os.Parcel;
import android.os.Parcelable;

public class DynamicDataStreamCacheEventImpl implements IDynamicDataStreamCacheEvent,
        IDynamicDataStreamCacheEventExt, Parcelable {

    private DynamicDataStreamSessionImpl session;
    private String streamName;
    private DynamicDataStreamCacheState state;
    private DynamicDataStreamContentsImpl contents;
    private AnonymousRef intermediateAppData;
    /**
     * Not written to the parcel, so an event built by readFromParcel returns null from getAppData
     * until attachOriginalAppData is called.
     */
    private Object appData;   // the original appData!

    public DynamicDataStreamCacheEventImpl(DynamicDataStreamSessionImpl session,
                                           String streamName,
                                           DynamicDataStreamCacheState state,
                                           DynamicDataStreamContentsImpl contents,
                                           AnonymousRef intermediateAppData) {
        this.session = session;
        this.streamName = streamName;
        this.state = state;
        this.contents = contents;
        this.intermediateAppData = intermediateAppData;
    }

    /**
     * Used by CREATOR; every field is filled from the parcel in the order writeToParcel produced
     * it.
     */
    public DynamicDataStreamCacheEventImpl(Parcel parcel) {
        readFromParcel(parcel);
    }

    @Override
    public IDynamicDataStreamSession getSession() {
        return session;
    }

    @Override
    public String getStreamName() {
        return streamName;
    }

    @Override
    public DynamicDataStreamCacheState getState() {
        return state;
    }

    @Override
    public IDynamicDataStreamContents getContents() {
        return contents;
    }

    @Override
    public AnonymousRef getIntermediateAppData() {
        return intermediateAppData;
    }

    @Override
    public Object getAppData() {
        return appData;
    }

    public void attachOriginalAppData(Object appData) {
        this.appData = appData;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        session.writeToParcel(out, flags);
        out.writeString(streamName);
        state.writeToParcel(out, flags);

        // An int flag of 0 or 1 comes before the contents so that null contents survive the round
        // trip; readFromParcel treats any nonzero flag as present.
        if (contents == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            // The cast is chosen by areSegmented, so a contents object whose flag disagrees with
            // its class throws ClassCastException here.
            if (contents.areSegmented()) ((DynamicDataStreamSegmentedContentsImpl) contents).writeToParcel(out, flags);
            else ((DynamicDataStreamNonSegmentedContentsImpl) contents).writeToParcel(out, flags);
        }

        intermediateAppData.writeToParcel(out, flags);
    }

    public void readFromParcel(Parcel in) {
        session = DynamicDataStreamSessionImpl.CREATOR.createFromParcel(in);
        streamName = in.readString();
        state = DynamicDataStreamCacheState.CREATOR.createFromParcel(in);

        int avail = in.readInt();
        if (avail == 0) contents = null;
        else {
            // Reads the base header (version int and segmented byte) first, then replaces it with
            // the subclass built from the rest of the data. For example, version 3 with segmented
            // byte 1 gives DynamicDataStreamSegmentedContentsImpl(3, in). This needs the subclass
            // write to emit that header before its own fields.
            contents = new DynamicDataStreamContentsImpl(in);
            if (contents.areSegmented()) contents = new DynamicDataStreamSegmentedContentsImpl(contents.getVersion(), in);
            else contents = new DynamicDataStreamNonSegmentedContentsImpl(contents.getVersion(), in);
        }

        intermediateAppData = AnonymousRef.CREATOR.createFromParcel(in);
    }

    public static final Creator<DynamicDataStreamCacheEventImpl> CREATOR =
            new Creator<DynamicDataStreamCacheEventImpl>() {

                public DynamicDataStreamCacheEventImpl createFromParcel(Parcel in) {
                    return new DynamicDataStreamCacheEventImpl(in);
                }

                public DynamicDataStreamCacheEventImpl[] newArray(int size) {
                    return new DynamicDataStreamCacheEventImpl[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }
}
