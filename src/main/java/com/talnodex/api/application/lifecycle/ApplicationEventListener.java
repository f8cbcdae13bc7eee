/*
 * Callback with a single no-argument hook for application-level events.
 */
package com.talnodex.api.application.lifecycle;

public interface ApplicationEventListener {
    void onEvent();
}
