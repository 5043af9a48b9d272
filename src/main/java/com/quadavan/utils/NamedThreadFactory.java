/*
 * Thread factory that names each new thread from a fixed prefix and a per-factory counter.
 */
package com.quadavan.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    private final AtomicInteger threadCounter;
    private final String threadNamePrefix;

    public NamedThreadFactory(String namePrefix) {
        threadNamePrefix = namePrefix;
        threadCounter = new AtomicInteger(0);
    }

    @Override
    public Thread newThread(Runnable r) {
        // The atomic counter starts at 0, so prefix "io" yields io-0, io-1, and concurrent calls
        // never share a number.
        return new Thread(r, threadNamePrefix + "-" + threadCounter.getAndIncrement());
    }
}
