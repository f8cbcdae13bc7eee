/*
 * Immutable event; the action value is stored as given, with no check that it is 1 or 2.
 */
package com.talnodex.messages;

/**
 * 工作消息卡片变化事件，action 为变化的栏目（1-秘书 2-工作）
 */
public class SmartMessageEvent {
    private final int action;

    public SmartMessageEvent(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
