/*
 * Central singleton that turns per-request outcomes into per-module service status. updateStatus
 * treats code 520 as degraded (-902) and anything else as normal (200), and resolves the request
 * through ServerStateCache. The result is written to ServiceStateStore only when it degrades a
 * module or touches one already degraded. A degrade also marks "all" as degraded and, unless a
 * chain is already pending, starts a main-thread polling chain that posts to the server-state URL
 * until the reply reports "200" or RetryPolicy stops it. A normal result for a degraded module
 * triggers one recovery check. Every applied change is broadcast on EventBus as a
 * ServerStateEvent.
 */
package com.talnodex.serverstate;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.log.Logger;
import com.talnodex.serverstate.model.ServiceStatusResponse;
import com.talnodex.serverstate.retry.DefaultRetryPolicy;
import com.talnodex.serverstate.retry.RetryPolicy;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

/**
 * 工商非正常状态处理
 * 		初始化网络状态机
 *      统一管理网络状态变化
 * 关于微服务网络返回状态的处理,都放在此类处理
 */
public class ServerStateManager {
    private static final String TAG = ServerStateManager.class.getSimpleName();

    /**
     * Volatile so every thread sees whether a retry chain is pending. It is set when a retry is
     * posted and cleared when the policy gives up or the server reports recovery.
     */
    volatile boolean retryScheduled = false;
    /**
     * Bound to the main looper, so retry posts and their delays run on the UI thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    ServerStateCache stateCache;
    ServiceStateStore store;

    /**
     * Inner holder passing a URL and a status code into processStatus.
     */
    class StatusRequest {
        private String url;
        private int code;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }

    private ServerStateManager() {
        stateCache = new ServerStateCache();
        store = new ServiceStateStore();
        // Loads the URL map at construction so the first resolveModule calls can match anything.
        stateCache.reload();//不延迟加载
    }

    private static class InstanceHolder {
        private static ServerStateManager INSTANCE = new ServerStateManager();
    }

    public static ServerStateManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 数据更新后更新数据状态
     */
    public void updateStatus(String moduleName ,int serverCode) {
        // Only 520 counts as failure. For example, 520 becomes -902, while 500 or 404 become 200
        // and are treated as normal.
        int code = serverCode == 520 ? -902 : 200;

        StatusRequest request = new StatusRequest();
        // The moduleName argument is stored as the request URL, so it is resolved through the
        // cache and must contain a registered path.
        request.setUrl(moduleName);
        request.setCode(code);

        processStatus(request);
    }

    /**
     * 网络状态处理
     */
    public void processStatus(StatusRequest request) {
        String module = stateCache.resolveModule(request.getUrl());
        // Requests whose URL matches no registered path are ignored entirely.
        if (TextUtils.isEmpty(module)) {
            return;
        }

        int statusCode = resolveStatusCode(request);

        //存取每一类module的请求url对应的code
        int latestStatus = store.getStatus(module);
        // A normal result for a module that is already normal writes nothing and posts no event.
        if (statusCode == -902 || latestStatus == -902) {
            applyStatus(module, statusCode);
        }

        // For example, if the stored status is -902 and the new one is 200, the module is first
        // set to 200 above, and then the server is asked whether everything has recovered.
        if (latestStatus == -902 && statusCode == 200) {
            //可能功能恢复了
            checkRecovery();
        }

        if (statusCode == -902 && !retryScheduled) {
            //开始按照策略进行重试
            scheduleRetry(mainHandler, 0, -1, new DefaultRetryPolicy());
        }
    }


    /**
     * Each failed or non-200 reply calls this again with attempt + 1, and the delay comes from
     * policy.getDelay() each time. The chain ends only through shouldRetry returning false or a
     * "200" service status.
     */
    private void scheduleRetry(final Handler handler, final int atteempt, final int maxAtteempt, final RetryPolicy policy) {
        if (!policy.shouldRetry(atteempt, maxAtteempt)) {
            retryScheduled = false;
            return;
        }

        retryScheduled = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendStateRequest(new RemoteResultHandler<ServiceStatusResponse>() {
                    @Override
                    protected void onSuccess(RemoteResult<ServiceStatusResponse> content, String responseJSON) {
                        handleResponse(content, responseJSON);
                    }

                    protected void handleResponse(RemoteResult<ServiceStatusResponse> result, String responseJSON) {
                        if (result.isSuccess()) {
                            // Recovery requires a successful result, non-null data, and a
                            // serviceStatus string equal to "200".
                            if (result.getConvertedData() != null && TextUtils.equals(result.getConvertedData().getServiceStatus(), String.valueOf(200))) {
                                // Global recovery resets every stored module and emits recovery
                                // events for each of them.
                                applyStatus("all", 200);
                                retryScheduled = false;
                            } else {
                                scheduleRetry(handler, atteempt + 1, maxAtteempt, policy);
                            }

                        } else {
                            scheduleRetry(handler, atteempt + 1, maxAtteempt, policy);
                        }
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean noNetwork, String errMsg) {
                        scheduleRetry(handler, atteempt + 1, maxAtteempt, policy);
                    }
                });
            }
        }, policy.getDelay());
    }

    /**
     * 检查网络恢复并回归正常状态
     */
    private void checkRecovery() {
        sendStateRequest(new RemoteResultHandler<ServiceStatusResponse>() {
            @Override
            protected void onSuccess(RemoteResult<ServiceStatusResponse> content, String responseJSON) {
                handleResponse(content, responseJSON);
            }

            protected void handleResponse(RemoteResult<ServiceStatusResponse> data, String responseJSON) {
                // Same recovery test as the retry chain, but only checked once.
                boolean recovered = data.isSuccess() && data.getConvertedData() != null && TextUtils.equals(data.getConvertedData().getServiceStatus(), String.valueOf(200));
                if (recovered) {
                    applyStatus("all", 200);
                }
            }

            @Override
            protected void onFailure(int statusCode, boolean noNetwork, String errMsg) {
                // A failed check is only logged and not retried; the retry chain is started only
                // by a new -902.
                Logger.debug(TAG, "checkServerStateRecoveryOrNotJustNow onFailure");
            }
        });
    }

    /**
     * Posts an empty parameter set built by RequestParamBuilder to the server-state URL through
     * the application's shared HTTP client; the outcome arrives in the handler callbacks.
     */
    private void sendStateRequest(RemoteResultHandler handler) {
        RequestParams params = new RequestParamBuilder().build();
        SOSApplication.getInstance().getHttpClient()
                .post(SOSApplication.getAppContext(), AppConfig.getServerStateUrl(), params, handler);
    }

    /**
     * 解析 status
     * 一个请求地址不能代表全局，需要将其归属到 module module_url
     */
    private int resolveStatusCode(StatusRequest request) {
        // Normalizes the code: -902 is kept and every other value becomes 200.
        int statusCode = request.getCode() == -902 ? -902 : 200;
        return statusCode;
    }

    /**
     * 对各个模块的服务不可用或恢复的状态操作
     *
     * @param module   每个模块对应的请求地址
     * @param code 对应的请求返回的状态码
     */
    private void applyStatus(String module, int code) {
        // The store is written before any event, so listeners that call isDegraded see the new
        // value.
        store.setStatus(module, code);

        /**
         *  当前代表的是Module的状态和ServerStuate的状态处理
         *  当前是恢复正常
         *       所有的模块都会是恢复正常      对应的module 恢复正常
         */
        if (TextUtils.equals("all", module) && code == 200) {
            // markAllRecovered sets every stored key to 200, including "all" itself.
            store.markAllRecovered();
        }

        /**
         * 如果不是正常的，但是当前是非正常
         *         说明所有模块都不正常了         对应的module 是非正常的
         */
        if (!TextUtils.equals("all", module) && code == -902) {
            // Any single module degrading also marks the global "all" key as degraded.
            store.setStatus("all", -902);
        }

        notifyStatusChange(module, code);
    }

    /**
     * @param module   每个模块对应的请求地址
     * @param code 对应的请求返回的状态码
     */
    private void notifyStatusChange(String module, int code) {
        if (TextUtils.equals(module, "all") && code == 200) {
            // Emits a 200 event for every stored key before the final event below. Because "all"
            // is normally among the keys, its recovery event can arrive more than once.
            for (String url : store.getAllUrls()) {
                EventBus.getDefault().post(new ServerStateEvent(url, 200));
            }
        }

        EventBus.getDefault().post(new ServerStateEvent(module, code));
    }

    /**
     * Modules never stored read as 200, so they count as not degraded.
     */
    public boolean isDegraded(String module) {
        return store.getStatus(module) == -902;
    }
}
