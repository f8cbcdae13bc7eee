/*
 * Serializable custom info entry for a contact. Title and type are fixed at construction, while
 * the content can change.
 */
package com.talnodex.deprecated._customer.model;

import java.io.Serializable;

/**
 * 联系人的一项自定义信息: 标题、内容和类型(0 文本, 1 日期)
 */
public class CustomInfoItem implements Serializable {
    private String title;
    private String content;
    private int type;

    public CustomInfoItem(String title, String content, int type) {
        this.title = title;
        this.content = content;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * Only content can change, so an edit updates the value without building a new item.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }
}
