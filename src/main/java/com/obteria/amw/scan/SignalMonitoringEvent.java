package com.obteria.amw.scan;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Event from a signal monitoring request; getEventType tells its kind. getSignalInformation is
 * generic, so the caller picks the subtype, such as TerrestrialSignalInformation. A wrong pick
 * fails with a cast error at the call site.
 */
public interface SignalMonitoringEvent {
    /**
     * Informs the caller that the Procedure has been started
     */
    public static final int STARTED = 0;
    /**
     * Informs the caller that the Procedure has been stopped
     */
    public static final int STOPPED = 3;
    /**
     * Signal information update event
     */
    public static final int MONITOR_EVENT = 2;
    /**
     * Procedure has been stopped as reservation of a resource failed
     */
    public static final int RESERVATION_FAILED_EVENT = 5;
    /**
     * Procedure has not been completed as the tune service input has failed.
     */
    public static final int FAILED_EVENT = 1;
    /**
     * Informs the caller that the Procedure has been stopped
     */
    public static final int STOPPED_EVENT = 3;
    /**
     * Informs that the tune request has been sent to the play back service
     */
    public static final int TUNING_EVENT = 4;


    /**
     * Source retention only. Lint restricts getEventType values to the listed codes, and at
     * runtime any int passes.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {STARTED,FAILED_EVENT, MONITOR_EVENT, STOPPED_EVENT, TUNING_EVENT,RESERVATION_FAILED_EVENT})

    public @interface SignalMonitoringEventType{}
    /**
     * @return event type
     */
    public @SignalMonitoringEventType int getEventType();

    /**
     * @return Signal monitoring request associated to this event
     */
    public int getSignalMonitoringRequest();
    public int getTunerId();
    public int getTunerOwnerUsage();

    /**
     * Signal information
     *
     * @return the signal information
     */
    public  <T extends SignalInformation> T getSignalInformation();
}
