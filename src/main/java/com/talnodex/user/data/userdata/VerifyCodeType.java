/*
 * Maps each delivery channel to the code string sent as the type parameter.
 */
package com.talnodex.user.data.userdata;

/**
 * 验证码的送达方式：短信或语音
 */
public enum VerifyCodeType {
    SMS("1"),
    VOICE("2");

    private final String value;

    VerifyCodeType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
