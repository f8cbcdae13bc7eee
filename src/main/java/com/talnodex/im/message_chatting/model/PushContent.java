/*
 * Holds the three strings of an offline push notification: title, sender name and body. They are
 * set only by the constructor.
 */
package com.talnodex.im.message_chatting.model;

/**
 * 离线推送的标题、发送人名称和内容
 */
public class PushContent {
    private String title;
    private String name;
    private String content;

    public PushContent(String title, String name, String content) {
        this.title = title;
        this.name = name;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
