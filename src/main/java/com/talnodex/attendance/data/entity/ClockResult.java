/*
 * Holds the invalid-clock reason text with a plain getter and setter; no other result data is
 * kept.
 */
package com.talnodex.attendance.data.entity;

/**
 * 打卡结果；打卡无效时带原因。
 */
public class ClockResult {
    private String invalidResultMessage;

    public String getInvalidResultMessage() {
        return invalidResultMessage;
    }

    public void setInvalidResultMessage(String invalidResultMessage) {
        this.invalidResultMessage = invalidResultMessage;
    }
}
