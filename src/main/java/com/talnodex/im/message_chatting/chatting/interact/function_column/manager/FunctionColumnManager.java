/*
 * Singleton enum for the chat function bar. It exposes one shared FunctionSender and posts an
 * ImRefreshEvent on EventBus after a send, so open chat screens reload. It also keeps a
 * most-recent-first list of at most five used function types.
 */
package com.talnodex.im.message_chatting.chatting.interact.function_column.manager;

import com.talnodex.im.message_chatting.chatting.interact.function_column.handler.FunctionType;
import com.talnodex.im.message_chatting.chatting.interact.function_column.handler.context.FunctionContext;
import com.talnodex.messages.ImRefreshEvent;

import java.util.LinkedList;

import de.greenrobot.event.EventBus;

/**
 * 聊天功能栏：发送消息的入口，发送后通知会话刷新，并记录最近使用的功能（最多5个，最近的在前）
 */
public enum FunctionColumnManager {
    INSTANCE;

    private static final int MAX_RECENT = 5;

    private final FunctionSender sender = new FunctionSender();
    private final LinkedList<FunctionType> recentTypes = new LinkedList<>();

    public FunctionSender getSender() {
        return sender;
    }

    /**
     * Posts a bare refresh event; every subscribed chat screen reloads its own conversation.
     */
    public void notifySent(FunctionContext context) {
        EventBus.getDefault().post(new ImRefreshEvent());
    }

    /**
     * synchronized guards the shared LinkedList. An existing entry moves to the front instead of
     * being duplicated, then the oldest entries are trimmed. For example, [A,B,C,D,E] after
     * recording C becomes [C,A,B,D,E], and after recording F becomes [F,C,A,B,D], with E dropped.
     */
    public synchronized void recordType(FunctionType type) {
        recentTypes.remove(type);
        recentTypes.addFirst(type);
        while (recentTypes.size() > MAX_RECENT) {
            recentTypes.removeLast();
        }
    }
}
