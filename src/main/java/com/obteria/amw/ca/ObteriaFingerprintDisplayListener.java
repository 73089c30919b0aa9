package com.obteria.amw.ca;

/**
 * Listener told when the fingerprint is shown or hidden.
 */
public interface ObteriaFingerprintDisplayListener {
    void onFingerprintDisplayChanged(boolean visible);
}
