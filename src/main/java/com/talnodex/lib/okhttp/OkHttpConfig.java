/*
 * Constants for the HTTP layer; OkHttpUtils.enqueue treats RESPONSE_CODE_SPECIAL_OK (530) as a
 * usable response even when the callback's validation rejects it.
 */
package com.talnodex.lib.okhttp;

/**
 * <P>okHttp请求框架config配置文件</P>
 *
 */

public class OkHttpConfig {
    public static final boolean OKHTTP_ENABLE = true;

    /**
     * jackson异常tag
     */
    public static final String JACKSON_TAG = "JsonParseErro";

    public static final int ERROR_CODE_NO_RESULT = -256;

    /**
     * okHttpUtils 请求后返回网络请求成功对应的code常量
     */
    public static final int RESPONSE_CODE_SUCCESS = 200;

    /**
     * okHttpUtils 请求后返回网络请求成功(特殊)对应的code常量
     */
    public static final int RESPONSE_CODE_SPECIAL_OK = 530;

    /**
     * jsonObject中包含的返回的状态码，value为0代表成功
     */
    public static final String RESULT_CODE_OK = "0";
}
