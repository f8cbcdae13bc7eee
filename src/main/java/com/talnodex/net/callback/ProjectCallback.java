package com.talnodex.net.callback;

/**
 * 请求结果回调: requestTag 区分请求, desc 为说明, successObj 为成功时的数据
 */
public interface ProjectCallback {
    void onRequestResult(int requestTag, String desc, String successObj);
}
