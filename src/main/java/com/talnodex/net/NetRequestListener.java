package com.talnodex.net;

import com.google.gson.JsonElement;
import com.talnodex.lib.http.handler.RemoteResult;
import com.loopj.android.http.RequestHandle;

import org.json.JSONObject;

/**
 * 网络请求监听基类
 */
public class NetRequestListener {
    /**
     * 网络请求开始
     * @param requestPath 请求路径
     * @param requestParams 请求参数
     * @param handle 请求处理句柄
     * @param showDialog 是否显示对话框
     */
    void onRequestStart(String requestPath, JSONObject requestParams,
                        RequestHandle handle, boolean showDialog) {
    }

    /**
     * 网络请求取消
     * @param requestPath       请求路径
     * @param handle            请求处理句柄
     */
    void onRequestCancel(String requestPath, RequestHandle handle) {
    }

    /**
     * 网络请求成功处理
     * @param remoteResult      网络请求的结果
     * @param requestPath       请求路径
     */
    void onRequestSuccess(RemoteResult<JsonElement> remoteResult, String requestPath) {
    }

    /**
     *      网络访问失败
     * @param statusCode 该请求的返回码
     * @param isNetworkConnect 网络是否连接
     * @param requestPath 请求路径
     */
    void onRequestFailure(int statusCode, boolean isNetworkConnect, String requestPath) {
    }
    /**
     * 网络请求结束
     * @param requestPath 请求路径
     */
    void onRequestFinish(String requestPath) {
    }

    /**
     * 返回错误信息
     * @param requestPath 请求路径
     * @param desc 错误信息描述
     */
    void onErrorMessage(String requestPath, String desc) {
    }

    /**
     * 返回正确信息
     * @param requestPath 请求路径
     * @param desc 成功信息描述
     */
    void onSuccessMessage(String requestPath, String desc) {
    }
}
