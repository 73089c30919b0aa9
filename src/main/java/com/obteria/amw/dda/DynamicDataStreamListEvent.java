/*
 * Carries one stream-list notification through a Parcel: a session, the list contents, and an
 * AnonymousRef, plus an app-data object that is attached locally. The constructor or
 * readFromParcel fills the three parcelled fields. writeToParcel and readFromParcel must keep the
 * same order (session, list, ref), because each nested creator reads from the shared Parcel
 * position in turn. appData is not written to the Parcel, so on an event rebuilt from a Parcel
 * getAppData returns null until attachOriginalAppData is called.
 */
package com.obteria.amw.dda;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public class DynamicDataStreamListEvent
    implements IDynamicDataStreamListEvent, IDynamicDataStreamListEventExt, Parcelable {
    private DynamicDataStreamListSession session;
    private DynamicDataStreamListImpl streamList;
    /**
     * Parcelled together with session and streamList, unlike appData, which stays local to this
     * object.
     */
    private AnonymousRef intermediateAppData;
    @SuppressWarnings("FieldCanBeLocal")
    private Object appData;

    @SuppressWarnings("WeakerAccess")
    public DynamicDataStreamListEvent(DynamicDataStreamListSession session, DynamicDataStreamListImpl streamList,
                                      AnonymousRef intermediateAppData) {
        this.session = session;
        this.streamList = streamList;
        this.intermediateAppData = intermediateAppData;
    }

    public DynamicDataStreamListEvent(Parcel in) {
        readFromParcel(in);
    }

    public IDynamicDataStreamListSession getSession() {
        return session;
    }

    public IDynamicDataStreamList getContent() {
        return streamList;
    }

    public AnonymousRef getIntermediateAppData() {
        return intermediateAppData;
    }

    public Object getAppData() {
        return appData;
    }

    /**
     * The only setter for appData; it is needed because neither constructor fills that field.
     */
    public void attachOriginalAppData(Object appData) {
        this.appData = appData;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // Each nested object writes itself inline with no null marker, so all three fields must be
        // set before this is called.
        session.writeToParcel(out, flags);
        streamList.writeToParcel(out, flags);
        intermediateAppData.writeToParcel(out, flags);
    }

    public void readFromParcel(Parcel in) {
        // Reads in exactly the order writeToParcel wrote, so reordering either method misaligns
        // every later field.
        session = DynamicDataStreamListSession.CREATOR.createFromParcel(in);
        streamList = DynamicDataStreamListImpl.CREATOR.createFromParcel(in);
        intermediateAppData = AnonymousRef.CREATOR.createFromParcel(in);
    }

    public static final Parcelable.Creator<DynamicDataStreamListEvent> CREATOR =
        new Parcelable.Creator<DynamicDataStreamListEvent>() {

            @Override
            public DynamicDataStreamListEvent createFromParcel(Parcel in) {
                return new DynamicDataStreamListEvent(in);
            }

            @Override
            public DynamicDataStreamListEvent[] newArray(int size) {
                return new DynamicDataStreamListEvent[size];
            }

        };

    @SuppressWarnings("StringBufferReplaceableByString")
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // The two app-data fields are left out of the text.
        stringBuilder.append("DynamicDataStreamListEvent{");
        stringBuilder.append(" session: ");
        stringBuilder.append(session);
        stringBuilder.append(", streamList: ");
        stringBuilder.append(streamList);
        stringBuilder.append(" }");
        return stringBuilder.toString();
    }
}
