/*
 * Implements the application event listener with an onEvent that does nothing.
 */
package com.talnodex.approval;

import com.talnodex.api.application.lifecycle.ApplicationEventListener;

public class ApplicationCallbackImpl implements ApplicationEventListener {
    @Override
    public void onEvent() {
    }
}
