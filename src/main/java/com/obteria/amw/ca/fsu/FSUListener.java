package com.obteria.amw.ca.fsu;

/**
 * Listener for FSU events, delivered as the subtype matching their action type.
 */
public interface FSUListener {
    void onFSUEvent(FSUEvent event);
}
