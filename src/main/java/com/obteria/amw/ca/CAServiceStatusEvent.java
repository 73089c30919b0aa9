package com.obteria.amw.ca;

public class CAServiceStatusEvent extends CAServiceEvent {

    /**
     * Create a status event from a service event.
     *
     * @param iEvent The service event.
     */
    public CAServiceStatusEvent(CAServiceEvent iEvent) {
        // Copies references unchanged, and exposes the protected status publicly.
        super(iEvent.cAServiceStatus, iEvent.getType(), iEvent.getCaService());
    }

    public CAServiceStatus getServiceStatus() {
        return this.cAServiceStatus;
    }
}
