/*
 * Defines the listener and source interfaces that ServerStateUiManager uses to push its UI state
 * to subscribers.
 */
package com.talnodex.serverstate;

/**
 * 服务状态到UI
 */
public interface ServerStateObserver {
    public interface ServerStateListener {
        public void onStateChanged(ServerStateUiManager.ServerUiState state);
    }

    public interface ServerStateSource {
        public void addListener(ServerStateListener listener);
        public void removeListener(ServerStateListener listener);
    }
}
