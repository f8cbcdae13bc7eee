package com.talnodex.http;

import android.os.Handler;
import android.os.Looper;

import com.talnodex.lib.http.AsyncHttpOssLibFactory;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.listener.RequestListener;
import com.talnodex.serverstate.ServerStateManager;

import org.apache.http.Header;

/**
 * 所有请求结果的统一处理:
 * 结果码 -2 登录已过期, -4 企业管理员修改了权限;
 * HTTP 599 系统维护, 520 服务降级(其余状态码报告给服务状态管理, 用于发现功能恢复)
 * The commands run on the main thread after the registry's callback returns: they log out or open
 * screens, and a listener must not change the registry from inside its callback.
 */
public class HttpConfig implements RequestListener<Object> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    public static final String RESULT_SESSION_EXPIRED = "-2";
    public static final String RESULT_NO_AUTHORITY = "-4";
    public static final int STATUS_SYSTEM_MAINTENANCE = 599;
    public static final int STATUS_SERVICE_DEGRADED = 520;

    @Override
    public boolean onSuccess(RemoteResult<Object> remoteResult) {
        if (remoteResult == null) {
            return false;
        }
        if (RESULT_SESSION_EXPIRED.equals(remoteResult.getResult())) {
            MAIN.post(() -> AsyncHttpOssLibFactory.getInstance().handleSessionTimeOut());
            return true;
        }
        if (RESULT_NO_AUTHORITY.equals(remoteResult.getResult())) {
            MAIN.post(() -> AsyncHttpOssLibFactory.getInstance().handleSessionNoAuthority());
            return true;
        }
        return false;
    }

    /**
     * @param url        请求地址
     * @param statusCode HTTP 状态码
     */
    @Override
    public boolean onFailure(String url, int statusCode, Header[] headers, Throwable throwable, String response) {
        if (statusCode == STATUS_SYSTEM_MAINTENANCE) {
            MAIN.post(() -> AsyncHttpOssLibFactory.getInstance().handleSystemMaintenance());
            return true;
        }
        ServerStateManager.getInstance().updateStatus(url, statusCode);
        return statusCode == STATUS_SERVICE_DEGRADED;
    }
}
