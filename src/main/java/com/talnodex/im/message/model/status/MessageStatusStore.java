/*
 * Process-wide map from message id (EMMessage.getMsgId) to a sent flag. A ConcurrentHashMap lets
 * several threads update it without external locking, and a later update for the same id
 * overwrites the earlier one.
 */
package com.talnodex.im.message.model.status;

import com.hyphenate.chat.EMMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 带工作状态标记的消息是否已发出，按消息id记录
 */
public class MessageStatusStore {
    private static final Map<String, Boolean> statuses = new ConcurrentHashMap<>();

    public static void updateStatus(EMMessage message, boolean sent) {
        statuses.put(message.getMsgId(), sent);
    }
}
