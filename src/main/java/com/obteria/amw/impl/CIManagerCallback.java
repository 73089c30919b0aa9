/*
 * Binder stub that receives CI application-info and module events. It caches the latest event of
 * each kind in static fields and passes each event to static listener sets, so every instance
 * shares the same listeners and cached events. A listener can ask for the cached event to be
 * replayed when it registers. release drops all listeners and cached events.
 */
package com.obteria.amw.impl;

import android.util.Log;

import com.obteria.amw.dvbci.AppInfoListener;
import com.obteria.amw.dvbci.ApplicationInfoEvent;
import com.obteria.amw.dvbci.ICIManagerCallback;
import com.obteria.amw.dvbci.ModuleEvent;
import com.obteria.amw.dvbci.ModuleListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * <p>
 * Class handling the ICIManagerCallback aidl interface. This base class allows to get the last
 * sent CI app info and module events.
 * </p>
 * <p>
 * This class allows to listen to module and app info events and decide what action to take.
 * </p>
 */
public class CIManagerCallback extends ICIManagerCallback.Stub {

    private static final String TAG = "CIManagerCallback";
    private final boolean DEBUG = true;

    /**
     * Synchronized wrappers let Binder threads and registering threads share the sets. HashSet
     * equality means adding the same listener twice delivers each event to it only once.
     */
    private static Set<AppInfoListener> ciAppInfoListeners = Collections.synchronizedSet(new HashSet<>());
    private static Set<ModuleListener> ciModuleListeners = Collections.synchronizedSet(new HashSet<>());

    /**
     * The latest event, or null before the first event and after release; used for replay in the
     * add methods.
     */
    private static ApplicationInfoEvent applicationInfoEvent;
    private static ModuleEvent moduleEvent;

    public static void release() {
        ciAppInfoListeners.clear();
        ciModuleListeners.clear();
        applicationInfoEvent = null;
        moduleEvent = null;
    }

    public static void addAppInfoListener(AppInfoListener appInfoListener, boolean deliverLastEvent) {
        if (appInfoListener == null) return;

        ciAppInfoListeners.add(appInfoListener);

        // The replay runs at once on the registering thread, after the listener has been added.
        if (deliverLastEvent && applicationInfoEvent != null)
            appInfoListener.onAppInfoEvent(applicationInfoEvent);
    }

    public static void removeAppInfoListener(AppInfoListener appInfoListener) {
        if (appInfoListener == null) return;

        ciAppInfoListeners.remove(appInfoListener);
    }

    public static void addModuleListener(ModuleListener moduleListener, boolean deliverLastEvent) {
        if (moduleListener == null) return;

        ciModuleListeners.add(moduleListener);

        if (deliverLastEvent && moduleEvent != null)
            moduleListener.onModuleEvent(moduleEvent);
    }

    public static void removeModuleListener(ModuleListener moduleListener) {
        if (moduleListener == null) return;

        ciModuleListeners.remove(moduleListener);
    }

    @Override
    public final void onAppInfoEvent(ApplicationInfoEvent applicationInfoEvent) {
        if (DEBUG) Log.d(TAG, "New ApplicationInfoEvent" + applicationInfoEvent);
        // The cache is written before dispatch, so a listener that registers during the loop with
        // replay requested still receives this event.
        CIManagerCallback.applicationInfoEvent = applicationInfoEvent;
        // Iterating over a toArray snapshot lets listeners add or remove themselves inside a
        // callback without a ConcurrentModificationException.
        for (AppInfoListener listener : ciAppInfoListeners.toArray(new AppInfoListener[0])) {
            listener.onAppInfoEvent(applicationInfoEvent);
        }
    }

    @Override
    public final void onModuleEvent(ModuleEvent moduleEvent) {
        if (DEBUG) Log.d(TAG, "New ModuleEvent" + moduleEvent);
        CIManagerCallback.moduleEvent = moduleEvent;
        for (ModuleListener listener : ciModuleListeners.toArray(new ModuleListener[0])) {
            listener.onModuleEvent(moduleEvent);
        }
    }

    public void CIManagerCallback() {
    }
}
