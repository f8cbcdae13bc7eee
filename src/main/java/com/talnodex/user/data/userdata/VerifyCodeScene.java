/*
 * Fixed strings sent as the scene parameter; requests use getValue, so renaming a constant leaves
 * the value sent unchanged.
 */
package com.talnodex.user.data.userdata;

/**
 * 验证码的用途，随发送请求带给服务端(scene)
 */
public enum VerifyCodeScene {
    LOGIN("login"),
    REGISTER("register"),
    RESET_PHONE_NUMBER("resetPhoneNumber"),
    BIND_PHONE_NUMBER("bindPhoneNumber");

    private final String value;

    VerifyCodeScene(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
