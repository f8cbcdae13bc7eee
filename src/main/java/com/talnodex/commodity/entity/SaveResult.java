/*
 * Holds a success flag and a message fixed at construction; isSucess reports the flag, and neither
 * field has a setter.
 */
package com.talnodex.commodity.entity;

import java.io.Serializable;

/**
 * 保存结果
 */
public class SaveResult implements Serializable {

    private boolean success;
    private String message;

    public SaveResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSucess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
