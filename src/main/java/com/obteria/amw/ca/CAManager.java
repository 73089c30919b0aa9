package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;

import com.obteria.amw.impl.CAManagerCallBack;

/**
 * This is the public CA Manager class to interface with the CA Manager service.
 * It registers CA systems, reports service status and manages listeners for
 * EMM data, services, smart cards, CA monitoring and watermark events.
 */
public final class CAManager implements Parcelable {
    /**
     * TAG of the CAManager.
     */
    private static final String TAG = "CAManager";
    /**
     * Every public API entry logs its arguments at verbose level under this tag, kept apart from
     * TAG, which carries results and errors.
     */
    private static final String TAG_API = "CAManagerApi";

    /**
     * The instance of the AMW server-side class CAManager.
     */
    private static final CAManager serverSideCAManager = new CAManager();

    /**
     * The handler registered with each CA system handle, for unregisterCASystem.
     */
    private static final SparseArray<CAServiceHandler> caServiceHandlers = new SparseArray<>();

    /**
     * Smart card slots.
     */
    private CASmartCardSlot[] cASmartCardSlots;

    /**
     * Public and replaceable through setCASystem; it is parcelled after the slot array.
     */
    public CASystem caSystem = new CASystem();

    /**
     * Reached only through CREATOR, which unmarshals instances received from a parcel.
     */
    @SuppressWarnings("unused")
    private CAManager(final Parcel in) {
        readFromParcel(in);
    }

    public CAManager() {
    }

    /**
     * Unlike getInstance(), this does not consult CAManagerCallBack.
     */
    public static CAManager getServerInstance() {
        return serverSideCAManager;
    }

    // ------------------ Parcelable implementation

    final public static Parcelable.Creator<CAManager> CREATOR = new Creator<CAManager>() {

        /**
         * Create a CAManager from a parcel.
         *
         * @param in The parcel
         * @return The CAManager
         */
        public CAManager createFromParcel(final Parcel in) {
            // Any failure while reading is logged and turned into a null result, so code
            // unmarshalling a CAManager must allow for null.
            try {
                return new CAManager(in);
            } catch (Exception e) {
                Log.e(TAG, "Exception creating CAManager from parcel", e);
                return null;
            }
        }

        public CAManager[] newArray(final int size) {
            return new CAManager[size];
        }
    };


    /**
     * Always return 0.
     */
    final public int describeContents() {
        return 0;
    }

    /**
     * Returns the client-side CA Manager instance.
     */
    public static CAManager getInstance() {
        Log.v(TAG_API, "getInstance()");
        // Delegates entirely to CAManagerCallBack; this class keeps no reference to the returned
        // manager.
        CAManager cam = CAManagerCallBack.getCAManager();
        return cam;
    }

    /**
     * Add to the list of listeners of the CA Manager to receive EMM data
     * for the given CA system IDs.
     *
     * @param caSystemIDs List of CA system IDs to monitor.
     * @param listener    The listener.
     */
    public void addEMMListener(int[] caSystemIDs, ObteriaEMMListener listener) {
        // Concatenating an int[] logs the array's identity string, not its elements.
        Log.v(TAG_API, "addEMMListener(caSystemIDs=" + caSystemIDs + ", listener=" + listener + ")");
        CAManagerCallBack.addEMMListener(caSystemIDs, listener);
    }

    /**
     * Remove the EMM listener from the list.
     *
     * @param listener Listener to remove.
     */
    public static void removeEMMListener(ObteriaEMMListener listener) {
        Log.v(TAG_API, "removeEMMListener(listener=" + listener + ")");
        CAManagerCallBack.removeEMMListener(listener);
    }

    public void addServiceListener(int[] caSystemIDs, CAServiceListener listener) {
        Log.v(TAG_API, "addServiceListener(caSystemIDs=" + caSystemIDs + ", listener=" + listener + ")");
        CAManagerCallBack.addServiceListener(caSystemIDs, listener);
    }

    public void removeServiceListener(CAServiceListener listener) {
        Log.v(TAG_API, "removeServiceListener(listener=" + listener + ")");
        CAManagerCallBack.removeServiceListener(listener);
    }

    /**
     * Register a CA system with the CA Manager service.
     * <p>
     * The handler is attached locally to the CA system ID, then the CA system
     * is registered with the remote service.
     *
     * @param caSystemID    the CA system identifier.
     * @param caSystemName  the CA system name.
     * @param newCAServiceHandler attached to this CA System
     *
     * @return handle for CA system, or -1 in case of an error
     */
    public int registerCASystem(int caSystemID, String caSystemName, CAServiceHandler newCAServiceHandler) {
        Log.v(TAG_API, "registerCASystem(caSystemId=" + caSystemID + ", caSystemName=" + caSystemName +
                ", handler" + newCAServiceHandler + ")");
        int casystemHandle = -1;
        // These checks run before any registration, so a null name or handler throws instead of
        // returning -1 and leaves nothing attached.
        if (caSystemName == null) {
            throw new NullPointerException("name is null");
        } else if (newCAServiceHandler == null) {
            throw new NullPointerException("handler is null");
        }

        if (CAManagerCallBack.getService() != null) {
            // The handler is attached locally before the remote call; a false result is treated as
            // the ID already having a handler, and the service is then not contacted.
            if (CAManagerCallBack.registerCAServiceHandler(caSystemID, newCAServiceHandler)) {

                try {
                    casystemHandle = CAManagerCallBack.getService().registerCASystem(caSystemID, caSystemName);
                    Log.d(TAG, " calling remote registerCASystem, casystemHandle " + casystemHandle);
                } catch (RemoteException e1) {
                    casystemHandle = -1;
                    Log.d(TAG, "Remote exception while registerCASystem " + e1);
                }
                if (casystemHandle == -1) {
                    CAManagerCallBack.unregisterCAServiceHandler(caSystemID);
                }
            } else {
                Log.e(TAG, "CA System already registered.");
                casystemHandle = -1;
            }
        } else {
            Log.e(TAG, " CA Manager Service proxy not found.");
            casystemHandle = -1;
        }
        // Only a handle other than -1 is recorded; setServiceStatus and unregisterCASystem accept
        // a handle only if isCASystemHandleRegistered reports it.
        if (casystemHandle != -1) {
            CAManagerCallBack.addCASystemHandle(casystemHandle);
            caServiceHandlers.put(casystemHandle, newCAServiceHandler);
        }
        return casystemHandle;

    }

    public void unregisterCASystem(int caSystemHandle) {
        Log.v(TAG_API, "unregisterCASystem(caSystemHandle=" + caSystemHandle + ")");

        // -1 is the failure result of registerCASystem, so it is ignored without contacting the
        // service; unknown handles are also skipped, with nothing logged.
        if (caSystemHandle != -1) {
            if (CAManagerCallBack.isCASystemHandleRegistered(caSystemHandle)) {
                if (CAManagerCallBack.getService() != null) {
                    // now unregister from the remote manager
                    try {
                        CAManagerCallBack.getService().unregisterCASystem(caSystemHandle);
                    } catch (RemoteException e) {
                        Log.d(TAG, "Remote exception while registerCASystem " + e);
                    }
                } else {
                    Log.e(TAG, " CA Manager Service proxy not found.");
                }
                CAManagerCallBack.removeCASystemHandle(caSystemHandle);
                CAManagerCallBack.unregisterCAServiceHandler(caServiceHandlers.get(caSystemHandle));
                caServiceHandlers.remove(caSystemHandle);
            }
        }
    }

    /**
     * Sets the status of a service managed by this CA System.
     * <p>
     * The status is only forwarded for a registered CA system handle.
     *
     * @param handle  Handle of the CA system.
     * @param requestID ID of the service request.
     * @param status  New status of the service.
     */
    public void setServiceStatus(int handle, int requestID, CAStatus status) {
        Log.v(TAG_API, "setServiceStatus(caSystemHandle=" + handle + ", requestId=" + requestID + ", status=" + status + ")");
        // The status is forwarded only when a service proxy exists and the handle is registered;
        // otherwise it is logged and dropped, and nothing is thrown.
        if (CAManagerCallBack.getService() != null) {
            if (CAManagerCallBack.isCASystemHandleRegistered(handle)) {

                try {
                    CAManagerCallBack.getService().onServiceStatus(handle, requestID, status);
                } catch (RemoteException e1) {
                    Log.d(TAG, "Remote exception while onServiceStatus " + e1);
                }

            } else {
                Log.e(TAG, "Can't setServiceStatus on unregistered CASystem");
            }
        } else {
            Log.e(TAG, " CA Manager Service proxy not found.");

        }
    }

    /**
     * The argument is only logged; every caller gets the same caSystem field.
     */
    public CASystem getCASystem(String forUser) {
        Log.v(TAG_API, "getCASystem(name=" + forUser + ")");
        return caSystem;
    }

    public void setCASystem(CASystem caSystem) {
        Log.v(TAG_API, "setCASystem(caSystem=" + caSystem + ")");
        this.caSystem = caSystem;
    }

    /**
     * Gets the list of services from the CA Manager service.
     *
     * @return the list of services, or an empty list on a remote error.
     */

    public CAService[] getServices() {
        Log.v(TAG_API, "getServices()");
        CAService caServices[] = new CAService[]{};
        try {
            // A missing service proxy or a RemoteException gives an empty array; any other result
            // comes straight from the service.
            final ICAManagerService service = CAManagerCallBack.getService();
            if (service != null) {
                caServices = service.getCAServices();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Exception while calling getServices", e);
            caServices = new CAService[]{};
        }
        return caServices;
    }

    /**
     * Start listening for card events.
     *
     * @param caSystemIDs List of CA system IDs for which card events are being listened to.
     * @param listener    Card listener.
     */
    final public void addCardListener(int[] caSystemIDs, CASmartCardListener listener) {
        Log.v(TAG_API, "addCardListener(caSystemIDs=" + caSystemIDs + ", listener=" + listener + ")");
        CAManagerCallBack.addCardListener(caSystemIDs, listener);
    }

    /**
     * Stop listening for card events.
     *
     * @param listener Card listener to remove.
     */
    final public void removeCardListener(CASmartCardListener listener) {
        Log.v(TAG_API, "removeCardListener(listener=" + listener + ")");
        CAManagerCallBack.removeCardListener(listener);
    }

    /**
     * Start listening for CA Monitoring events (ECM, EMM).
     *
     * @param caSystemIDs List of CA system IDs for which CA monitoring events are being listened to.
     * @param listener    CA monitoring listener.
     */
    final public void addMonitoringListener(int[] caSystemIDs, ObteriaCloakedCAECMEMMMonitoringListener listener) {
        Log.v(TAG_API, "addMonitoringListener(caSystemIDs=" + caSystemIDs + ", listener=" + listener + ")");
        // null is passed as the first argument here, and removeMonitoringListener passes null in
        // the same position.
        CAManagerCallBack.addMonitoringListener(null, caSystemIDs, listener);
    }

    /**
     * Stop listening for CA monitoring events (ECM, EMM).
     *
     * @param listener CA Monitoring Listener to stop.
     */
    public void removeMonitoringListener(ObteriaCloakedCAECMEMMMonitoringListener listener) {
        Log.v(TAG_API, "removeMonitoringListener(listener=" + listener + ")");
        CAManagerCallBack.removeMonitoringListener(null, listener);
    }

    /**
     * Add a listener for watermark events.
     *
     * @param listener Listener for watermark events.
     */
    public void addWatermarkEventListener(WatermarkEventListener listener) {
        Log.v(TAG_API, "addWatermarkEventListener(listener=" + listener + ")");
        CAManagerCallBack.addWatermarkEventListener(listener);
    }

    /**
     * Remove a watermark events listener.
     *
     * @param listener Listener to remove.
     */

    public void removeWatermarkEventListener(WatermarkEventListener listener) {
        Log.v(TAG_API, "removeWatermarkEventListener(listener=" + listener + ")");
        CAManagerCallBack.removeWatermarkEventListener(listener);
    }

    /**
     * Gets the list of slots.
     *
     * @return list of slots.
     */
    final public CASmartCardSlot[] getSlots() {
        Log.v(TAG_API, "getSlots()");
        // Returns the stored array itself, not a copy; it is null until setSlots or unmarshalling
        // supplies one.
        return cASmartCardSlots;
    }

    public void setSlots(CASmartCardSlot[] cASmartCardSlots) {
        Log.v(TAG_API, "setSlots(cASmartCardSlots=" + cASmartCardSlots + ")");
        this.cASmartCardSlots = cASmartCardSlots;
    }

    public void writeToParcel(final Parcel dest, final int flags) {
        // Slots are written before caSystem; readFromParcel must read them in the same order.
        dest.writeTypedArray(cASmartCardSlots, flags);
        dest.writeParcelable(caSystem, flags);
    }

    private void readFromParcel(final Parcel in) {
        // createTypedArray gives null when a null array was written.
        cASmartCardSlots = in.createTypedArray(CASmartCardSlot.CREATOR);
        caSystem = in.readParcelable(CASystem.class.getClassLoader());
    }
}
