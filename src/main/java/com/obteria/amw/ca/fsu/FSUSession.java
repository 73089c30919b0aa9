/*
 * Abstract FSU session exposing only an integer id, which subclasses supply and toString formats.
 */
package com.obteria.amw.ca.fsu;

import androidx.annotation.NonNull;

/**
 * A FSU session.
 */
public abstract class FSUSession {

    @NonNull
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("FSUSession[");
        // A session id of 7 renders as FSUSession[7].
        sb.append(getSessionID()).append(']');
        return sb.toString();
    }

    /**
     * @return - session id.
     */
    public abstract int getSessionID();
}
