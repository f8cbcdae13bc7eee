/*
 * Holder for the action sheet parameters, filled by Gson from the page's JSON. Any key the page
 * leaves out stays null.
 */
package com.talnodex.plugin.js.entity;

/**
 * device.notification.actionSheet 的参数：标题、取消按钮和可选项
 */
public class ActionSheetParam {
    private String title;
    private String cancelButton;
    private String[] otherButtons;

    public String getTitle() {
        return title;
    }

    public String getCancelButton() {
        return cancelButton;
    }

    public String[] getOtherButtons() {
        return otherButtons;
    }
}
