/*
 * Carries the text of a toast message, exposed only through a getter.
 */
package com.talnodex.plugin.js.entity;

public class ToastParam {
    private String text;

    public String getText() {
        return text;
    }
}
