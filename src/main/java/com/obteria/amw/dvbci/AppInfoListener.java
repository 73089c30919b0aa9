package com.obteria.amw.dvbci;

/**
 * Listener for CI application info events.
 */
public interface AppInfoListener {
    void onAppInfoEvent(ApplicationInfoEvent event);
}
