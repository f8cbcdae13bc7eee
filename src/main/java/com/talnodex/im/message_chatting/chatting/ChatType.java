/*
 * Chat kind with a stable int value, used for the chatType intent extra and the int chatType
 * parameters.
 */
package com.talnodex.im.message_chatting.chatting;

/**
 * 会话类型：单聊或群聊，value与环信ChatType的序号一致
 */
public enum ChatType {
    SINGLE(0),
    GROUP(1);

    private final int value;

    ChatType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
