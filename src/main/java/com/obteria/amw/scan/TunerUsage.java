package com.obteria.amw.scan;

public abstract class TunerUsage {

    protected static TunerUsage sInstance = null;


    /**
     * Synchronized, unlike the other getInstance methods. It throws IllegalStateException until
     * sInstance is set and never returns null.
     */
    public static synchronized TunerUsage getInstance() {
        if (sInstance == null)
            throw new IllegalStateException("ServicePlanDiscovery subsystem has not been initialized" +
                    ", unable to access to TunerUsage API");
        return sInstance;
    }

    /**
     *
     * Satart the background listening of the tuner usages
     */
    public abstract void startTunerUsages ();
    /**
     *
     * stop the background listening of the tuner usages
     */
    public abstract void stopTunerUsages (TunerUsageListener listener);

}
