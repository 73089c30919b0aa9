package com.obteria.amw.ca;

/**
 * Listener for IFCP image and package download events.
 */
public interface IFCPListener {
    void onIFCPEvent(IFCPEvent event);
}
