package com.obteria.amw.ca;

/**
 * Listener for EMM events.
 */
public interface ObteriaEMMListener {
    void onCAEMMEvent(ObteriaEMMEvent event);
}
