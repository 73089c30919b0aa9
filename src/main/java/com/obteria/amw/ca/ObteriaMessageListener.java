package com.obteria.amw.ca;

/**
 * Interface for the Obteria Message Listener.
 */
public interface ObteriaMessageListener
{
    /**
     * Called when an ObteriaMessageEvent occurs.
     * 
     * @param   event           The received event.
     */
    void onMessageEvent(ObteriaMessageEvent event);
}
