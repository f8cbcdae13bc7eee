/*
 * Carries a transfer type code, matched against TransferInfo values, and the prompt text shown
 * with the progress box.
 */
package com.talnodex.plugin.js.entity;

/**
 * biz.files.progressShow 的参数：传输类型（TransferInfo的值）和提示文字
 */
public class ProgressParam {
    private int type;
    private String message;

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
