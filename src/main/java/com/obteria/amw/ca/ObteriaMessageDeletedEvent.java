package com.obteria.amw.ca;

/**
 * Event indicating that a message has been deleted.
 */
public class ObteriaMessageDeletedEvent extends ObteriaMessageEvent
{
    /**
     * Creates an instance of ObteriaMessageDeletedEvent.
     * 
     * @param   msgEvent         The message we attached to this event
     */

    public ObteriaMessageDeletedEvent(ObteriaMessageEvent msgEvent)
    {
        // Only the message is taken over from msgEvent, which must not be null.
        super(msgEvent.getMessage());
    }
}
