/*
 * Reacts to the pass-through command by posting an ImRefreshEvent on the default EventBus; content
 * is not read.
 */
package com.talnodex.im.cmd.handler;

import com.talnodex.messages.ImRefreshEvent;

import de.greenrobot.event.EventBus;

/**
 * IM数据变化的透传消息（cmd 450）：通知会话列表重新加载
 */
public class ImCmdHandler {

    public static void handle(String content) {
        EventBus.getDefault().post(new ImRefreshEvent());
    }
}
