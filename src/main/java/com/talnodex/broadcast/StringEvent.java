/*
 * Empty event type that LocationChangedReceiver posts on the default EventBus.
 */
package com.talnodex.broadcast;

import com.talnodex.base.Event;

/**
 * 字符串事件
 *
 */
public class StringEvent extends Event<String> {
    public StringEvent() {
    }
}
