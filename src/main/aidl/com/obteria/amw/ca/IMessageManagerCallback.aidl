package com.obteria.amw.ca;

// Declares the hand-written IMessageManagerCallback.java for imports; the build does not generate it.
interface IMessageManagerCallback {
    int delete(long id);
    boolean setStatus(long id, String status);
}
