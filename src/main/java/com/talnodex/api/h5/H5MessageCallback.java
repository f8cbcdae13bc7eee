package com.talnodex.api.h5;

/**
 * webview 消息接收器
 */
public interface H5MessageCallback {

    /**
     * @param functionCode 方法名
     */
    void onMessage(String functionCode);
}
