/*
 * Callbacks that AppLifecycleManager fans out for create, pause and resume events.
 */
package com.talnodex.application;

public interface AppLifecycleListener {
    void onPaused();

    void onResumed();

    void onCreate();
}
