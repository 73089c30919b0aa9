package com.obteria.amw.ca;

/**
 * Handler of a registered CA system: told when the TV input creates, updates or closes a service.
 */
public interface CAServiceHandler {
    void onServiceCreated(CAService service, PMT pmt, int[] caDescriptor, int status);

    void onServiceUpdated(CAService service, PMT pmt, int[] caDescriptor, int status);

    void onServiceClosed(CAService service);
}
