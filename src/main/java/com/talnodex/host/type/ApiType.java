/*
 * Names the three kinds of service a server entry can offer; each code becomes the second half of
 * a server type key.
 */
package com.talnodex.host.type;

/**
 * 服务类型: 业务接口服务器、插件(H5)服务器、定位服务器
 */
public enum ApiType {
    SERVER("server"),
    PLUGIN("plugin"),
    LOCATION("location");

    private final String code;

    ApiType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
