/*
 * Immutable event that carries one int state fixed at construction.
 */
package com.talnodex.serverstate;

/**
 * 页面生命周期通知, state: 1 关闭, 2 停止
 */
public class AppLifecycleEvent {
    private final int state;

    public AppLifecycleEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
