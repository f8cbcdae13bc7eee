package com.talnodex.base.ui.handler;

import android.os.Message;

/**
 * Receives the messages of a {@link UiHandler} while it is active.
 */
public interface HandlerCallback {

    void handleMessage(Message msg);

    boolean isActive();
}
