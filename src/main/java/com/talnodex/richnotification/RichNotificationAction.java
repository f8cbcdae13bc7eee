/*
 * Plain holder for one notification button: the text shown on it and the id that comes back as
 * buttonId when it is tapped. setTitle is a second way to set the same text.
 */
package com.talnodex.richnotification;

/**
 * 通知上的一个按钮：id在点击结果中以buttonId带回
 */
public class RichNotificationAction {
    private int id;
    private String text;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        setText(title);
    }
}
