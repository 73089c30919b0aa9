package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import com.obteria.amw.impl.CAManagerCallBack;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * An object that handles Obteria messages and other high level interactions with the
 * ApplicationMiddleware.
 */
public final class CASystem implements Parcelable {
    public static final String OBTERIA = "OBTERIA_CA";

    /**
     * The size of the OBTERIA mailbox (max messages in mailbox).
     */
    public static final int MAILBOX_SIZE = 20;
    /**
     * Flag to suspend operator service
     */
    public static final  int FLAG_FTA_BLOCKING_OPERATOR_SERVICES = 1;
    /**
     * Flag to suspend service associated with non-owner smartcards
     */
    public static final  int FLAG_FTA_BLOCKING_FOREIGN_SERVICES  = 1 << 1;
    /**
     * Flag to suspend all services
     */
    public static final  int FLAG_FTA_BLOCKING_ALL_SERVICES      = 3;
    private ObteriaMessage[] messages;
    public ObteriaCloakedCALibrary caLibrary;
    private static final String TAG_API = "CASystemApi";
    private static final String TAG = "CASystem";
    private static final int DEFAULT_MAILBOX_SIZE = 20;
    private static final int DELETE_SUCCESS = 0;
    private static final int DELETE_FAILED = 1;
    private static final int DELETED_BY_IMW = 2;
    private ObteriaLoaderStatus obteriaLoaderStatus;
    /**
     * The lock object comes from CAManagerCallBack, so every CASystem instance, and any code using
     * that lock, serializes on the same monitor.
     */
    private Object messagesLock = CAManagerCallBack.getMessagesLock();
    String DEFAULT_FTA_BLOCKING_ERROR_CODE = "E66-32";

    public CASystem() {
    }

    private CASystem(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Returns the number of messages in the Obteria mailbox that match the
     * filter.  This method synchronizes on internal message lock.
     *
     * @param filter the filter that the messages must match (can be null)
     * @return the number of messages that match the filter
     */
    public int getMessageCount(ObteriaMessageFilter filter) {
        Log.v(TAG_API, "getMessageCount(filter=" + filter + ")");
        synchronized (messagesLock) {
            int nbMessages;
            if (filter == null) {
                // messages must have been set through setMessages or a parcel before counting; a
                // null filter counts every entry.
                nbMessages = messages.length;
            } else {
                nbMessages = 0;
                for (ObteriaMessage msg : messages) {
                    if (filter.matches(msg)) {
                        nbMessages++;
                    }
                }
            }
            return nbMessages;
        }
    }

    /**
     * Returns messages from Obteria mailbox that are within the requested range
     * and match the filter.
     * <p/>
     * <p>If no message in the range matches the filter, this method returns
     * an empty array.</p>
     * <p/>
     * <p>If the filter is set to null, the range is simply a direct index into
     * the table.<p>
     *
     * @param startIndex the first mailbox index of the range
     * @param nbMessages the mailbox index that ends the range (exclusive)
     * @return an array of messages satisfying the request
     */
    public ObteriaMessage[] getMessages(int startIndex,
                                       int nbMessages,
                                       ObteriaMessageFilter filter) {
        Log.v(TAG_API, "getMessages(startIndex=" + startIndex + ", nbMessages="
                + nbMessages + ", filter=" + filter + ")");
        // nbMessages is the exclusive end index, not a count: startIndex 5 and nbMessages 8 give a
        // 3-slot array holding mailbox entries 5, 6 and 7. An end below the start throws
        // NegativeArraySizeException, and an end past the mailbox length throws
        // ArrayIndexOutOfBoundsException.
        ObteriaMessage[] returnedMessages = new ObteriaMessage[nbMessages - startIndex];
        synchronized (messagesLock) {
            if (filter == null) {
                for (int ii = startIndex; ii < nbMessages; ii++) {
                    returnedMessages[ii - startIndex] = messages[ii];
                }
            } else {
                ArrayList<ObteriaMessage> list = new ArrayList<ObteriaMessage>();
                for (int ii = startIndex; ii < nbMessages; ii++) {
                    if (filter.matches(messages[ii])) {
                        list.add(messages[ii]);
                    }
                }
                // With a filter, the range still indexes the unfiltered mailbox, and the result
                // shrinks to just the matches in that range, possibly to an empty array.
                returnedMessages = new ObteriaMessage[list.size()];
                for (int ii = 0; ii < list.size(); ii++) {
                    returnedMessages[ii] = list.get(ii);
                }
            }
        }
        return returnedMessages;
    }

    /**
     * Delete the requested message.
     *
     * @param msg the message to delete
     * @return true if the deletion was successful, false otherwise
     */
    public boolean delete(ObteriaMessage msg) {
        Log.v(TAG_API, "delete(msg=" + msg + ")");
        if (null != CAManagerCallBack.getMessageManagerCallback()) {
            long timeIndex = msg.getReceptionTime().getTime();
            try {
                Log.d(TAG, "Requesting message delete to IMW for time index " + timeIndex);
                // The remote delete runs outside messagesLock, and the local array is rebuilt only
                // after the remote side confirms. On any other result or a RemoteException, the
                // mailbox stays untouched and false is returned.
                int result = CAManagerCallBack.getMessageManagerCallback().delete(timeIndex);
                Log.d(TAG, "deleting message result " + result);
                // DELETED_BY_IMW counts as success too, so the local copy is pruned whenever the
                // remote side no longer holds the message.
                if (result == DELETE_SUCCESS || result == DELETED_BY_IMW) {
                    synchronized (messagesLock) {
                        ArrayList<ObteriaMessage> list = new ArrayList<ObteriaMessage>();
                        for (int ii = 0; ii < messages.length; ii++) {
                            // Messages are matched by reception time in milliseconds, so every
                            // entry sharing msg's timestamp is dropped, not only msg itself.
                            if (msg.getReceptionTime().getTime() != messages[ii].getReceptionTime().getTime()) {
                                list.add(messages[ii]);
                            }
                        }
                        ObteriaMessage[] newMessages = new ObteriaMessage[list.size()];
                        for (int ii = 0; ii < list.size(); ii++) {
                            newMessages[ii] = list.get(ii);
                        }
                        messages = newMessages;
                    }
                    Log.d(TAG, "new message count " + messages.length);
                    return true;
                }
            } catch (RemoteException rex) {
                Log.d(TAG, "Could not delete message " + rex);
            }
        } else {
            Log.d(TAG, "IMessageManagerCallback could not be instantiated");
        }
        return false;
    }

    /**
     * Set the status of an Obteria message. The message is identified by its reception time.
     *
     * @param msg    the message that will be updated
     * @param status the status to set
     * @return true if the status was updated, false otherwise
     */
    public boolean setStatus(ObteriaMessage msg, ObteriaMessageStatus status) {
        Log.v(TAG_API, "setStatus(msg=" + msg + ", status=" + status + ")");
        boolean isSuccess;

        // Unlike delete, this holds messagesLock across the remote call, so readers of the mailbox
        // wait for it.
        synchronized (messagesLock) {
            if (null != CAManagerCallBack.getMessageManagerCallback()) {
                long timeIndex = msg.getReceptionTime().getTime();
                try {
                    isSuccess = CAManagerCallBack.getMessageManagerCallback().setStatus(timeIndex, status.getName());
                    if (isSuccess) {
                        for (int ii = 0; ii < messages.length; ii++) {
                            // All entries with the same reception time get the new status, in
                            // place. The arrays handed out by getMessages hold these same objects,
                            // so they see the change.
                            if (msg.getReceptionTime().getTime() == messages[ii].getReceptionTime().getTime()) {
                                messages[ii].setStatus(status);
                                Log.d(TAG, "Done new status :" + messages[ii].getStatus().getName());
                            }
                        }
                    }
                    // The remote result is returned even when no local entry had a matching
                    // reception time.
                    return isSuccess;
                } catch (RemoteException rex) {
                    Log.d(TAG, "Could not set message status " + rex);
                }
            } else {
                Log.d(TAG, "IMessageManagerCallback could not be instantiated or TV input died");
            }
        }
        return false;
    }

    public ObteriaMessage getMessage(int index, ObteriaMessageFilter filter) {
        Log.v(TAG_API, "getMessage(index=" + index + ", filter=" + filter + ")");
        // This reads under messagesLock. The index addresses the unfiltered mailbox, and null
        // means that entry does not match the filter.
        synchronized (messagesLock) {
            if (filter == null || filter.matches(messages[index])) {
                return messages[index];
            } else {
                return null;
            }
        }
    }

    private int findMessageIndex(ObteriaMessage msg) {
        for (int ii = 0; ii < messages.length; ii++) {
            // This uses equals(), whereas delete and setStatus identify messages by reception
            // time. It returns -1 when there is no match.
            if (msg.equals(messages[ii])) {
                return ii;
            }
        }
        return -1;
    }

    /**
     * Returns the Library for this middleware.
     *
     * @return the library for this Obteria system
     */
    public ObteriaCloakedCALibrary getLibrary() {
        Log.v(TAG_API, "getLibrary()");
        return caLibrary;
    }

    /**
     * Sets the current library (Obteria configuration).
     *
     * @param caLibrary the current library
     */
    public void setLibrary(ObteriaCloakedCALibrary caLibrary) {
        Log.v(TAG_API, "setLibrary(caLibrary=" + caLibrary + ")");
        this.caLibrary = caLibrary;
    }

    /**
     * Return the status of the loader.
     *
     * @return the status of the loader/AML
     */
    public ObteriaLoaderStatus getLoaderStatus() {
        Log.v(TAG_API, "getLoaderStatus()");
        return obteriaLoaderStatus;
    }

    /**
     * Sets the current status of the Obteria loader.
     *
     * @param ls the loader status object
     */
    public void setLoaderStatus(ObteriaLoaderStatus ls) {
        Log.v(TAG_API, "setLoaderStatus(status=" + ls + ")");
        obteriaLoaderStatus = ls;
    }

    /**
     * Adds the message listener.
     *
     * @param caSystemIDs the array of CA system ids that are of interest
     * @param listener    the listener that methods will be called on new message
     */
    public void addMessageListener(int[] caSystemIDs, ObteriaMessageListener listener) {
        Log.v(TAG_API, "addMessageListener(caSystemIDs=" + caSystemIDs
                + ", listener=" + listener + ")");
        CAManagerCallBack.addMessageListener(caSystemIDs, listener);
    }

    /**
     * Removes the message listener.
     *
     * @param listener the listener
     */
    public void removeMessageListener(ObteriaMessageListener listener) {
        Log.v(TAG_API, "removeMessageListener(listener=" + listener + ")");
        CAManagerCallBack.removeMessageListener(listener);
    }

    /**
     * Adds the fingerprint listener.
     *
     * @param caSystemIDs the array of CA system ids that are of interest
     * @param listener    the listener
     */
    public void addFingerprintListener(int[] caSystemIDs, ObteriaFingerprintListener listener) {
        Log.v(TAG_API, "addFingerprintListener(caSystemIDs=" + caSystemIDs
                + ", listener=" + listener + ")");
        CAManagerCallBack.addFingerprintListener(caSystemIDs, listener);
    }

    /**
     * Removes the fingerprint listener.
     *
     * @param listener the listener
     */
    public void removeFingerprintListener(ObteriaFingerprintListener listener) {
        Log.v(TAG_API, "removeFingerprintListener(listener=" + listener + ")");
        CAManagerCallBack.removeFingerprintListener(listener);
    }

    /**
     * Adds the fingerprint display listener.
     *
     * @param caSystemIDs the array of CA system ids that are of interest
     * @param listener    the listener
     */
    public void addFingerprintDisplayListener(int[] caSystemIDs, ObteriaFingerprintDisplayListener listener) {
        Log.v(TAG_API, "addFingerprintDisplayListener(caSystemIDs=" + caSystemIDs
                + ", listener=" + listener + ")");
        CAManagerCallBack.addFingerprintDisplayListener(caSystemIDs, listener);
    }

    /**
     * Removes the fingerprint display listener.
     *
     * @param listener the listener
     */
    public void removeFingerprintDisplayListener(ObteriaFingerprintDisplayListener listener) {
        Log.v(TAG_API, "removeFingerprintDisplayListener(listener=" + listener + ")");
        CAManagerCallBack.removeFingerprintDisplayListener(listener);
    }

    /**
     * Informs the middleware to allow suspended FTA Services.
     */
    public void allowFTAServices() {
        Log.v(TAG_API, "allowFTAServices()");
        // A RemoteException is only logged, so the caller gets no signal that FTA services stayed
        // suspended.
        if (CAManagerCallBack.getService() != null) {
            try {
                CAManagerCallBack.getService().allowFTAServices();
            } catch (RemoteException e) {
                Log.d(TAG, "Remote exception while allowFTAServices " + e);
            }
        } else {
            Log.e(TAG, " CA Manager Service proxy not found.");
        }

    }

    /**
     * Informs the middleware to suspend FTA services.
     *
     * @param errorCodePrefix The error code prefix to be displayed along with the message.
     * @param flags           The flag to identify the type of channel to suspend.
     */
    public void disallowFTAServices(String errorCodePrefix, @FTAFlags int flags) {
        Log.v(TAG_API, "disallowFTAServices(ftaBlockingErrorCode=" + errorCodePrefix + ", flags" + flags + ")");
        if (CAManagerCallBack.getService() != null) {
            try {
                // flags is expected to be one of the FLAG_FTA_BLOCKING_ constants. As with
                // allowFTAServices, a remote failure is only logged.
                CAManagerCallBack.getService().disallowFTAServices(errorCodePrefix, flags);
            } catch (RemoteException e) {
                Log.d(TAG, "Remote exception while disallowFTAServices " + e);
            }
        } else {
            Log.e(TAG, " CA Manager Service proxy not found.");
        }

    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match readFromParcel: messages, then library, then loader status.
        dest.writeTypedArray(messages, flags);
        dest.writeParcelable(caLibrary, flags);
        dest.writeParcelable(obteriaLoaderStatus, flags);
    }

    private void readFromParcel(Parcel in) {
        messages = in.createTypedArray(ObteriaMessage.CREATOR);
        caLibrary = in.readParcelable(ObteriaCloakedCALibrary.class.getClassLoader());
        obteriaLoaderStatus = in.readParcelable(ObteriaLoaderStatus.class.getClassLoader());
    }

    public static final Creator<CASystem> CREATOR = new Creator<CASystem>() {
        public CASystem createFromParcel(Parcel source) {
            try {
                // A malformed parcel yields null rather than an exception, so callers of CREATOR
                // must check for null.
                return new CASystem(source);
            } catch (Exception e) {
                Log.e(TAG, "Exception creating CASystem from parcel", e);
                return null;
            }
        }

        public CASystem[] newArray(int size) {
            return new CASystem[size];
        }
    };

    /**
     * The given array is stored as is. delete later swaps in a new array, while setStatus changes
     * its elements in place.
     */
    public void setMessages(ObteriaMessage[] messages) {
        this.messages = messages;
    }

    /**
     * SOURCE retention means this annotation is dropped at compile time and has no effect at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FTAFlags {
    }

}
