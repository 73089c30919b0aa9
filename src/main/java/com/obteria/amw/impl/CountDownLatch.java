package com.obteria.amw.impl;

/**
 * The latch the service callbacks count down once their service has arrived.
 */
public interface CountDownLatch {
    void countDown();
}
