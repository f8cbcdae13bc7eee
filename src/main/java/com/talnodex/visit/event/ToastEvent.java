/*
 * Immutable event whose single message is fixed at construction and may be null or empty.
 */
package com.talnodex.visit.event;

/**
 * 请拜访详情页提示一句话; 为空时不提示
 */
public class ToastEvent {
    private final String message;

    public ToastEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
