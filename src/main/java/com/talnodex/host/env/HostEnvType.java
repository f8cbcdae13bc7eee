/*
 * Each environment carries its root host. DEFAULT and OFFICIAL hold the same host, so a stored
 * DEFAULT and a stored OFFICIAL resolve to one address.
 */
package com.talnodex.host.env;

/**
 * 服务器环境: 测试、预发布、正式、演示; DEFAULT 为未选择, 使用正式环境
 */
public enum HostEnvType {
    DEFAULT("https://mgm.example/"),
    TEST("https://test.mgm.example/"),
    PRE("https://pre.mgm.example/"),
    OFFICIAL("https://mgm.example/"),
    DEMO("https://demo.mgm.example/");

    private final String host;

    HostEnvType(String host) {
        this.host = host;
    }

    /**
     * 该环境的服务器根地址, 以"/"结尾
     */
    public String getHost() {
        return host;
    }
}
