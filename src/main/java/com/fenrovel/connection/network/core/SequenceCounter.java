/*
 * Thread-safe counter starting at 1: next returns the current value and then advances it, reset
 * sets it back to 1, and decrement moves it back by one.
 */
package com.fenrovel.connection.network.core;

import java.util.concurrent.atomic.AtomicLong;

/**
 * session state.
 */
public final class SequenceCounter {
    private AtomicLong value = new AtomicLong(1);
    
    public final long get() {
        return value.get();
    }
    
    public final long next() {
        return value.getAndIncrement();
    }
    
    /**
     * reset the session state.
     */
    public final void reset() {
        value.set(1);
    }
    
    public final void decrement() {
        value.addAndGet(-1);
    }

}
