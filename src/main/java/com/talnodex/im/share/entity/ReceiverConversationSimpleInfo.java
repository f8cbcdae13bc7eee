/*
 * A read-only pair of conversation id and group flag, with getters but no setters or constructor
 * arguments.
 */
package com.talnodex.im.share.entity;

/**
 * 保存在设置中的分享会话：会话id和是否群聊
 */
public class ReceiverConversationSimpleInfo {
    private String chatId;
    private boolean group;

    public String getChatId() {
        return chatId;
    }

    public boolean isGroup() {
        return group;
    }
}
