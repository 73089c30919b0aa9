package com.obteria.amw.scan;

/**
 * Listener told when the tuner usages asked to stop have stopped.
 */
public interface TunerUsageListener {
    void onTunerUsagesStopped(int reason);
}
