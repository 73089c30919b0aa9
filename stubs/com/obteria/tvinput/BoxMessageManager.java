// Stands in for the box's CA mailbox manager: it deletes and marks the messages the box's CA
// service holds, found by their reception time, and tells the client's CA callback of a deletion.
// Its binder dies with the CA service's when the TV input restarts.
package com.obteria.tvinput;

import android.os.RemoteException;

import com.obteria.amw.ca.IMessageManagerCallback;
import com.obteria.amw.ca.ObteriaMessage;
import com.obteria.amw.ca.ObteriaMessageEvent;
import com.obteria.amw.ca.ObteriaMessageStatus;

public class BoxMessageManager extends IMessageManagerCallback.Stub {
    private static final int DELETE_SUCCESS = 0;
    private static final int DELETE_FAILED = 1;
    private final BoxCAService ca;

    BoxMessageManager(BoxCAService ca) {
        this.ca = ca;
    }

    /** This binder dies with the CA service's when the TV input restarts, which tells the recipients. */
    @Override
    public void linkToDeath(DeathRecipient recipient, int flags) {
        ca.linkToDeath(recipient, flags);
    }

    @Override
    public boolean unlinkToDeath(DeathRecipient recipient, int flags) {
        return ca.unlinkToDeath(recipient, flags);
    }

    @Override
    public int delete(long id) throws RemoteException {
        ObteriaMessage message = ca.message(id);
        if (message == null) {
            return DELETE_FAILED;
        }
        ca.messages.remove(message);
        ca.callback.onMessageEvent(new ObteriaMessageEvent(message), true);
        return DELETE_SUCCESS;
    }

    @Override
    public boolean setStatus(long id, String status) {
        ObteriaMessage message = ca.message(id);
        if (message == null) {
            return false;
        }
        message.setStatus(ObteriaMessageStatus.READ.getName().equals(status) ? ObteriaMessageStatus.READ : ObteriaMessageStatus.NEW);
        return true;
    }
}
