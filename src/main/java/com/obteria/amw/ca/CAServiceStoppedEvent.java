package com.obteria.amw.ca;

public class CAServiceStoppedEvent extends CAServiceEvent {

    /**
     * Create a stopped event from a service event.
     *
     * @param iEvent The service event.
     */
    public CAServiceStoppedEvent(CAServiceEvent iEvent) {
        // Copies references unchanged; the event type is not checked.
        super(iEvent.cAServiceStatus, iEvent.getType(), iEvent.getCaService());
    }
}
