/*
 * Each create call returns a new ImRefreshEvent, never a shared one.
 */
package com.talnodex.im.model.event;

import com.talnodex.messages.ImRefreshEvent;

/**
 * 通讯录或会话数据变化后通知IM界面刷新的事件
 */
public class ImEventFactory {

    public ImRefreshEvent create() {
        return new ImRefreshEvent();
    }
}
