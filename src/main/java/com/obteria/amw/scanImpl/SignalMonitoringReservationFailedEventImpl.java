package com.obteria.amw.scanImpl;

import com.obteria.amw.scan.SignalInformation;
import com.obteria.amw.scan.SignalMonitoringEvent;
import com.obteria.amw.scan.SignalMonitoringReservationFailedEvent;

/**
 * SignalMonitoringReservationFailedEvent implementation wraps a {@link SignalMonitoringEvent} delegate.
 */
public class SignalMonitoringReservationFailedEventImpl implements SignalMonitoringReservationFailedEvent {
    /**
     * Every getter except getEventType forwards here, so a null delegate makes them throw
     * NullPointerException.
     */
    private SignalMonitoringEvent mDelegate;

    /**
     * Creates an event with the given SignalMonitoringEvent delegate
     *
     * @param signalMonitoringEvent the delegate to use for forwarding calls from
     *                              the implemented methods
     */
    public SignalMonitoringReservationFailedEventImpl(SignalMonitoringEvent signalMonitoringEvent){
        this.mDelegate = signalMonitoringEvent;
    }

    @Override
    public int getTunerId() {
        return mDelegate.getTunerId();
    }

    @Override
    public int getTunerOwnerUsage() {
        return mDelegate.getTunerOwnerUsage();
    }

    @Override
    public SignalInformation getSignalInformation() {
        return mDelegate.getSignalInformation();
    }

    @Override
    public int getSignalMonitoringRequest() {
        return mDelegate.getSignalMonitoringRequest();
    }

    @Override
    public int getEventType() {
        // Fixed at 5 whatever the delegate's own event type is, so this wrapper always reports as
        // a reservation-failed event.
        return RESERVATION_FAILED_EVENT;
    }
}
