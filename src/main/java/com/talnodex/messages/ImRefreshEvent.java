/*
 * Carries one int state, set through the chaining setState and 0 until then.
 */
package com.talnodex.messages;

/**
 * 通讯录/会话刷新事件
 */
public class ImRefreshEvent {
    private int state;

    public ImRefreshEvent setState(int state) {
        this.state = state;
        return this;
    }

    public int getState() {
        return state;
    }
}
