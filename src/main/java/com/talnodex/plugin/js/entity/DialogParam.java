/*
 * Dialog parameters filled by Gson; title, message and the label array are null when the page
 * omits them.
 */
package com.talnodex.plugin.js.entity;

/**
 * device.notification.confirm / prompt 的参数，按钮依次为取消、确定
 */
public class DialogParam {
    private String title;
    private String message;
    private String[] buttonLabels;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String[] getButtonLabels() {
        return buttonLabels;
    }
}
