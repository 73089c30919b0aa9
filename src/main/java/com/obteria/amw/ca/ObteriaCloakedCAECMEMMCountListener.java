package com.obteria.amw.ca;

/**
 * Listener for the ECM/EMM counters of the cloaked CA library.
 */
public interface ObteriaCloakedCAECMEMMCountListener {
    void onEcmEmmCountEvent(ObteriaCloakedCAECMEMMCountEvent event);
}
