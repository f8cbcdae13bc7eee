/*
 * Outcome of a map type switch: success, or an error code with a message.
 */
package com.talnodex.lib_map.listener;

/**
 * 切换地图类型的结果。
 */
public interface MapSwitchCallback {
    void onSuccess();

    void onFailure(int errorCode, String msg);
}
