/*
 * Declares the callbacks for IMW initialization results and stop events.
 */
package com.obteria.amw;

public interface IMWManagerListener {

    void onIMWInitialized(boolean isSuccess);

    void onIMWStopped();
}
