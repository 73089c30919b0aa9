package com.obteria.amw.ca.fsu.impl;

import androidx.annotation.NonNull;

import com.obteria.amw.ca.fsu.FSUSession;
import com.obteria.amw.ca.fsu.InformUserToReceiveDataFSUEvent;

/**
 * The sub class of FSUEvent which is invoked to ask and inform the user necessity to perform
 * FSU scan along with other parameters for the interactive informative message.
 */
public class InformUserToReceiveDataFSUEventImpl extends InformUserToReceiveDataFSUEvent {

    /**
     * Getters forward to the wrapped FSUEventImpl. If it was not built as an inform-user event,
     * forcedUpdate reads as false and the durations and rate read as 0.
     */
    private FSUEventImpl mDelegate;

    public InformUserToReceiveDataFSUEventImpl(@NonNull FSUEventImpl impl) {
        mDelegate = impl;
    }

    @Override
    public boolean isForcedUpdate() {
        return mDelegate.isForcedUpdate();
    }

    @Override
    public int getDurationBeforeTuningToFsuTransponder() {
        return mDelegate.getDurationBeforeTuningToFsuTransponder();
    }

    @Override
    public int getDurationStayOnFsuTransponder() {
        return mDelegate.getDurationStayOnFsuTransponder();
    }

    @Override
    public int getRepetitionRate() {
        return mDelegate.getRepetitionRate();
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
