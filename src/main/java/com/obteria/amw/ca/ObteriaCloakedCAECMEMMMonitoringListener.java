package com.obteria.amw.ca;

/**
 * Listener for ECM/EMM monitoring events, globally or for one cloaked CA service.
 */
public interface ObteriaCloakedCAECMEMMMonitoringListener {
    void onMonitoringEvent(ObteriaCloakedCAECMEMMMonitoringEvent event);
}
