package com.obteria.amw.ca;

public class CAServiceStartedEvent extends CAServiceEvent {

    /**
     * Create a started event from a service event.
     *
     * @param iEvent The service event.
     */
    public CAServiceStartedEvent(CAServiceEvent iEvent) {
        // Copies the three references; the type is taken as it is, not set to SERVICE_STARTED.
        super(iEvent.cAServiceStatus, iEvent.getType(), iEvent.getCaService());
    }

    public CAServiceStatus getServiceStatus() {
        return this.cAServiceStatus;
    }
}
