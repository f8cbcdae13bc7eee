/*
 * Prompt parameters filled by Gson from the page's JSON; every field, including the label array
 * and the checkbox list, is null when omitted.
 */
package com.talnodex.plugin.js.entity;

import java.util.List;

/**
 * device.notification.promptWithCheckbox 的参数：输入框加若干复选框，按钮依次为取消、确定
 */
public class CheckboxPromptParam {
    private String title;
    private String message;
    private String placeholder;
    private String[] buttonLabels;
    private List<CheckboxItem> checkbox;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String[] getButtonLabels() {
        return buttonLabels;
    }

    public List<CheckboxItem> getCheckbox() {
        return checkbox;
    }

    /**
     * Each checkbox arrives as an object with a display label, so the page sends a list shaped
     * like [{"display":"..."}].
     */
    public static class CheckboxItem {
        private String display;

        public String getDisplay() {
            return display;
        }
    }
}
