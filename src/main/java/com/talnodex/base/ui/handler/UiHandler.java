package com.talnodex.base.ui.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that passes its messages to a callback held weakly. Messages that arrive
 * after the callback is gone or no longer active are dropped.
 */
public class UiHandler extends Handler {

    private final WeakReference<HandlerCallback> callbackRef;

    public UiHandler(HandlerCallback callback) {
        super(Looper.getMainLooper());
        this.callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        HandlerCallback callback = callbackRef.get();
        if (callback != null && callback.isActive()) {
            callback.handleMessage(msg);
        }
    }
}
