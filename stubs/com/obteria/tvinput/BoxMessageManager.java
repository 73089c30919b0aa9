// Stands in for the box's CA mailbox manager, which deletes and marks the messages it holds; the
// box starts with no message, so nothing is found.
package com.obteria.tvinput;

import com.obteria.amw.ca.IMessageManagerCallback;

public class BoxMessageManager extends IMessageManagerCallback.Stub {
    private static final int DELETE_FAILED = 1;

    @Override
    public int delete(long id) {
        return DELETE_FAILED;
    }

    @Override
    public boolean setStatus(long id, String status) {
        return false;
    }
}
