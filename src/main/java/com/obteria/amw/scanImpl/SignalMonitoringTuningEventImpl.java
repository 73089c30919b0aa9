package com.obteria.amw.scanImpl;

import com.obteria.amw.scan.SignalInformation;
import com.obteria.amw.scan.SignalMonitoringTuningEvent;

/**
 * SignalMonitoringTuningEvent implementation wraps a {@link SignalMonitoringEventImpl} delegate.
 */
public class SignalMonitoringTuningEventImpl implements SignalMonitoringTuningEvent {
    /**
     * Held as the concrete type because getTuneStatus exists only on SignalMonitoringEventImpl,
     * not on SignalMonitoringEvent.
     */
    private SignalMonitoringEventImpl mDelegate;

    /**
     * Creates an event with the given SignalMonitoringEvent delegate
     *
     * @param signalMonitoringEvent the delegate to use for forwarding calls from
     *                              the implemented methods
     */
    public SignalMonitoringTuningEventImpl(SignalMonitoringEventImpl signalMonitoringEvent){
        this.mDelegate = signalMonitoringEvent;
    }

    @Override
    public int getTuneStatus() {
        return mDelegate.getTuneStatus();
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
        // Fixed at 4 whatever the delegate's own event type is.
        return TUNING_EVENT;
    }

    @Override
    public String getTunerStatusAsString(int tunerOwnerStatus) {
        // Maps the argument, not this event's tune status. Other values give "UNKNOWN STATUS".
        switch(tunerOwnerStatus) {
            case TUNE_START:
                return "TUNE START";
            case TUNE_SUCCESS:
                return "TUNE SUCCESS";
            case TUNE_FAILED:
                return "TUNE FAILED";
            default:
                return "UNKNOWN STATUS";
        }
    }
}
