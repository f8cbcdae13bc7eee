/*
 * Immutable pair of target conversation id and chat type; the chat screen creates one and shares
 * it with every handler it builds.
 */
package com.talnodex.im.message_chatting.chatting.interact.function_column.handler.context;

import com.talnodex.im.message_chatting.chatting.ChatType;

/**
 * 功能栏操作所在的会话
 */
public class FunctionContext {
    private final String chatId;
    private final ChatType chatType;

    public FunctionContext(String chatId, ChatType chatType) {
        this.chatId = chatId;
        this.chatType = chatType;
    }

    public String getChatId() {
        return chatId;
    }

    public ChatType getChatType() {
        return chatType;
    }
}
