package com.talnodex.base.ui.handler;

/**
 * A {@link UiHandler}: messages reach the callback only while it is active.
 */
public class SafeHandler extends UiHandler {

    public SafeHandler(HandlerCallback callback) {
        super(callback);
    }
}
