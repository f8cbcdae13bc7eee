/*
 * Immutable event holding a module name and a status code. getModule and getStatus return the same
 * two fields as getUrl and getCode.
 */
package com.talnodex.serverstate;

/**
 * 模块服务状态变化: url 为模块名(或 "all"), code 为 200 正常 / -902 降级
 */
public class ServerStateEvent {
    private final String url;
    private final int code;

    public ServerStateEvent(String url, int code) {
        this.url = url;
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public int getCode() {
        return code;
    }

    public String getModule() {
        return url;
    }

    public int getStatus() {
        return code;
    }
}
