package com.obteria.amw.scanImpl;

import com.obteria.amw.scan.SignalInformation;
import com.obteria.amw.scan.SignalMonitoringEvent;
import com.obteria.amw.scan.SignalMonitoringStoppedEvent;

/**
 * SignalMonitoringStoppedEvent implementation wraps a {@link SignalMonitoringEvent} delegate.
 */
public class SignalMonitoringStoppedEventImpl implements SignalMonitoringStoppedEvent {
    /**
     * Every getter except getEventType forwards here, so a null delegate makes them throw
     * NullPointerException.
     */
    private SignalMonitoringEvent mDelegate;

    /**
     * Creates an event with the given SignalMonitoringEvent delegate.
     *
     * @param signalMonitoringEvent the delegate to use for forwarding calls from the
     *                              implemented methods.
     */
    public SignalMonitoringStoppedEventImpl(SignalMonitoringEvent signalMonitoringEvent){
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
        // Fixed at 3, the same value the manager puts in the events it wraps here after TvInput
        // death.
        return STOPPED_EVENT;
    }
}
