/*
 * Alert parameters filled by Gson; a title, message or button name the page omits is null.
 */
package com.talnodex.plugin.js.entity;

/**
 * device.notification.alert 的参数
 */
public class AlertParam {
    private String title;
    private String message;
    private String buttonName;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getButtonName() {
        return buttonName;
    }
}
