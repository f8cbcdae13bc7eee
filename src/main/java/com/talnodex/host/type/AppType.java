/*
 * Names the two apps a server entry can belong to; each code becomes the first half of a server
 * type key.
 */
package com.talnodex.host.type;

/**
 * 应用类型, 服务器列表按应用类型区分
 */
public enum AppType {
    HQT("hqt"),
    HQCRM("hqcrm");

    private final String code;

    AppType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
