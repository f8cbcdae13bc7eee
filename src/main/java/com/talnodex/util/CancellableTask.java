package com.talnodex.util;

/**
 * Work run on a thread that can be told to stop: the work checks the cancelled flag.
 */
public abstract class CancellableTask implements Runnable {

    protected volatile boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
