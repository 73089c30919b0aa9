/*
 * Receives callbacks from a remote CA manager service and passes most of them on to static
 * listener sets, first wrapping some events into a subtype chosen by their type. Static add and
 * remove methods fill those sets, and the monitoring, ECM/EMM count, fingerprint and
 * cloaked-service variants also call the remote service, which they obtain through getService and
 * so can reach only after setCAManagerService has stored it. Per-CA-system handlers sit in a
 * sparse array keyed by CA system id and receive the service created, updated and closed calls.
 * Two death recipients watch the remote service and the message manager callback, and release
 * unlinks both after clearing several listener sets. Threads waiting on the latch given to the
 * constructor are released once setCAManagerService has run.
 */
package com.obteria.amw.impl;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;

import com.obteria.amw.ca.CAManager;
import com.obteria.amw.ca.CAService;
import com.obteria.amw.ca.CAServiceEvent;
import com.obteria.amw.ca.CAServiceEventType;
import com.obteria.amw.ca.CAServiceHandler;
import com.obteria.amw.ca.CAServiceListener;
import com.obteria.amw.ca.CAServiceStartedEvent;
import com.obteria.amw.ca.CAServiceStatusEvent;
import com.obteria.amw.ca.CAServiceStoppedEvent;
import com.obteria.amw.ca.CASmartCardDataEvent;
import com.obteria.amw.ca.CASmartCardEvent;
import com.obteria.amw.ca.CASmartCardEventType;
import com.obteria.amw.ca.CASmartCardListener;
import com.obteria.amw.ca.CASmartCardProductListEvent;
import com.obteria.amw.ca.CASmartCardSlotEvent;
import com.obteria.amw.ca.ICAManagerService;
import com.obteria.amw.ca.ICAManagerServiceCallback;
import com.obteria.amw.ca.IFCPEvent;
import com.obteria.amw.ca.IFCPListener;
import com.obteria.amw.ca.IMessageManagerCallback;
import com.obteria.amw.ca.ObteriaCloakedCAECMEMMCountEvent;
import com.obteria.amw.ca.ObteriaCloakedCAECMEMMCountListener;
import com.obteria.amw.ca.ObteriaCloakedCAECMEMMMonitoringEvent;
import com.obteria.amw.ca.ObteriaCloakedCAECMEMMMonitoringListener;
import com.obteria.amw.ca.ObteriaCloakedCAService;
import com.obteria.amw.ca.ObteriaCloakedCAServiceEvent;
import com.obteria.amw.ca.ObteriaCloakedCAServiceListener;
import com.obteria.amw.ca.ObteriaEMMEvent;
import com.obteria.amw.ca.ObteriaEMMListener;
import com.obteria.amw.ca.ObteriaFingerprintDisplayListener;
import com.obteria.amw.ca.ObteriaFingerprintEvent;
import com.obteria.amw.ca.ObteriaFingerprintListener;
import com.obteria.amw.ca.ObteriaMessage;
import com.obteria.amw.ca.ObteriaMessageDeletedEvent;
import com.obteria.amw.ca.ObteriaMessageEvent;
import com.obteria.amw.ca.ObteriaMessageListener;
import com.obteria.amw.ca.ObteriaMessageReceivedEvent;
import com.obteria.amw.ca.PMT;
import com.obteria.amw.ca.WatermarkEventListener;
import com.obteria.amw.ca.WatermarkRenderBitmapEvent;
import com.obteria.amw.ca.fsu.FSUEvent;
import com.obteria.amw.ca.fsu.FSUListener;
import com.obteria.amw.ca.fsu.impl.DisplayMessageAndTuneFSUEventImpl;
import com.obteria.amw.ca.fsu.impl.FSUEventImpl;
import com.obteria.amw.ca.fsu.impl.InformUserToReceiveDataFSUEventImpl;
import com.obteria.amw.ca.fsu.impl.ReportResultAndTuneBackFSUEventImpl;
import com.obteria.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Receives callbacks from the CA manager service and dispatches them to the registered listeners.
 */
public class CAManagerCallBack extends ICAManagerServiceCallback.Stub {

    private static final String TAG = "CAManagerCallBack";
    /**
     * Gates the verbose logs in getCAManager and onMonitoringEvent.
     */
    private static final boolean DEBUG = true;

    /**
     * Written by onCAManager and cleared by release, both while holding the class lock that
     * getCAManager also takes.
     */
    private static CAManager mCAManager = null;
    /**
     * Static, so it is shared by every instance; it is assigned in setCAManagerService, set to
     * null by unlinkCAManagerService, and read by getService without a lock.
     */
    private static ICAManagerService mCAManagerService;
    /**
     * Writes go through callbackLock, and while it is set the stored callback's binder is linked
     * to MessageManagerDR.
     */
    private static IMessageManagerCallback sMessageCallback;
    /**
     * Counted down only at the end of setCAManagerService.
     */
    private final CountDownLatch mCountDownLatch;

    /**
     * Guards sMessageCallback together with its death link in setMessageManagerCallback,
     * MessageManagerDR.binderDied and release.
     */
    private static final Object callbackLock = new Object();

    //Obteria Cloaked CA ECM/EMM monitoring listeners
    private static final Set<ObteriaCloakedCAECMEMMMonitoringListener> obteriaCloakedCAEXMMonitoringListeners = new HashSet<>();
    /**
     * A key is created with exactly one listener and removed once its set becomes empty or its
     * remote registration fails, so every key present has at least one listener. This map and the
     * legacy set above are plain HashMap and HashSet and are touched only under exmListenersLock.
     */
    private static final Map<ObteriaCloakedCAService, Set<ObteriaCloakedCAECMEMMMonitoringListener>> obteriaCloakedCAEXMMonitoringListenersPerService = new HashMap<>();

    //CA service handlers keyed by CA system id
    private static SparseArray<CAServiceHandler> mCAServiceHandlers;
    /**
     * Holds CA system ids in insertion order, and addCASystemHandle does not check for duplicates,
     * so the same id can appear more than once.
     */
    private static ArrayList<Integer> registeredCASystemHandles;

    // --- Listener Management for Events ---

    //Obteria Cloaked CA smart card listeners
    private static final Set<CASmartCardListener> caSmartCardListeners = Collections.synchronizedSet(new HashSet());
    //Obteria Cloaked CA EMM listeners
    private static final Set<ObteriaEMMListener> caemmListeners = Collections.synchronizedSet(new HashSet());
    //Obteria Cloaked CA Fingerprint listeners
    private static final Set<ObteriaFingerprintListener> obteriaFingerprintListeners = Collections.synchronizedSet(new HashSet());
    //Obteria Cloaked CA Fingerprint display listeners
    private static final Set<ObteriaFingerprintDisplayListener> obteriaFingerprintDisplayListeners = Collections.synchronizedSet(new HashSet());
    //Obteria Cloaked CA Message listeners
    private static final Set<ObteriaMessageListener> obteriaMessageListeners = Collections.synchronizedSet(new HashSet());
    //Obteria Cloaked CA ECM/EMM count Event listeners
    private static final Set<ObteriaCloakedCAECMEMMCountListener> obteriaCloakedCAECMEMMCountListeners = Collections.synchronizedSet(new HashSet());
    //Obteria Cloaked CA IFCP Event listeners
    private static final Set<IFCPListener> ifcpListeners = Collections.synchronizedSet(new HashSet());
    //Obteria Cloaked CA FSU Event listeners
    private static final Set<FSUListener> fsuListeners = Collections.synchronizedSet(new HashSet());
    //Obteria Cloaked CA CAService Event listeners
    private static final Set<CAServiceListener> caServiceListeners = Collections.synchronizedSet(new HashSet<CAServiceListener>());
    //Watermark Event listeners
    private static final Set<WatermarkEventListener> watermarkEventListeners = Collections.synchronizedSet(new HashSet());
    //ObteriaCloakedCAService Event listeners
    private static final Set<ObteriaCloakedCAServiceListener> obteriaCloakedCAServiceListeners = Collections.synchronizedSet(new HashSet());

    /**
     * Guards the two monitoring structures, which, unlike the synchronizedSet listener sets, have
     * no locking of their own.
     */
    private static final Object exmListenersLock = new Object();
    /**
     * Serializes updates of the stored message array in onMessageEvent; getMessagesLock exposes it
     * so other code can use the same lock.
     */
    private static final Object messagesLock = new Object();

    /**
     * The array is created on first use. The first handler for an id is kept: registering 5 with A
     * returns true, then registering 5 with B returns false and A stays in place. No lock is
     * taken.
     */
    public static boolean registerCAServiceHandler(int casysId, CAServiceHandler handler) {
        if(mCAServiceHandlers == null)
            mCAServiceHandlers = new SparseArray<CAServiceHandler>();

        CAServiceHandler registeredHandler = mCAServiceHandlers.get(casysId, null);
        if (registeredHandler == null) {
            mCAServiceHandlers.put(casysId, handler);
            return true;
        }
        return false;
    }

    public static void addCASystemHandle(int casysId){
        if(registeredCASystemHandles == null)
            registeredCASystemHandles = new ArrayList<>();
        // The list is created on first use, so isCASystemHandleRegistered returns false until one
        // id is added.
        registeredCASystemHandles.add(casysId);
    }

    public static boolean isCASystemHandleRegistered(int casysId){
        return registeredCASystemHandles != null && registeredCASystemHandles.contains(casysId);
    }

    public static void removeCASystemHandle(int casysId){
        if (registeredCASystemHandles != null) {
            // Integer.valueOf selects remove(Object), so the id value is removed rather than the
            // element at index casysId; only its first occurrence goes.
            registeredCASystemHandles.remove(Integer.valueOf(casysId));
        }
    }

    /**
     * SparseArray.indexOfValue compares with ==, so only the same handler instance matches, and if
     * it was registered under several ids only the first entry found is removed.
     */
    public static void unregisterCAServiceHandler(CAServiceHandler handler) {
        if (mCAServiceHandlers == null) {
            return;
        }
        int index = mCAServiceHandlers.indexOfValue(handler);
        if (index >= 0) {
            mCAServiceHandlers.removeAt(index);
        }
    }

    /**
     * Does nothing when no handler is registered for the id.
     */
    public static void unregisterCAServiceHandler(int casysId) {
        if (mCAServiceHandlers != null) {
            mCAServiceHandlers.remove(casysId);
        }
    }


    /**
     * Runs on a binder thread. The TV input listener is notified only when unlinkCAManagerService
     * reports a successful unlink, so nothing is posted when the service reference is already
     * null.
     */
    private final DeathRecipient mDeatchRecipient = new DeathRecipient() {
        @Override
        public void binderDied() {
            // Posting to the main looper makes onTvInputDied run on the main thread rather than on
            // the binder thread that reported the death.
            Handler handler = new Handler(Looper.getMainLooper());
            Log.e(TAG, "CAManagerService binderDied: will notified listener");
            boolean removed = unlinkCAManagerService();
            if(removed) {
                handler.post(tvInputDiedListener::onTvInputDied);
            }
        }
    };

    private final TvInputDeathListener tvInputDiedListener;
    /**
     * Only stores the latch and listener; the death link is made later, when setCAManagerService
     * delivers a non-null service.
     */
    protected CAManagerCallBack(CountDownLatch mCountDownLatch, TvInputDeathListener tvInputDiedListener) {
        this.mCountDownLatch = mCountDownLatch;
        this.tvInputDiedListener = tvInputDiedListener;
    }

    /**
     * Returns null before the first onCAManager call and after release.
     */
    public static CAManager getCAManager() {
        synchronized (CAManagerCallBack.class) {
            if(DEBUG && mCAManager != null) Log.v(TAG, "Returning CAManager instance=" + mCAManager.hashCode());
            return mCAManager;
        }
    }

    public static Object getMessagesLock() { return messagesLock; }

    /**
     * Because the fields are static, release on one instance affects every instance. It clears the
     * legacy monitoring, smart card, EMM, fingerprint, fingerprint display and message listener
     * sets, unlinks the message callback, unlinks the remote service and drops the cached manager.
     * The per-service monitoring map, the handler array, the CA system id list and the other
     * listener sets are kept.
     */
    public void release(){
        synchronized (exmListenersLock) {
            obteriaCloakedCAEXMMonitoringListeners.clear();
        }
        caSmartCardListeners.clear();
        caemmListeners.clear();
        obteriaFingerprintListeners.clear();
        obteriaFingerprintDisplayListeners.clear();
        obteriaMessageListeners.clear();
        synchronized (callbackLock) {
            // The null check is needed because unlinkMessageManager dereferences sMessageCallback.
            if(sMessageCallback != null){
                unlinkMessageManager();
                sMessageCallback = null;
            }
        }
        // This also sets mCAManagerService to null unless unlinkToDeath throws, so afterwards
        // getService returns null and the add methods that need the service only log.
        unlinkCAManagerService();
        synchronized (CAManagerCallBack.class) {
            mCAManager = null;
        }
    }

    @Override
    public final void onCAManager(CAManager cAManager) {
        synchronized (CAManagerCallBack.class) {
            // The hashCode call throws NullPointerException for a null argument before mCAManager
            // is assigned, so the previous manager stays in place.
            Log.d(TAG, "CAManager updated, instance=" + cAManager.hashCode());
            mCAManager = cAManager;
        }
    }

    @Override
    public final void onFingerprintReceived(
            ObteriaFingerprintEvent event) {
        // Listeners are called in HashSet order on the thread that delivers the callback.
        for (ObteriaFingerprintListener obteriaFingerprintListener : obteriaFingerprintListeners) {
            obteriaFingerprintListener.onFingerprintReceived(event);
        }
    }

    @Override
    public final void onFingerprintDisplayChanged(boolean visible) {
        // The visibility flag is passed unchanged to every fingerprint display listener.
        for (ObteriaFingerprintDisplayListener obteriaFingerprintDisplayListener : obteriaFingerprintDisplayListeners) {
            obteriaFingerprintDisplayListener.onFingerprintDisplayChanged(visible);
        }
    }

    /**
     * Holds the latest IFCP event, not the first: each onIFCPEvent overwrites it, and release does
     * not clear it.
     */
    private static IFCPEvent mfirstIFCPEvent;
    @Override
    public final void onIFCPEvent(IFCPEvent event) {
        // Stored before the listeners are called, so addIFCPListener can replay this event to
        // listeners that register later.
        mfirstIFCPEvent = event;
        for (IFCPListener ifcpListener : ifcpListeners) {
            ifcpListener.onIFCPEvent(event);
        }
    }

    /**
     * Dispatches an FSU event to the FSU listeners as the subtype matching its action type.
     *
     * @param fsuEvent the received FSU event
     */
    @Override
    public final void onFSUEvent(FSUEventImpl fsuEvent) {
        // The event's toString is called before any check, so a null event throws here.
        Log.d(TAG, "New FSU Event : "+fsuEvent.toString());
        // send a specific version of the event based on the event type
        FSUEvent fsuEventToDispatch = null;
        // Each subtype wraps the received event. For example, a tune-back action is delivered as
        // a ReportResultAndTuneBackFSUEventImpl. Any other value is logged and reaches no
        // listener.
        switch (fsuEvent.getFSUActionType()) {
            case FSUEvent.UC_FSU_INFORM_USER_TO_RECEIVE_FSU_DATA:
                fsuEventToDispatch = new InformUserToReceiveDataFSUEventImpl(fsuEvent);
                break;

            case FSUEvent.UC_FSU_DISPLAY_MESSAGE_AND_TUNE:
                fsuEventToDispatch = new DisplayMessageAndTuneFSUEventImpl(fsuEvent);
                break;

            case FSUEvent.UC_FSU_REPORT_RESULT_AND_TUNE_BACK:
                fsuEventToDispatch = new ReportResultAndTuneBackFSUEventImpl(fsuEvent);
                break;

            default:
                /* unknown action type - do not dispatch fsuEvent */
                break;
        }

        if (null != fsuEventToDispatch) {
            Log.d(TAG, "Dispatched event : "+fsuEventToDispatch.toString());
            for (FSUListener fsuListener : fsuListeners) {
                    fsuListener.onFSUEvent(fsuEventToDispatch);
            }
        } else {
            Log.e(TAG, "Could not identify FSU event type. Event will not be dispatched");
        }
    }

    @Override
    public final void onCAServiceEvent(CAServiceEvent event) {
        // The type is dereferenced here, so an event without a type throws before the check below.
        Log.d(TAG,"Event type is" + event.getType().getName());
        CAServiceEvent serviceEvent = null;
        // Types other than started, status updated and stopped leave serviceEvent null, and such
        // an event reaches no listener.
        if (event.getType().equals(CAServiceEventType.SERVICE_STARTED))
            serviceEvent = new CAServiceStartedEvent(event);
        else if (event.getType().equals(CAServiceEventType.SERVICE_STATUS_UPDATED))
            serviceEvent = new CAServiceStatusEvent(event);
        else if (event.getType().equals(CAServiceEventType.SERVICE_STOPPED))
            serviceEvent = new CAServiceStoppedEvent(event);

        if (serviceEvent == null) {
            Log.e(TAG, "Could not identify CA service event type. Event will not be dispatched");
            return;
        }
        // The ArrayList copy is built through toArray on the synchronized set, which holds its
        // lock while copying, so listeners may add or remove service listeners during their
        // callback without disturbing this loop.
        for (CAServiceListener caServiceListener : new ArrayList<>(caServiceListeners)) {
            caServiceListener.onCAServiceEvent(serviceEvent);
        }
    }

    @Override
    public final void onEcmEmmCountEvent(ObteriaCloakedCAECMEMMCountEvent event) {
        // The count event is passed unchanged to the listeners registered through
        // addECMEMMCountListener.
        for (ObteriaCloakedCAECMEMMCountListener ecmemmCountListener : obteriaCloakedCAECMEMMCountListeners) {
            ecmemmCountListener.onEcmEmmCountEvent(event);
        }
    }

    @Override
    public final void onMessageEvent(ObteriaMessageEvent event, boolean isDeleteEvent) {
        // Deleted events only reach listeners, while received events also update the stored
        // message array.
        if (isDeleteEvent) {
            Log.d(TAG, "Message deleted event received");
            ObteriaMessageDeletedEvent deletedEvent = new ObteriaMessageDeletedEvent(event);
            //propagate the deleted event
            for (ObteriaMessageListener messageListener : obteriaMessageListeners) {
                messageListener.onMessageEvent(deletedEvent);
            }
        } else {
            Log.d(TAG, "New message event received");
            ObteriaMessageReceivedEvent messageReceivedEvent = new ObteriaMessageReceivedEvent(event);
            for (ObteriaMessageListener messageListener : obteriaMessageListeners) {
                messageListener.onMessageEvent(messageReceivedEvent);
            }
            // Listeners are called before the stored array is updated, so a listener that reads
            // the CA system's messages during its callback may not see the new message yet.
            synchronized (messagesLock) {
                // A null result is treated as failure and leaves the CA system's messages
                // unchanged.
                ObteriaMessage[] messageArray= Utils.updateMessageArray(event.getMessage());
                if (messageArray != null) {
                    Log.d("TEST", "Updated Array");
                    // Looks up the CA system through CAManager.getInstance by name, not through
                    // the cached mCAManager field.
                    CAManager.getInstance().getCASystem("OBTERIA_CA").setMessages(messageArray);
                    Log.d(TAG, "Adding new message to message list success");
                } else {
                    Log.e(TAG, "Problem while synchronizing the local copy of messages");
                }
            }
        }
    }

    @Override
    public final void onMonitoringEvent(ObteriaCloakedCAECMEMMMonitoringEvent event) {
        if(DEBUG) Log.v(TAG, "Legacy listeners to notify:" + obteriaCloakedCAEXMMonitoringListeners.size());

        final Set<ObteriaCloakedCAECMEMMMonitoringListener> legacyListeners;
        final Set<ObteriaCloakedCAECMEMMMonitoringListener> serviceListeners;
        ObteriaCloakedCAService service = event.getService();
        // Both listener groups are copied under the lock and called after it is released, so a
        // listener can add or remove monitoring listeners from its callback without blocking on
        // exmListenersLock or disturbing the loop.
        synchronized (exmListenersLock) {
            legacyListeners = new HashSet<>(obteriaCloakedCAEXMMonitoringListeners);
            // The lookup depends on equals and hashCode of ObteriaCloakedCAService. The service object
            // in the event must match the key used at registration.
            final Set<ObteriaCloakedCAECMEMMMonitoringListener> registered = obteriaCloakedCAEXMMonitoringListenersPerService.get(service);
            serviceListeners = registered == null ? null : new HashSet<>(registered);
        }
        // Service-less listeners are called first and then the listeners for the event's service,
        // so a listener registered in both ways receives the event twice.
        for (ObteriaCloakedCAECMEMMMonitoringListener listener : legacyListeners) {
            listener.onMonitoringEvent(event);
        }

        if(DEBUG) Log.v(TAG, "Listeners to notify for service=" + service + ":" + serviceListeners);
        // Null when no listener is registered for that service.
        if(serviceListeners != null){
            for (ObteriaCloakedCAECMEMMMonitoringListener listener : serviceListeners) {
                listener.onMonitoringEvent(event);
            }
        }

    }

    @Override
    public final void onCASmartCardEvent(CASmartCardEvent event) {
        // Event types other than product list, data and slot are dropped without an error log,
        // unlike in the FSU and CA service dispatchers.
        CASmartCardEvent smartCardEvent = null;
        Log.d(TAG,"Received event is " + event.getType().getName());
        if (event.getType().equals(CASmartCardEventType.SMARTCARD_PRODUCT_LIST_EVENT)) {
            Log.d(TAG,"Dispatched event is " + CASmartCardEventType.SMARTCARD_PRODUCT_LIST_EVENT.getName());
            smartCardEvent = new CASmartCardProductListEvent(event);
        }
        else if (event.getType().equals(CASmartCardEventType.SMARTCARD_DATA_EVENT)) {
            Log.d(TAG,"Dispatched event is " + CASmartCardEventType.SMARTCARD_DATA_EVENT.getName());
            smartCardEvent = new CASmartCardDataEvent(event);
        }
        else if (event.getType().equals(CASmartCardEventType.SMARTCARD_SLOT_EVENT)) {
            Log.d(TAG,"Dispatched event is " + CASmartCardEventType.SMARTCARD_SLOT_EVENT.getName());
            smartCardEvent = new CASmartCardSlotEvent(event);
        }

        if (null != smartCardEvent) {
            for (CASmartCardListener smartCardListener : caSmartCardListeners) {
                smartCardListener.onCASmartCardEvent(smartCardEvent);
            }
        }
    }

    public static IMessageManagerCallback getMessageManagerCallback() {
        // Read without callbackLock, so it may return null during a replacement or after the
        // callback died.
        return sMessageCallback;
    }

    @Override
    public final void setMessageManagerCallback(IMessageManagerCallback callback) {
        Log.d(TAG, "Message Manager Callback set");
        synchronized (callbackLock) {
            if (sMessageCallback != null) {
                unlinkMessageManager();
            }
            sMessageCallback = callback;
            try {
                // If linking fails, for instance because the remote binder is already dead, the
                // error is only logged and the callback stays stored without death monitoring.
                callback.asBinder().linkToDeath(MessageManagerDR, 0);
            } catch (RemoteException e) {
                Log.d(TAG, ""+e);
            }
        }
    }


    /**
     * The same recipient is used for every message callback, so unlinkToDeath with it removes the
     * link of whichever callback is currently stored.
     */
    private final IBinder.DeathRecipient MessageManagerDR = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Log.e(TAG, "MessageManagerDR: TvInput died");
            synchronized (callbackLock) {
                // The null check covers release or a replacement that already cleared the callback
                // before this death notice arrived.
                if (sMessageCallback != null) {
                    unlinkMessageManager();
                    sMessageCallback = null;
                    Log.d(TAG, "binderDied: MessageManagerDR resetted");
                } else {
                    Log.d(TAG, "binderDied: MessageManagerDR already resetted");
                }
            }
        }
    };

    private boolean unlinkMessageManager(){
        // This requires sMessageCallback to be non-null. Every caller checks that before calling.
        boolean unlinked = sMessageCallback.asBinder().unlinkToDeath(MessageManagerDR, 0);
        if(unlinked){
            Log.d(TAG, "binderDied: MessageManagerDR successfully unlinked");
        }else{
            Log.e(TAG, "binderDied: fail to unlink MessageManagerDR");
        }
        return unlinked;
    }


    /**
     * A null service is accepted: it is stored, linking is skipped, and the latch is still counted
     * down.
     */
    @Override
    public final void setCAManagerService(ICAManagerService service) {
        if(service != null){
            Log.d(TAG,"CAManagerService retrieved");
        }else{
            Log.e(TAG, "CAManagerService is null");
        }
        mCAManagerService = service;
        if (service != null) {
            linkToDeath();
        }
        // The latch is counted down last, so a thread waiting on it sees mCAManagerService already
        // assigned and, when not null, linked.
        mCountDownLatch.countDown();
    }

    /**
     * Returns true only when a stored service was unlinked. The reference is cleared even when
     * unlinkToDeath returns false, but the NoSuchElementException that unlinkToDeath throws for a
     * recipient that was never linked skips the clearing, leaving the reference in place and
     * returning false.
     */
    private boolean unlinkCAManagerService(){
        boolean unlinked = false;
        if(mCAManagerService != null){
            try {
                unlinked = mCAManagerService.asBinder().unlinkToDeath(mDeatchRecipient, 0);
                if(unlinked){
                    Log.d(TAG, "binderDied: CAManagerService unlinked");
                }else{
                    Log.e(TAG, "binderDied: fail to unlink CAManagerService");
                }
                mCAManagerService = null;
            }catch (NoSuchElementException e){
                Log.e(TAG, "binderDied: failed ", e);
            }
        }else{
            Log.d(TAG, "CAManagerService not already set");
        }
        return unlinked;
    }

    /**
     * Requires mCAManagerService to be non-null, which setCAManagerService checks before calling.
     * If the service is already dead, linkToDeath throws RemoteException, which is only logged,
     * and no death notification follows.
     */
    private void linkToDeath(){
        Log.d(TAG, "linkToDeath: will link mCAManagerService to " + mDeatchRecipient);
        try {
            mCAManagerService.asBinder().linkToDeath(mDeatchRecipient, 0);
        }catch (RemoteException e){
            Log.e(TAG, "" + e);
        }

    }

    /**
     * Unsynchronized static read used by every registration method that calls the remote service;
     * it logs on each call.
     */
    public static ICAManagerService getService() {
        if(mCAManagerService == null)
            Log.e(TAG,"getService CAManagerService is null");
        else
            Log.d(TAG,"getService CAManagerService is not null");
        return mCAManagerService;
    }





    @Override
    public final void onCAEMMEvent(ObteriaEMMEvent event) {
        // The EMM event is passed unchanged to every EMM listener.
        for (ObteriaEMMListener caemmListener : caemmListeners) {
            caemmListener.onCAEMMEvent(event);
        }
    }



    @Override
    public final void onServiceCreated(CAService service, PMT pmt, int[] caDescriptor, int status, int casysId) {
        // Events for a CA system id without a registered handler are dropped, and the log line is
        // written only when at least one handler exists.
        if (mCAServiceHandlers != null && mCAServiceHandlers.size() > 0) {
            CAServiceHandler handler = mCAServiceHandlers.get(casysId);
            if (handler != null) {
                handler.onServiceCreated(service, pmt, caDescriptor, status);
            }

            Log.d(TAG,"Service : "+ service+ "Status : " + "Pmt :"+pmt + "Status Id : "+ status +"casysId :"+casysId);
        }
    }

    @Override
    public final void onServiceUpdated(CAService service, PMT pmt,int[] caDescriptor, int status, int casysId) {
        // Same lookup as onServiceCreated: only the handler for casysId is called, and the id
        // itself is not passed on.
        if (mCAServiceHandlers != null && mCAServiceHandlers.size() > 0) {
            CAServiceHandler handler = mCAServiceHandlers.get(casysId);
            if (handler != null) {
                handler.onServiceUpdated(service, pmt, caDescriptor, status);
            }
            Log.d(TAG,"Service : "+ service+ "Status : " + "Pmt :"+pmt + "Status Id : "+ status +"casysId :"+casysId);
        }
    }

    @Override
    public final void onServiceClosed(CAService service, int casysId) {
        // The closed notice carries only the service, so the handler must match it against what it
        // received in onServiceCreated.
        if (mCAServiceHandlers != null && mCAServiceHandlers.size() > 0) {
            CAServiceHandler handler = mCAServiceHandlers.get(casysId);
            if (handler != null) {
                handler.onServiceClosed(service);
            }
            Log.d(TAG,"Service : "+ service+"casysId :"+casysId);
        }
    }

    // -----------------------------------------------------------------------------
    // EMM listener management
    // -----------------------------------------------------------------------------
    public static void addEMMListener(int[] events, final ObteriaEMMListener listener) {
        // A null listener is ignored, and adding one already in the set changes nothing.
        if (listener == null) {
            return;
        }
        caemmListeners.add(listener);
    }

    public static void removeEMMListener(final ObteriaEMMListener listener) {
        if (listener == null) {
            return;
        }
        caemmListeners.remove(listener);
    }
    // -----------------------------------------------------------------------------
    // CASmartCardEventHandler
    // -----------------------------------------------------------------------------
    public static void addCardListener(int[] events, final CASmartCardListener listener) {

        // Registered smart card listeners receive only the product list, data and slot events
        // built in onCASmartCardEvent.
        if (listener == null) {
            return;
        }
        caSmartCardListeners.add(listener);
    }

    public static void removeCardListener(final CASmartCardListener listener) {
        if (listener == null) {
            return;
        }
        caSmartCardListeners.remove(listener);
    }

    /**
     * The remote service is told only when a scope gains its first listener: for a null service
     * when the legacy set was empty before this add, and for a given service when it had no set.
     * Adding two listeners for service S therefore calls the remote addMonitoringListener once.
     * With no service bound, nothing is registered locally.
     */
    public static void addMonitoringListener(ObteriaCloakedCAService service, int events[], final ObteriaCloakedCAECMEMMMonitoringListener listener) {
        if (listener == null) {
            return;
        }
        boolean isServiceStarted = false;
        final ICAManagerService s = CAManagerCallBack.getService();

        if(s != null) {
            synchronized (exmListenersLock) {
                try {
                if (service == null) {
                    // Emptiness is read before the add, so only the first legacy listener triggers
                    // the remote call.
                    isServiceStarted = obteriaCloakedCAEXMMonitoringListeners.isEmpty();
                    obteriaCloakedCAEXMMonitoringListeners.add(listener);
                } else {
                    Set<ObteriaCloakedCAECMEMMMonitoringListener> monitoringListeners = obteriaCloakedCAEXMMonitoringListenersPerService.get(service);
                    if(monitoringListeners == null) {
                        monitoringListeners = new HashSet<>();
                        monitoringListeners.add(listener);
                        obteriaCloakedCAEXMMonitoringListenersPerService.put(service, monitoringListeners);
                        isServiceStarted = true;
                    } else {
                        monitoringListeners.add(listener);
                    }
                }
                if(isServiceStarted) {
                    // A null service is sent as an empty type name with id -1; otherwise the
                    // service's type name and id select it.
                    s.addMonitoringListener(service == null ? "" : service.getType().getName(), service == null ? -1 : service.getId(), events);
                }
                } catch (RemoteException e) {
                    Log.w(TAG, "Exception while calling CAManagerService.addMonitoringListener", e);
                    // The rollback undoes the local add so local and remote state agree; for a
                    // service the whole set is removed, which also drops listeners added earlier
                    // under that service.
                    if (service == null) {
                        obteriaCloakedCAEXMMonitoringListeners.remove(listener);
                    } else {
                        obteriaCloakedCAEXMMonitoringListenersPerService.remove(service);
                    }
                }
            }
        } else {
            Log.w(TAG, "CAManagerService null, can't call addMonitoringListener");
        }
    }

    /**
     * Mirrors addMonitoringListener: the remote service is told only when a scope loses its last
     * listener, and a remote failure is only logged because local state has already changed. With
     * no service bound, the listener stays registered locally.
     */
    public static void removeMonitoringListener(ObteriaCloakedCAService service, final ObteriaCloakedCAECMEMMMonitoringListener listener) {
        if (listener == null) {
            return;
        }
        boolean isServiceStopped = false;
        final ICAManagerService s = CAManagerCallBack.getService();
        if(s != null) {
            synchronized (exmListenersLock) {
                if (service == null) {
                    obteriaCloakedCAEXMMonitoringListeners.remove(listener);
                    isServiceStopped = obteriaCloakedCAEXMMonitoringListeners.isEmpty();
                } else {
                    Set<ObteriaCloakedCAECMEMMMonitoringListener> monitoringListeners = obteriaCloakedCAEXMMonitoringListenersPerService.get(service);
                    if(monitoringListeners == null) {
                        Log.d(TAG, "No listener registered for service=" + service);
                    } else {
                        monitoringListeners.remove(listener);
                        // Removing the empty set keeps the rule that a present key has listeners,
                        // so the next add for this service registers with the remote service
                        // again.
                        if(monitoringListeners.isEmpty()){
                            obteriaCloakedCAEXMMonitoringListenersPerService.remove(service);
                            isServiceStopped = true;
                        }
                    }
                }
                try {
                    if(isServiceStopped) {
                        s.removeMonitoringListener(service == null ? "" : service.getType().getName(), service == null ? -1 : service.getId());
                    }
                }catch (RemoteException e) {
                    Log.w(TAG, "Exception while calling CAManagerService.removeMonitoringListener", e);
                }
            }
        } else {
            Log.w(TAG, "CAManagerService null, can't call removeMonitoringListener");
        }
    }

    public static void addMessageListener(int[] events, final ObteriaMessageListener listener) {
        if (listener == null) {
            return;
        }
        // Message listeners receive both received and deleted events from onMessageEvent.
        obteriaMessageListeners.add(listener);
    }

    public static void removeMessageListener(final ObteriaMessageListener listener) {
        if (listener == null) {
            return;
        }
        obteriaMessageListeners.remove(listener);
    }

    public static void addFingerprintListener(int[] events, final ObteriaFingerprintListener listener) {
        if (listener == null) {
            return;
        }
        // The listener is kept even when no service is bound or the remote call fails, so it still
        // receives fingerprint events.
        obteriaFingerprintListeners.add(listener);
        Log.d(TAG,"addFingerprintListener");
        try{
            // Display handling is switched on at every add and off only when the last fingerprint
            // listener is removed.
            final ICAManagerService s = CAManagerCallBack.getService();
            if (s != null) {
                s.handleFingerprintDisplay(true);
            }
            }
        catch (RemoteException e) {
            Log.w(TAG, "Exception while calling CAManagerService.handleFingerprintDisplay", e);
        }
    }

    public static void removeFingerprintListener(final ObteriaFingerprintListener listener) {
        if (listener == null) {
            return;
        }
        // The removal happens before the emptiness check, so display handling is switched off
        // exactly when this was the last fingerprint listener.
        obteriaFingerprintListeners.remove(listener);
        try{
            final ICAManagerService s = CAManagerCallBack.getService();
            if (s != null && obteriaFingerprintListeners.isEmpty()) {
                s.handleFingerprintDisplay(false);
            }
        }catch (RemoteException e) {
            Log.w(TAG, "Exception while calling CAManagerService.handleFingerprintDisplay", e);
        }

    }

    public static void addFingerprintDisplayListener(int[] events, final ObteriaFingerprintDisplayListener listener) {
        if(listener == null) {
            return;
        }
        // Display listeners are only stored here; nothing is sent to the remote service.
        obteriaFingerprintDisplayListeners.add(listener);
    }

    public static void removeFingerprintDisplayListener(final ObteriaFingerprintDisplayListener listener) {
        if(listener == null) {
            return;
        }
        obteriaFingerprintDisplayListeners.remove(listener);
    }

    public static void addServiceListener(int[] events, final CAServiceListener listener) {
        if (listener == null) {
            return;
        }
        // onCAServiceEvent iterates over a copy of this set, so listeners may change it from
        // within a callback.
        caServiceListeners.add(listener);
    }

    public static void removeServiceListener(final CAServiceListener listener) {
        if (listener == null) {
            return;
        }
        caServiceListeners.remove(listener);
    }

    /**
     * The remote call comes first and the listener is added only if it succeeds; with no service
     * bound, nothing is added. Each add and each remove calls the remote service once, with no
     * local counting.
     */
    public static void addECMEMMCountListener(final ObteriaCloakedCAECMEMMCountListener listener) {
        if (listener == null) {
            return;
        }
        final ICAManagerService s = CAManagerCallBack.getService();
        if(s != null) {
            try {
                s.addECMEMMCountListener();
                obteriaCloakedCAECMEMMCountListeners.add(listener);
            } catch (RemoteException e) {
                Log.w(TAG, "Exception while calling CAManagerService.addECMEMMCountListener", e);
            }
        } else {
            Log.w(TAG, "CAManagerService null, can't call addECMEMMCountListener");
        }

    }

    public static void removeECMEMMCountListener(final ObteriaCloakedCAECMEMMCountListener listener) {
        if (listener == null) {
            return;
        }
        // Removed locally before the remote call, so the listener stays unregistered even if the
        // remote call fails or no service is bound.
        obteriaCloakedCAECMEMMCountListeners.remove(listener);
        final ICAManagerService s = CAManagerCallBack.getService();
        if(s != null) {
            try {
                s.removeECMEMMCountListener();
            } catch (RemoteException e) {
                Log.w(TAG, "Exception while calling CAManagerService.removeECMEMMCountListener", e);
            }
        } else {
            Log.w(TAG, "CAManagerService null, can't call removeECMEMMCountListener");
        }
    }

    /**
     * The replay runs on the caller's thread before the listener joins the set, so the first event
     * it sees is the stored one.
     */
    public static void addIFCPListener(final IFCPListener listener) {
        if (listener == null) {
            return;
        }
        // replay the last received IFCP event to the new listener
        if(mfirstIFCPEvent != null) {
            listener.onIFCPEvent(mfirstIFCPEvent);
        }
        ifcpListeners.add(listener);
    }

    public static void removeIFCPListener(final IFCPListener listener) {
        if (listener == null) {
            return;
        }
        ifcpListeners.remove(listener);
    }

    /**
     * Singleton based FSU listener management
     */

    public static void addFSUListener(final FSUListener listener) {
        if (listener == null) {
            return;
        }
        // FSU listeners receive only the three wrapped event kinds built in onFSUEvent.
        fsuListeners.add(listener);
    }

    public static void removeFSUListener(final FSUListener listener) {
        if (listener == null) {
            return;
        }
        fsuListeners.remove(listener);
    }

    public static void addWatermarkEventListener(final WatermarkEventListener listener) {
        if (listener == null) {
            return;
        }
        watermarkEventListeners.add(listener);
    }

    public static void removeWatermarkEventListener(final WatermarkEventListener listener) {
        // No null check is needed here because removing null from the set returns false.
        watermarkEventListeners.remove(listener);
    }

    /**
     * @param bitmapEvent watermark render event; dropped when it carries no bitmap
     */
    @Override
    public void onWatermarkRenderBitmapEvent(WatermarkRenderBitmapEvent bitmapEvent) {
        // A bitmap event without a bitmap reaches no listener.
        if (bitmapEvent.getBitmap() == null) {
            Log.w(TAG, "Don't send watermark event with null bitmap.");
            return;
        }

        for (WatermarkEventListener watermarkEventListener : watermarkEventListeners) {
            watermarkEventListener.onWatermarkRenderBitmapEvent(bitmapEvent);
        }
    }

    @Override
    public void onObteriaCloakedCAServiceEvent (
            ObteriaCloakedCAServiceEvent event) {

        // The event is passed unchanged; no filtering by the requested event codes happens
        // locally.
        for (ObteriaCloakedCAServiceListener cloakedCAServiceListener : obteriaCloakedCAServiceListeners) {
            cloakedCAServiceListener.onCloakedCAServiceEvent(event);
        }
    }

    /**
     * The short codes are widened to int because the remote call takes an int array, so {3, 7}
     * becomes {3, 7} and a negative short keeps its sign. A null array stays null. The listener is
     * added locally only after the remote call succeeds.
     */
    public static void addObteriaCloakedCAServiceListener(final short[] events, final ObteriaCloakedCAServiceListener listener) {
        if (listener == null) {
            return;
        }
        ICAManagerService s = CAManagerCallBack.getService();
        if(s != null) {
            try {
                int[] eventsInt = null;
                if(events == null) {
                    eventsInt = null;
                } else {
                    eventsInt = new int[events.length];
                    for(int i = 0; i < eventsInt.length; i++) {
                        eventsInt[i] = events[i];
                    }
                }
                s.addObteriaCloakedCAServiceListener(eventsInt);
                obteriaCloakedCAServiceListeners.add(listener);
            } catch (RemoteException e) {
                Log.w(TAG, "Exception while calling CAManagerService.addObteriaCloakedCAServiceListener", e);
            }
        } else {
            Log.w(TAG, "CAManagerService null, can't call addObteriaCloakedCAServiceListener");
        }

    }

    /**
     * The listener is removed locally first, and the remote remove, which takes no argument, is
     * called on every removal even when other listeners remain.
     */
    public static void removeObteriaCloakedCAServiceListener(final ObteriaCloakedCAServiceListener listener) {
        if (listener == null) {
            return;
        }
        obteriaCloakedCAServiceListeners.remove(listener);
        ICAManagerService s = CAManagerCallBack.getService();
        if(s != null) {
            try {
                s.removeObteriaCloakedCAServiceListener();
            } catch (RemoteException e) {
                Log.w(TAG, "Exception while calling CAManagerService.removeObteriaCloakedCAServiceListener", e);
            }
        } else {
            Log.w(TAG, "CAManagerService null, can't call removeObteriaCloakedCAServiceListener");
        }
    }
}
