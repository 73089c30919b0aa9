package com.obteria.amw.ca;

/**
 * Listener for received fingerprints.
 */
public interface ObteriaFingerprintListener {
    void onFingerprintReceived(ObteriaFingerprintEvent event);
}
