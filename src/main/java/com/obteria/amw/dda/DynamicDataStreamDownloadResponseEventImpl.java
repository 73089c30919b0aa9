/*
 * Answers one download request with a result, the session and an intermediate appData token, and
 * parcels these for Binder transfer. The caller's original appData stays out of the parcel and is
 * attached by DynamicDataStreamCallback after it finds the request's registration. Fields are
 * written and read in the order session, request, result, token.
 */
package com.obteria.amw.dda;

import android.os.Parcel;
import android.os.Parcelable;

public class DynamicDataStreamDownloadResponseEventImpl implements IDynamicDataStreamDownloadResponseEvent,
        IDynamicDataStreamDownloadResponseEventExt,Parcelable {
    private DynamicDataStreamDownloadRequestImpl request;
    private DynamicDataStreamSessionImpl         session;
    private DynamicDataStreamDownloadResult      result;
    private AnonymousRef intermediateAppData;
    /**
     * Null after unmarshalling until attachOriginalAppData runs.
     */
    private Object appData;   // the original appData!

    /**
     * All four arguments are stored as given, without checks.
     */
    public DynamicDataStreamDownloadResponseEventImpl(DynamicDataStreamSessionImpl session,
                                                      DynamicDataStreamDownloadRequestImpl request,
                                                      DynamicDataStreamDownloadResult result,
                                                      AnonymousRef intermediateAppData) {
        this.session = session;
        this.request = request;
        this.result  = result;
        this.intermediateAppData = intermediateAppData;
    }

    public DynamicDataStreamDownloadResponseEventImpl(Parcel parcel) {
        readFromParcel(parcel);
    }

    @Override
    public IDynamicDataStreamSession getSession() {
        return session;
    }

    @Override
    public IDynamicDataStreamDownloadRequest getRequest() {
        return request;
    }

    @Override
    public DynamicDataStreamDownloadResult getResult() {
        return result;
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
        // No presence flags are written, unlike the contents of cache events, so each of the four
        // parts must be non-null. Each is written by its own writeToParcel and read back by its
        // CREATOR in the same sequence.
        session.writeToParcel(out, flags);

        request.writeToParcel(out, flags);

        result.writeToParcel(out, flags);

        intermediateAppData.writeToParcel(out, flags);
    }

    public void readFromParcel(Parcel in) {
        session = DynamicDataStreamSessionImpl.CREATOR.createFromParcel(in);

        request = DynamicDataStreamDownloadRequestImpl.CREATOR.createFromParcel(in);

        result = DynamicDataStreamDownloadResult.CREATOR.createFromParcel(in);

        intermediateAppData = AnonymousRef.CREATOR.createFromParcel(in);
    }

    public static final Creator<DynamicDataStreamDownloadResponseEventImpl> CREATOR =
            new Creator<DynamicDataStreamDownloadResponseEventImpl>() {

                public DynamicDataStreamDownloadResponseEventImpl createFromParcel(Parcel in) {
                    return new DynamicDataStreamDownloadResponseEventImpl(in);
                }

                public DynamicDataStreamDownloadResponseEventImpl[] newArray(int size) {
                    return new DynamicDataStreamDownloadResponseEventImpl[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }
}
