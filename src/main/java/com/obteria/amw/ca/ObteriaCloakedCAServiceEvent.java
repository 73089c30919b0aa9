package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * Describes an event with the CA service.
 * Contains the type of message (Enabled, Disabled or Updated), the
 * corresponding service reference and the new {@link ObteriaCloakedCAServiceStatus}
 * for the service. The {@link ObteriaCloakedCAServiceStatus} is null when the type is equal to TYPE_DISABLED.
 *
 */
public class ObteriaCloakedCAServiceEvent implements Parcelable {

    private static final String TAG = "ObteriaCloakedCAServiceEvent";

    public final static int TYPE_ENABLED = 1;
    public final static int TYPE_DISABLED = 2;
    public final static int TYPE_UPDATED = 3;

    /**
     * Parcelable creator implementation that allows creating of {@link ObteriaCloakedCAServiceEvent} objects from a {@link Parcel}.
     */
    public static final Creator<ObteriaCloakedCAServiceEvent> CREATOR = new Creator<ObteriaCloakedCAServiceEvent>() {
        @Override
        public ObteriaCloakedCAServiceEvent createFromParcel(Parcel source) {
            try {
                return new ObteriaCloakedCAServiceEvent(source);
            } catch (final Exception e) {
                Log.e(TAG, "Exception creating " + TAG + " from parcel", e);
            }
            return null;
        }

        @Override
        public ObteriaCloakedCAServiceEvent[] newArray(int size) {
            return new ObteriaCloakedCAServiceEvent[size];
        }
    };

    // Type of the event
    private final int type;
    // The service the event refers to
    private final ObteriaCloakedCAService obteriaCloakedCAService;
    // Provides the status of the service
    private final ObteriaCloakedCAServiceStatus status;

    public ObteriaCloakedCAServiceEvent(int type, ObteriaCloakedCAService service, ObteriaCloakedCAServiceStatus status) {
        this.type = type;
        this.obteriaCloakedCAService = service;
        this.status = status;
    }

    public ObteriaCloakedCAServiceEvent(Parcel source) {
        this.type = source.readInt();
        // Read straight through the CREATOR with no null marker, so writeToParcel must always have
        // written a service here.
        this.obteriaCloakedCAService = ObteriaCloakedCAService.CREATOR.createFromParcel(source);
        // Status bytes exist only when the type is not TYPE_DISABLED; this test must match the one
        // in writeToParcel, or the reader falls out of step with the parcel.
        if(type != TYPE_DISABLED) {
            this.status = ObteriaCloakedCAServiceStatus.CREATOR.createFromParcel(source);
        } else {
            this.status = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        // Written without a null marker, so the service must be non-null when the event is
        // parcelled.
        this.obteriaCloakedCAService.writeToParcel(dest, flags);
        // For any type other than TYPE_DISABLED, status must be non-null here, because it is
        // written directly.
        if(type != TYPE_DISABLED) {
            this.status.writeToParcel(dest, flags);
        }
    }

    /**
     * Returns the type of event. TYPE_DISABLED, TYPE_ENABLED or TYPE_UPDATED.
     */
    public int getType() {
        return type;
    }

    /**
     * Returns the CA service this event refers to.
     */
    public ObteriaCloakedCAService getCloakedCAService() {
        return obteriaCloakedCAService;
    }

    @Override
    public String toString() {
        return "ObteriaCloakedCAServiceEvent{" +
                "type=" + getTypeAsString(type) +
                ", service=" + obteriaCloakedCAService +
                '}';
    }

    /**
     * Provides the status of the service.
     * @return ObteriaCloakedCAServiceStatus instance.
     */
    public ObteriaCloakedCAServiceStatus getStatus() {
        return status;
    }

    private static String getTypeAsString(int type) {
        switch (type) {
            case TYPE_ENABLED:
                return "ENABLED";
            case TYPE_DISABLED:
                return "DISABLED";
            case TYPE_UPDATED:
                return "UPDATED";
            // Type values outside the three constants print as UNKNOWN; they are not rejected.
            default:
                return "UNKNOWN";
        }
    }
}
