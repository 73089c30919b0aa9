package com.obteria.amw.impl;

import java.util.concurrent.TimeUnit;

/**
 * A count down latch whose count can be restored: after reset(), await() waits again for as many
 * countDown() calls as the latch was created with. The JDK latch cannot be reset, so every call
 * goes to an inner latch that reset() replaces.
 */
public class ResettableCountDownLatch extends java.util.concurrent.CountDownLatch implements CountDownLatch {
    private final int initialCount;
    private volatile java.util.concurrent.CountDownLatch latch;

    public ResettableCountDownLatch(int count) {
        super(count);
        initialCount = count;
        latch = new java.util.concurrent.CountDownLatch(count);
    }

    public void reset() {
        latch = new java.util.concurrent.CountDownLatch(initialCount);
    }

    @Override
    public void countDown() {
        latch.countDown();
    }

    @Override
    public void await() throws InterruptedException {
        latch.await();
    }

    @Override
    public boolean await(long timeout, TimeUnit unit) throws InterruptedException {
        return latch.await(timeout, unit);
    }

    @Override
    public long getCount() {
        return latch.getCount();
    }

    @Override
    public String toString() {
        return "ResettableCountDownLatch[Count = " + getCount() + " of " + initialCount + "]";
    }
}
