package com.obteria.amw.ca;

/**
 * Event indicating that a new message has been received.
 */
public class ObteriaMessageReceivedEvent extends ObteriaMessageEvent
{
    /**
     * Creates an instance of ObteriaMessageReceivedEvent.
     * 
     * @param   msgEvent         The message we attached to this event
     */

    public ObteriaMessageReceivedEvent(ObteriaMessageEvent msgEvent)
    {
        // Only the message is taken over from msgEvent, which must not be null.
        super(msgEvent.getMessage());
    }
}
