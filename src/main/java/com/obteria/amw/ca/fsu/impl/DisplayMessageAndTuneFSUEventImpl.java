package com.obteria.amw.ca.fsu.impl;

import androidx.annotation.NonNull;

import com.obteria.amw.ca.fsu.DisplayMessageAndTuneFSUEvent;
import com.obteria.amw.ca.fsu.FSUSession;

/**
 * The sub class of FSUEvent which provides methods which relates to
 * the network, transport stream and service information of the FSU invoked.
 */
public class DisplayMessageAndTuneFSUEventImpl extends DisplayMessageAndTuneFSUEvent {

    /**
     * Every getter forwards to this FSUEventImpl. The constructor accepts an event of any action
     * type. If the event was not built for display-and-tune, the tuning ids read as 0.
     */
    FSUEventImpl mDelegate;

    public DisplayMessageAndTuneFSUEventImpl(@NonNull FSUEventImpl impl) {
        mDelegate = impl;
    }

    @Override
    public int getServiceID() {
        return mDelegate.getServiceID();
    }

    @Override
    public int getTransportID() {
        return mDelegate.getTransportID();
    }

    @Override
    public int getNetworkID() {
        return mDelegate.getNetworkID();
    }

    @Override
    public FSUSession getFSUSession() {
        return mDelegate.getFSUSession();
    }

    @Override
    public int getCaSystemID() {
        return mDelegate.getCaSystemID();
    }

    @Override
    public int getFSUActionType() {
        return mDelegate.getFSUActionType();
    }
}
