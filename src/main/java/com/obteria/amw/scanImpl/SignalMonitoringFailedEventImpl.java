package com.obteria.amw.scanImpl;

import com.obteria.amw.scan.SignalInformation;
import com.obteria.amw.scan.SignalMonitoringEvent;
import com.obteria.amw.scan.SignalMonitoringFailedEvent;

/**
 * SignalMonitoringFailedEvent implementation wraps a {@link SignalMonitoringEvent} delegate.
 */
public class SignalMonitoringFailedEventImpl implements SignalMonitoringFailedEvent {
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
    public SignalMonitoringFailedEventImpl(SignalMonitoringEvent signalMonitoringEvent){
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
        // Fixed at 1 whatever the delegate's own event type is, so this wrapper always reports as
        // a failed event.
        return FAILED_EVENT;
    }
}
