package com.talnodex.api.h5.buildin.loading;

import com.talnodex.api.h5.H5DataCallback;

import org.json.JSONObject;

/**
 * Handle to an embedded H5 page, returned by createH5Fragment.
 */
public interface H5PageHost {

    /**
     * 关闭本页面
     */
    void close();

    /**
     * @param functionName 方法名
     * @param data         参数
     * @param callback     返回消息回调
     */
    void callJs(String functionName, JSONObject data, H5DataCallback callback);
}
