package com.obteria.amw.ca;

/**
 * Listener for smart card product list, data and slot events.
 */
public interface CASmartCardListener {
    void onCASmartCardEvent(CASmartCardEvent event);
}
