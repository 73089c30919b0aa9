package com.obteria.amw.ca;

/**
 * Event indicating that a messages status has been changed.
 */
public class ObteriaMessageStatusUpdatedEvent extends ObteriaMessageEvent
{
    /**
     * Creates an instance of ObteriaMessageStatusUpdatedEvent.
     * 
     * @param   msgEvent        The message we attached to this event
     */

    public ObteriaMessageStatusUpdatedEvent(ObteriaMessageEvent msgEvent)
    {
        super(msgEvent.getMessage());
    }

    /**
     * Returns the new status of message upon receiving this event.
     * 
     * @return  New message status
     */
    public ObteriaMessageStatus getStatus()
    {
        // Read from the carried message at call time, so a later setStatus on that message changes
        // what this returns.
        return getMessage().getStatus();
    }
}
