/*
 * Process-wide singleton that keeps a duplicate-free list of AppLifecycleListener and forwards
 * create, pause and resume notifications to each one in registration order. SOSApplication
 * registers a listener in its static initializer and calls the notify methods.
 */
package com.talnodex.application;

import java.util.Vector;

public class AppLifecycleManager {
    private Vector<AppLifecycleListener> listeners;

    private AppLifecycleManager() {
        listeners = new Vector<AppLifecycleListener>();
    }

    /**
     * Holder idiom: the JVM creates the instance once, when getInstance first loads this nested
     * class.
     */
    private static class SingletonHolder {
        private static AppLifecycleManager instance = new AppLifecycleManager();
    }

    public static AppLifecycleManager getInstance() {
        return AppLifecycleManager.SingletonHolder.instance;
    }

    /**
     * Locks the manager, so an add cannot interleave with a notify loop from another thread.
     */
    public synchronized void addListener(AppLifecycleListener listener) {
        // contains uses equals, so registering the same listener twice is ignored.
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public synchronized void notifyPaused() {
        for (AppLifecycleListener listener : listeners) {
            listener.onPaused();
        }
    }

    public synchronized void notifyResumed() {
        for (AppLifecycleListener listener : listeners) {
            listener.onResumed();
        }
    }

    public synchronized void notifyCreated() {
        for (AppLifecycleListener listener : listeners) {
            listener.onCreate();
        }
    }


}
