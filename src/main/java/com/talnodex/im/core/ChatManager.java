/*
 * Asks the conversation list to reload by posting an ImRefreshEvent, but only after an IM login.
 */
package com.talnodex.im.core;

import com.hyphenate.chat.EMClient;
import com.talnodex.messages.ImRefreshEvent;

import de.greenrobot.event.EventBus;

/**
 * 会话列表的刷新
 */
public class ChatManager {

    /**
     * 回到前台时刷新：IM在线时通知会话列表重新加载
     */
    public void refresh() {
        // isLoggedInBefore gates the event, so nothing is posted before the first IM login.
        if (EMClient.getInstance().isLoggedInBefore()) {
            EventBus.getDefault().post(new ImRefreshEvent());
        }
    }
}
