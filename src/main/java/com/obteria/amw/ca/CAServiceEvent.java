package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * A service event contains information for a specific service. It also defines the type of the CAServiceEvent.
 */
public class CAServiceEvent implements Parcelable {

    static final String TAG = "CAServiceEvent";

    private CAServiceEventType type;
    private CAService caService;
    /**
     * Protected so the event subclasses can expose it through getServiceStatus(); this class has
     * no public getter for it.
     */
    protected CAServiceStatus cAServiceStatus;

    /**
     * Get the type of the CA Service Event.
     *
     * @return the type
     */
    public CAServiceEventType getType() {
        return type;
    }

    /**
     * Getter for the service.
     *
     * @return the service.
     */
    public CAService getCaService() {
        return caService;
    }

    /**
     * Constructor.
     *
     * @param iCAServiceStatus The service status.
     * @param iType            The service event type.
     * @param iCAService       The service.
     */
    public CAServiceEvent(CAServiceStatus iCAServiceStatus, CAServiceEventType iType, CAService iCAService) {
        // The references are stored as given: nothing is copied and nulls are accepted.
        cAServiceStatus = iCAServiceStatus;
        type = iType;
        caService = iCAService;
    }

    /**
     * Create a CAServiceEvent from a parcel.
     *
     * @param in The parcel
     */
    @SuppressWarnings("unused")
    private CAServiceEvent(final Parcel in) {
        readFromParcel(in);
    }

    /**
     * Always return 0.
     *
     * @return 0.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Write the event to a parcel.
     *
     * @param dest  The parcel to write the event's values to.
     * @param flags Ignored.
     */
    public void writeToParcel(final Parcel dest, final int flags) {
        // Written in the order status, type, service, which readFromParcel reads back in that
        // order; each value may be null.
        dest.writeParcelable(cAServiceStatus, flags);
        dest.writeParcelable(type, flags);
        dest.writeParcelable(caService, flags);
    }

    final static public Parcelable.Creator<CAServiceEvent> CREATOR = new Creator<CAServiceEvent>() {

        /**
         * Create a CAServiceEvent from a parcel.
         *
         * @param in The parcel
         * @return The event
         */
        public CAServiceEvent createFromParcel(final Parcel in) {
            // Any failure while reading is logged and yields null.
            try {
                return new CAServiceEvent(in);
            } catch (Exception e) {
                Log.e(TAG, "Exception creating CAServiceEvent from parcel", e);
                return null;
            }
        }

        public CAServiceEvent[] newArray(final int size) {
            return new CAServiceEvent[size];
        }
    };

    private void readFromParcel(final Parcel in) {

        cAServiceStatus = in.readParcelable(CAServiceStatus.class.getClassLoader());
        type = in.readParcelable(CAServiceEventType.class.getClassLoader());
        // CAService's CREATOR returns null on failure, so a bad nested service leaves caService
        // null here rather than throwing.
        caService = in.readParcelable(CAService.class.getClassLoader());
    }

    @Override
    public String toString() {
        return "CAServiceEvent{" +
                "type=" + type +
                ", caService=" + caService +
                ", cAServiceStatus=" + cAServiceStatus +
                '}';
    }
}
