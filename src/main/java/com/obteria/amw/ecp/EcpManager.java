package com.obteria.amw.ecp;

/**
 * ECP manager class
 */
public abstract class EcpManager {
    protected static EcpManager mInstance;

    /**
     * Throws until an implementation has stored an instance. No shown code clears mInstance, so
     * every call after that returns the same object.
     */
    public static EcpManager getInstance() {
        if (mInstance == null) {
            throw new IllegalStateException(
                    "EcpManager has not been initialized, unable to access to its API!");
        }
        return mInstance;
    }

    /**
     * Callback for receiving ECP status events
     */
    public interface EcpStatusListener {
        /**
         * Called when an ECP status event is received.
         *
         * @param status raw status bytes of the event
         */
        void onEcpStatus(byte[] status);
    }

    /**
     * Configure an ECP status listener to receive status events.
     *
     * @param listener listener to notify, must not be null
     */
    public abstract void setStatusListener(EcpStatusListener listener);

    /**
     * Unset the current ECP status listener.
     */
    public abstract void unsetStatusListener();

    /**
     * Protected so that only subclasses can create the instance kept in mInstance.
     */
    protected EcpManager() {

    }
}
