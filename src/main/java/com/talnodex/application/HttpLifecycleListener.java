/*
 * On app creation, registers a new HttpConfig with the HTTP listener registry. Pause and resume
 * are ignored.
 */
package com.talnodex.application;

import com.talnodex.http.HttpConfig;
import com.talnodex.lib.http.listener.ListenerRegistry;

public class HttpLifecycleListener implements AppLifecycleListener{
    @Override
    public void onPaused() {

    }

    @Override
    public void onResumed() {

    }

    @Override
    public void onCreate() {
        ListenerRegistry.getInstance().addListener(new HttpConfig());
    }
}
