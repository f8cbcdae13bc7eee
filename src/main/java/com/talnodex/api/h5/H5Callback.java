package com.talnodex.api.h5;

import org.json.JSONObject;

/**
 * Two overloads let a result be delivered as a JSONObject or as a raw string.
 */
public interface H5Callback {

    /**
     * @param result json格式的数据
     */
    void onResult(JSONObject result);

    /**
     * @param result json格式的数据
     */
    void onResult(String result);
}
