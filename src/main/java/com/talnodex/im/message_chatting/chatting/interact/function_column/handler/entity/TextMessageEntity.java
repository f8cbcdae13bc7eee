/*
 * Immutable holder for the typed text, passed to the text handler as is, surrounding spaces
 * included.
 */
package com.talnodex.im.message_chatting.chatting.interact.function_column.handler.entity;

/**
 * 输入框中要发送的文字
 */
public class TextMessageEntity {
    private final String content;

    public TextMessageEntity(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
