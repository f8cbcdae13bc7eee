/*
 * Hands out two lazily created, process-wide executors: an unbounded cached pool, also returned by
 * getExecutor and getAsyncTaskExecutor, and a fixed-size pool for I/O. Both use daemon threads
 * named after their pool, so they never keep the process alive on their own.
 */
package com.talnodex.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared background thread pools.
 */
public class ThreadPools {

    /**
     * Twice the core count but never below 2; e.g. 4 cores give 8 threads.
     */
    private static final int IO_POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors() * 2);

    /**
     * volatile lets the double-checked creation below publish a fully built pool to other threads.
     */
    private static volatile ExecutorService cachedPool;
    private static volatile ExecutorService ioPool;

    private ThreadPools() {
    }

    public static ExecutorService getCachedPool() {
        if (cachedPool == null) {
            synchronized (ThreadPools.class) {
                // Checked again under the lock so two racing callers do not each create a pool.
                if (cachedPool == null) {
                    cachedPool = Executors.newCachedThreadPool(new NamedThreadFactory("cached"));
                }
            }
        }
        return cachedPool;
    }

    public static ExecutorService getIoPool() {
        if (ioPool == null) {
            synchronized (ThreadPools.class) {
                if (ioPool == null) {
                    ioPool = Executors.newFixedThreadPool(IO_POOL_SIZE, new NamedThreadFactory("io"));
                }
            }
        }
        return ioPool;
    }

    public static ExecutorService getExecutor() {
        return getCachedPool();
    }

    public static ExecutorService getAsyncTaskExecutor() {
        return getCachedPool();
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private final String name;
        private final AtomicInteger count = new AtomicInteger();

        NamedThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Names such as pool-io-3 count up separately per pool, which tells threads apart in
            // dumps.
            Thread thread = new Thread(r, "pool-" + name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }
}
