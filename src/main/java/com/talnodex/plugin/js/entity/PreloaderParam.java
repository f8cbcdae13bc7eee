/*
 * Carries the text shown on the loading box, read through a getter only.
 */
package com.talnodex.plugin.js.entity;

/**
 * device.notification.showPreloader 的参数：加载框上的文字
 */
public class PreloaderParam {
    private String text;

    public String getText() {
        return text;
    }
}
