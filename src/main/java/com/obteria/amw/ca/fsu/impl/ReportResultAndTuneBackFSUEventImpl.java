package com.obteria.amw.ca.fsu.impl;

import androidx.annotation.NonNull;

import com.obteria.amw.ca.fsu.FSUSession;
import com.obteria.amw.ca.fsu.ReportResultAndTuneBackFSUEvent;

/**
 * The sub class of FSUEvent which is invoked to propagate the result of the FSU process,
 * to adjust the original stream and display the proper messages to the end user.
 */
public class ReportResultAndTuneBackFSUEventImpl extends ReportResultAndTuneBackFSUEvent {


    /**
     * Getters forward to the wrapped FSUEventImpl. If it was not built for report-result, the
     * result reads as SUCCESS, because result_code defaults to 0.
     */
    private FSUEventImpl mDelegate;

    public ReportResultAndTuneBackFSUEventImpl(@NonNull FSUEventImpl impl) {
        mDelegate = impl;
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

    @Override
    @ResultCodes
    public int getResultCode() {
        return mDelegate.getResultCode();
    }
}
