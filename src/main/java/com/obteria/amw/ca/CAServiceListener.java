package com.obteria.amw.ca;

/**
 * Listener for CA service started, status and stopped events.
 */
public interface CAServiceListener {
    void onCAServiceEvent(CAServiceEvent event);
}
