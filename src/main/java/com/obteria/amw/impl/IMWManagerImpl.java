package com.obteria.amw.impl;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.obteria.amw.IIMWManagerService;
import com.obteria.amw.IIMWManagerServiceCallback;
import com.obteria.amw.IMWManager;
import com.obteria.amw.IMWManagerListener;
import com.obteria.amw.dda.DynamicDataStreamCallback;
import com.obteria.amw.ecp.impl.EcpServiceCallback;
import com.obteria.amw.platform.Customization;
import com.obteria.amw.platform.impl.PlatformServiceCallback;
import com.obteria.amw.subtitles.impl.SubtitlesServiceCallback;
import com.obteria.amw.teletextimpl.TeletextServiceCallback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Internal singleton which binds to the Obteria TV input service, requests its RPC services
 * and notifies the application when IMW is initialized or stopped.
 */
public class IMWManagerImpl extends IMWManager implements TvInputDeathListener {

    private static final String TAG = "IMWManagerImpl";

    // package of the Obteria TV Input service
    private static final String TV_INPUT_PACKAGE = "com.obteria.tvinput";
    /**
     * Intent action for the Obteria CA service.
     */
    private static final String INTENT_CA_ACTION = "com.android.CAManager";
    /**
     * Names used as keys for requestService and requestServiceSupported; only PVR and CI are
     * queried for support before being requested.
     */
    private static final String CA_SERVICE = "CA";
    private static final String SCAN_SERVICE = "SCAN";
    private static final String DDA_SERVICE = "DDA";
    private static final String SUBTITLES_SERVICE = "SUBTITLES";
    private static final String ECP_SERVICE = "ECP";
    private static final String PLATFORM_SERVICE = "PLATFORM";
    private static final String CI_SERVICE = "CI";
    private static final String PVR_SERVICE = "PVR";
    public static final String TELETEXT_SERVICE = "TELETEXT";

    private IIMWManagerService mIMWManagerService;
    /**
     * Created eagerly when the class loads; the private constructor makes this the only instance.
     */
    private static final IMWManagerImpl imwManager = new IMWManagerImpl();

    private boolean isInitialized;
    private boolean isARestart; // true only for init after tv input service restarted

    private WeakReference<Context> mWeakContext;
    private WeakReference<IMWManagerListener> mImwManagerListener;
    private final Set<TvInputDeathListener> mTvInputDeathListeners = new HashSet<>();

    private boolean ciSupported;
    private boolean pvrSupported;

    private Customization customization;

    /**
     * Two slots, one answer each for PVR and CI, awaited by checkOptionalServicesSupported.
     */
    private final ResettableCountDownLatch mSupportedServicesResponseCountDown = new ResettableCountDownLatch(2);

    private final IIMWManagerServiceCallback.Stub imwManagerServiceCallback = new IIMWManagerServiceCallback.Stub() {
        @Override
        public void onServiceSupported(final String serviceName, final boolean isSupported) {
            Log.d(TAG, "onServiceSupported() called with: serviceName = [" + serviceName + "], isSupported = [" + isSupported + "]");
            // Only PVR and CI answers count down, so an unknown name cannot release the wait
            // early, but a repeated PVR or CI answer counts twice.
            if (handleOnServiceSupported(serviceName, isSupported)) {
                mSupportedServicesResponseCountDown.countDown();
            } else {
                Log.w(TAG, "onServiceSupported: Received callback for an unexpected service [" + serviceName + "]");
            }
        }

        /**
         * Sets internal fields based on the callback.
         * @param serviceName Service name
         * @param isSupported true | false
         * @return true if processing went OK or false if we have no handling defined for this service name.
         */
        private boolean handleOnServiceSupported(final String serviceName, final boolean isSupported) {
            Log.d(TAG, "handleOnServiceSupported() called with: serviceName = [" + serviceName + "], isSupported = [" + isSupported + "]");
            if (PVR_SERVICE.equals(serviceName)) {
                pvrSupported = isSupported;
            } else if (CI_SERVICE.equals(serviceName)) {
                ciSupported = isSupported;
            } else {
                return false;
            }
            return true;
        }
    };

    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        // Called when the connection with the service is lost
        public void onServiceDisconnected(ComponentName className) {
            // Only logs; binder death is handled by IMWBindingServiceDR, not here.
            Log.e(TAG, "Could not connect to IMW service." + " Verify " +
                    "Obteria Tv Input APK is installed.");
        }

        // Called when the connection with the service is established
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {

            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Connected to IBS successfully");
            }
            mIMWManagerService = IIMWManagerService.Stub.asInterface(service);

            // Android delivers this callback on the main thread, and the support check blocks on a
            // latch, so both steps run on a separate thread. The check must finish first because
            // requestRpcServices reads ciSupported and pvrSupported.
            Executors.newSingleThreadExecutor().submit(()->{
                checkOptionalServicesSupported();
                // At this point we have received all callbacks regarding service supported
                requestRpcServices();
            });

        }
    };

    // Listens for the death of the TV input service binder, then unbinds, drops the service reference and binds again.
    private final IBinder.DeathRecipient IMWBindingServiceDR = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Log.d(TAG, "TV INPUT  died ( CAManagerService binder died) ");
            unbindFromIBS();
            if (mIMWManagerService != null) {
                // Unlink so the dead binder no longer holds this recipient; the null reference
                // marks the service as gone.
                mIMWManagerService.asBinder().unlinkToDeath(this, 0);
                mIMWManagerService = null;
            }
            bindToIBS();
        }
    };

    /**
     * Six slots, one each for CA, DDA, Scan, Platform, PVR and Teletext, the callbacks built with
     * this latch. Subtitles, ECP and CI do not count, so adding another latch holder means raising
     * this count.
     */
    private final ResettableCountDownLatch mCountDownLatch = new ResettableCountDownLatch(6);
    private final CAManagerCallBack mCAManagerCallback;
    private final DynamicDataStreamCallback mDDAServiceCallback;
    private final ScanManager mScanServiceCallback;
    private final SubtitlesServiceCallback mSubtitlesServiceCb;
    private final EcpServiceCallback mEcpServiceCb;
    private final PlatformServiceCallback mPlatformServiceCb;
    private final CIManagerCallback mCIManagerCallback;
    private final PvrServiceCallbackImpl mPvrServiceCallback;
    private final TeletextServiceCallback mTeletextServiceCallback;

    private IMWManagerImpl() {
        mCAManagerCallback = new CAManagerCallBack(mCountDownLatch,this);
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "config " + mCountDownLatch);
        }
        mDDAServiceCallback = new DynamicDataStreamCallback(mCountDownLatch);
        mScanServiceCallback = new ScanManager(mCountDownLatch);
        mSubtitlesServiceCb = SubtitlesServiceCallback.getInstance();
        mEcpServiceCb = EcpServiceCallback.getInstance();
        mPlatformServiceCb = new PlatformServiceCallback(mCountDownLatch);
        mCIManagerCallback = new CIManagerCallback();
        mPvrServiceCallback = new PvrServiceCallbackImpl(mCountDownLatch);
        mTeletextServiceCallback = new TeletextServiceCallback(mCountDownLatch);

        // register the following listeners for TV Service dead callback
        mTvInputDeathListeners.add(mScanServiceCallback);
        // CA, Platform, CI and Teletext are not in this set and get no death dispatch from it. It
        // is a HashSet, so dispatch order is not the order added.
        mTvInputDeathListeners.add(mDDAServiceCallback);
        mTvInputDeathListeners.add(mSubtitlesServiceCb);
        mTvInputDeathListeners.add(mEcpServiceCb);
        mTvInputDeathListeners.add(mPvrServiceCallback);
    }

    //get the singleton IMWManagerImpl
    public static IMWManagerImpl getInstance() {
        return imwManager;
    }


    /* (non-Javadoc)
     * @see com.obteria.amw.IMWManager#initialize()
     */
    @Override
    public final void initialize(Context context, IMWManagerListener listener){
        // A null context fails here; a null listener is accepted and later notifications only log
        // a warning.
        if (context == null) {
            throw new IllegalStateException("The provided context is null!");
        }
        // Context and listener are held weakly. If either is collected, binding, unbinding and
        // notifications are skipped silently.
        mWeakContext = new WeakReference<>(context);


        Log.i(TAG,"Android IMW API version:1.0 THEMIS 1.92 build 197");
        mImwManagerListener = new WeakReference<>(listener);
        bindToIBS();
        // use reflection to see if customization available
        try {
            // The class is optional and loaded by name. When it is absent, customization keeps its
            // previous value, which is null on first use.
            customization = (Customization) Class.forName("com.obteria.customization.Customization").newInstance();
            Log.i(TAG,"Customization implementation available");
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            Log.i(TAG,"Customization implementation not available");
        }
    }

    @Override
    public boolean isInitialized() {
        return isInitialized;
    }

    /* (non-Javadoc)
     * @see com.obteria.amw.IMWManager#registerSetupActivity(java.lang.Class)
     */
    @Override
    public <T extends Activity> void registerSetupActivity(Class<T> activityClass) {
        if (activityClass == null) {
            // can't regisrer a null class
            return;
        }
        // Throws until ScanManager has a scan service, i.e. before the SCAN service has been
        // delivered.
        if (ScanManager.getScanService() == null) {
            throw new IllegalStateException("IMW manager has not been initialized");
        }


        // Does nothing silently if the context has been collected.
        if (mWeakContext != null &&  mWeakContext.get() != null) {
            String packageName = mWeakContext.get().getApplicationContext().getPackageName();
            String canonicalName = activityClass.getCanonicalName();
            try {
                ScanManager.getScanService().registerSetupActivity(packageName,canonicalName);
            } catch (RemoteException e) {
                Log.e(TAG,"registerSetupActivity", e);
            }
        }
    }



    /**
     * Bind to the IMW Service bind in Androi MW. At the end of onServiceConnected callback (synchronously or async)
     * a valid reference of IMW binding service has been retrieved from Androd MW.
     */

    private void bindToIBS() {
        Log.i(TAG, "Start bind to IMW binding service");
        Intent intent = new Intent(INTENT_CA_ACTION);
        intent.setPackage(TV_INPUT_PACKAGE);
        try {

            // The exception thrown below is caught by the catch that follows, so a collected
            // context is only logged and the caller sees no error.
            if (mWeakContext.get() != null){
                // BIND_AUTO_CREATE starts the TV input service if it is not already running.
                Log.i(TAG,"Bind to IMW binding service res=" + mWeakContext.get().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE));
            } else {
                throw new IllegalStateException("Could not use the provided context, please provide a more global one!");
            }

        } catch (Exception e) {
            Log.d(TAG, "Exception while binding to IMW binding service", e);
        }
    }

    private void checkOptionalServicesSupported() {
        // Now it's time to check for some optional services (availability)
        try {
            // The callback is registered before the requests so no answer is missed.
            mIMWManagerService.registerIMWManagerCallback(imwManagerServiceCallback);
            Log.d(TAG, "checkOptionalServicesSupported: Requesting service supported " + PVR_SERVICE);
            mIMWManagerService.requestServiceSupported(PVR_SERVICE);
            Log.d(TAG, "checkOptionalServicesSupported: Requesting service supported " + CI_SERVICE);
            mIMWManagerService.requestServiceSupported(CI_SERVICE);
            Log.d(TAG, "checkOptionalServicesSupported: Waiting for callbacks to know if services are supported.");
            // No timeout: this waits for both answers. On RemoteException or interruption it only
            // logs, and the flags keep whatever values they already had.
            mSupportedServicesResponseCountDown.await();
        } catch (RemoteException | InterruptedException e) {
            Log.e(TAG, "checkOptionalServicesSupported: Caught exception!", e);
        }
    }

    private void requestRpcServices() {
        // link IBSServiceManager to death and so we be aware if it is restarted
        try {

            // Link first so a death during the requests below is still reported.
            mIMWManagerService.asBinder().linkToDeath(IMWBindingServiceDR, 0);

            mIMWManagerService.requestService(CA_SERVICE, mCAManagerCallback);
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Requesting CA Service");
            }

            mIMWManagerService.requestService(SCAN_SERVICE, mScanServiceCallback);
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Requesting Scan Service");
            }
            mIMWManagerService.requestService(DDA_SERVICE, mDDAServiceCallback);
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Requesting DDA Service");
            }
            mIMWManagerService.requestService(SUBTITLES_SERVICE, mSubtitlesServiceCb);
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Requesting Subtitles Service");
            }
            mIMWManagerService.requestService(ECP_SERVICE, mEcpServiceCb);
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Requesting ECP Service");
            }
            mIMWManagerService.requestService(PLATFORM_SERVICE, mPlatformServiceCb);
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Requesting Platform Service");
            }
            mIMWManagerService.requestService(TELETEXT_SERVICE, mTeletextServiceCallback);
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Requesting Teletext Service");
            }

            // Uses the flags set by checkOptionalServicesSupported, which must have run before
            // this.
            requestOptionalServicesIfSupported();

            // Called from the executor thread, so the wait runs inline there.
            waitForTvInputAndNotify();

        } catch (RemoteException e) {
            Log.d(TAG, "" + e);
        }
    }

    private void requestOptionalServicesIfSupported() {

        try {
            if (ciSupported) {
                mIMWManagerService.requestService(CI_SERVICE, mCIManagerCallback);
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Requesting " + CI_SERVICE + " Service");
                }
            } else {
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "run: CI SERVICE not supported.");
                }
            }

            // if PVR is not supported, count down its slot so initialization does not wait for it
            if (pvrSupported) {
                mIMWManagerService.requestService(PVR_SERVICE, mPvrServiceCallback);
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Requesting " + PVR_SERVICE + " Service");
                }
            } else {
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "run: PVR Service not supported.");
                }
                // Fills the PVR slot of the six-slot latch, which would otherwise never reach
                // zero.
                mPvrServiceCallback.setPvrNotSupported();
            }


        } catch (RemoteException e) {
            Log.d(TAG, "" + e);
        }
    }


    private void waitForTvInputAndNotify(){
        // await blocks until all services report; running it on the main thread would freeze the
        // UI.
        if (Looper.getMainLooper().isCurrentThread()){
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "waitForTvInputAndNotify: called from main thread, will offload to worker thread.");
            }
            // worker thread to avoid blocking UI thread.
            new Thread(this::doWaitAndNotify).start();
        }
        else {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "waitForTvInputAndNotify: called from worker thread.");
            }
            doWaitAndNotify();
        }
    }

    private void doWaitAndNotify(){

        Log.d(TAG, "waiting for the tvInput ...");
        try {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "wait " + mCountDownLatch.toString());
            }
            // Waits with no timeout until all six slots have counted down.
            mCountDownLatch.await();
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "end " + mCountDownLatch);
            }
            notifyImwIsInitialized();
        } catch (InterruptedException e) {
            Log.d(TAG, ""+e);
        }

    }

    private void notifyImwIsInitialized(){
        // The listener and customization always run on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "notifyImwIsInitialized: notifying IMW is ready. is a restart ? "+ isARestart);
                if (mImwManagerListener != null && mImwManagerListener.get() != null) {

                    mImwManagerListener.get().onIMWInitialized(true);
                } else {
                    Log.w(TAG, "No listener for APIs intialization");
                }
                // Set after the listener runs, so inside onIMWInitialized isInitialized() still
                // returns the old value.
                isInitialized = true;

                // TODO we should probably move that (or separated customization initialization from services.)
                if (customization != null) {
                    Log.i(TAG,"Initializing customization class");
                    // The context may have been collected, in which case get() passes null.
                    customization.init(mWeakContext.get());
                }
            }
        });
    }

    private void notifyTvInputStopped(){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "notifyTvInputStopped: notifying IMW has stopped.");
                }
                isInitialized = false;
                if (mImwManagerListener != null && mImwManagerListener.get() != null) {
                    mImwManagerListener.get().onIMWStopped();
                } else {
                    Log.w(TAG, "No listener for IMW stop");
                }
            }
        });
    }

    /*
     * Called when the TV Input service dies.
     */
    public void onTvInputDied() {
        Log.e(TAG, "TvInput died... start dispatching stopped event.");
        // step 1 reset the countdown latch
        mCountDownLatch.reset();
        // step 2 dispatch the event to all impacted impl.s
        iDispatchTvInputStopped();
        // step 3 notify the application that imw has stopped
        notifyTvInputStopped();
        // Must come before checkOptionalServicesSupported, or its await would return at once on
        // the old, already-zero count.
        mSupportedServicesResponseCountDown.reset();
        // When the binding service died too, IMWBindingServiceDR binds again and onServiceConnected
        // runs steps 4 to 6 once it is back.
        IIMWManagerService service = mIMWManagerService;
        if (service == null || !service.asBinder().pingBinder()) {
            isARestart = true;
            return;
        }
        // step 4 check support for optional services ...
        checkOptionalServicesSupported();
        // step 5 request the supported optional services
        requestOptionalServicesIfSupported();
        // step 6 finish by waiting for the tv input to initialize fully and notify the app using the callback.
        waitForTvInputAndNotify();
        // step 7 mark this an init for a service restart.
        isARestart = true;
    }



    private void iDispatchTvInputStopped() {
        Log.d(TAG, "iDispatchTvInputStopped: " + mTvInputDeathListeners);
        for (TvInputDeathListener listener : mTvInputDeathListeners) {
            listener.onTvInputDied();
        }
    }


    /**
     * Unbind from the IMW binding service.
     */
    private void unbindFromIBS() {
        // No-op when initialize was never called or after reset() has cleared the context.
        if (mWeakContext != null && mWeakContext.get() != null) {
            mWeakContext.get().unbindService(mServiceConnection);
        }
    }


    /**
     * Resets the internal state so that the manager can be initialized again.
     */
    private void reset() {
        Log.d(TAG, "reset...");
        // Both latches go back to full counts so the next initialize waits for every service
        // again.
        mCountDownLatch.reset();
        mSupportedServicesResponseCountDown.reset();
        mImwManagerListener = null;
        mIMWManagerService = null;
        mWeakContext = null;
        isInitialized = false;
        isARestart = false;
    }

    // release resources
    @Override
    public void release() {
        Log.d(TAG, "release...");
        if (customization != null) {
            Log.i(TAG,"Releasing customization");
            customization.release();
        }
        mCAManagerCallback.release();

        // Must come before reset(), which clears mWeakContext that unbinding needs.
        unbindFromIBS();
        //at this point we're clean for the next initialize
        reset();
    }

    /**
     * Source retention only: the annotation is dropped at compile time and cannot be seen at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface IMWServiceNames {}

}
