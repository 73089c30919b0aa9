package com.obteria.amw.ca;

/**
 * Listener for cloaked CA service events.
 */
public interface ObteriaCloakedCAServiceListener {
    void onCloakedCAServiceEvent(ObteriaCloakedCAServiceEvent event);
}
