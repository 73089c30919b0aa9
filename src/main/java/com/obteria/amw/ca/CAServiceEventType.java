package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;

import com.obteria.amw.toolkit.EnumIntNamedType;

/**
 * The type of a CAServiceEvent.
 */
public class CAServiceEventType extends EnumIntNamedType {
    /**
     * These numbers are what gets parcelled, and equals() compares event types by these numbers
     * alone.
     */
    public final static int STARTED_CODE = 1;
    public final static int STOPPED_CODE = 2;
    public final static int STATUS_CODE = 3;

    /**
     * When a service was started.
     */
    public final static CAServiceEventType SERVICE_STARTED = new CAServiceEventType("SERVICE STARTED", STARTED_CODE);
    /**
     * When a service was stopped.
     */
    public final static CAServiceEventType SERVICE_STOPPED = new CAServiceEventType("SERVICE STOPPED", STOPPED_CODE);
    /**
     * When the status of a service was updated.
     */
    public final static CAServiceEventType SERVICE_STATUS_UPDATED = new CAServiceEventType("SERVICE STATUS UPDATED", STATUS_CODE);

    public
    @Override
    final int getValue() {
        return nValue;
    }

    public
    @Override
    final String getName() {
        return sName;
    }

    /**
     * Private, so instances come only from the constants above or from a parcel.
     */
    private CAServiceEventType(final String name, final int value) {
        super(name, value);
    }


    /**
     * Create a CA Service Event Type from a parcel.
     *
     * @param in The parcel.
     */
    private CAServiceEventType(final Parcel in) {
        super(in);
    }

    /**
     * Write the value to a parcel.
     *
     * @param dest  The parcel.
     * @param flags Ignored.
     */
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
    }

    final static public Parcelable.Creator<CAServiceEventType> CREATOR = new Creator<CAServiceEventType>() {
        public CAServiceEventType createFromParcel(final Parcel in) {
            // Each read creates a new instance, so compare against the constants with equals(),
            // not ==.
            return new CAServiceEventType(in);
        }

        public CAServiceEventType[] newArray(final int size) {
            return new CAServiceEventType[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // Only the int value is compared; the name plays no part.
        return (o instanceof CAServiceEventType) && (((CAServiceEventType) o).getValue() == getValue());
    }
}
