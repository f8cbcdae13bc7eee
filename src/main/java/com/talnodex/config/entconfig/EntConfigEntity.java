package com.talnodex.config.entconfig;

/**
 * 服务器通知的企业配置: config 与 extraConfig 均为 JSON 文本
 */
public class EntConfigEntity {
    private String config;
    private String extraConfig;

    public String getConfig() {
        return config;
    }

    public String getExtraConfig() {
        return extraConfig;
    }
}
