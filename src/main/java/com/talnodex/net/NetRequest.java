/*
 * Base class for JSON requests sent as a form post. Callers chain addParam, setUrl, setActivity
 * and setListener, then execute posts the collected JSON as a single form field through the
 * application's HTTP client. Results are routed to a UINetRequestListener, and subclasses
 * implement onResult for result codes other than -1 and 1. Start and finish callbacks run on the
 * activity's UI thread, and only when an activity was set and is still alive.
 */
package com.talnodex.net;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.talnodex.application.SOSApplication;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求封装类
 */
public abstract class NetRequest{
    /* 需要访问的路径 */
    protected String url;

    /* 网络请求参数 */
    protected JSONObject params = new JSONObject();

    /* 后台请求的参数json名 */
    protected String paramKey;

    /* 网络请求监听者 */
    protected UINetRequestListener listener;

    /**
     * The HTTP call uses the application context, and the activity is held only through a weak
     * reference.
     */
    protected Context context = SOSApplication.getAppContext();
    protected WeakReference<Activity> activityRef;

    /**
     *      是否需要显示对话框
     */
    protected boolean showDialog = true;

    public NetRequest addParam(String key, Object value) {
        // Null values and empty strings are dropped, so addParam("a", "") leaves params unchanged
        // while addParam("n", 0) stores 0. A JSONException from put, such as for a NaN double, is
        // only printed.
        if (value != null && !"".equals(value)) {
            try {
                params.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public NetRequest setActivity(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
        return this;
    }

    public NetRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public NetRequest setListener(UINetRequestListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     *      执行网络请求
     */
    public void execute() {
        final Activity hostActivity;
        // The activity is read once and captured as final, so all callbacks of this request see
        // the same activity or null, even if the weak reference is cleared later.
        if (activityRef != null) {
            hostActivity = activityRef.get();
        } else {
            hostActivity = null;
        }

        // The listener gets the activity only when both exist. onRequestStart relies on it and is
        // called below only under the same condition.
        if (hostActivity != null && listener != null) {
            listener.setActivity(hostActivity);
        }

        // 参数转换工作
        RequestParams requestParams = new RequestParams();
        // With no paramKey the field is named userStr, so params {"a":1} are sent as the form
        // field userStr={"a":1}.
        if (TextUtils.isEmpty(paramKey)) {
            paramKey = "userStr";
        }
        requestParams.put(paramKey, params.toString());

        // 网络请求
        final RequestHandle handle = SOSApplication.getInstance().getHttpClient().post(
                context, url, requestParams, new RemoteResultHandler<JsonElement>() {
                    @Override
                    protected void onSuccess(RemoteResult<JsonElement> object, String url) {
                        handleResult((RemoteResult) object, url);
                    }

                    @Override
                    protected void onFailure(int errorCode, boolean isNetwork, final String url) {
                        // runOnUiThread runs the finish call at once when already on the UI thread
                        // and otherwise queues it. In the queued case, onRequestFailure below can
                        // reach the listener before onRequestFinish does; the success path behaves
                        // the same way.
                        if (hostActivity != null) {
                            hostActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onRequestFinish(url);
                                    }
                                }
                            });
                        }
                        if (listener != null) {
                            listener.onRequestFailure(errorCode, isNetwork, url);
                        }
                    }

                    protected void handleResult(RemoteResult<JsonElement> result, final String url) {
                        if (hostActivity != null) {
                            hostActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onRequestFinish(url);
                                    }
                                }
                            });
                        }
                        // onRequestSuccess sees every parsed result before the code branch below.
                        // Result code -1 shows the server's desc as an error and 1 shows it as a
                        // success message. Any other code, for example 0, goes to the subclass's
                        // onResult with the converted data.
                        if (listener != null) {
                            listener.onRequestSuccess(result, url);
                        }

                        String errorCode = result.getResult();
                        JsonElement data = result.getConvertedData();
                        String desc = result.getDesc();
                        if ("-1".equals(errorCode)) {// 特殊错误，根据服务器返回的信息提示出来
                            if (listener != null) {
                                listener.onErrorMessage(url, desc);
                            }
                        } else if ("1".equals(errorCode)){ // 处理成功
                            if (listener != null) {
                                listener.onSuccessMessage(url, desc);
                            }
                        } else {
                            if (listener != null) {
                                onResult(listener, errorCode, data, url, desc);
                            }
                        }
                    }
                }
        );

        // onRequestStart is posted after post has returned, so the listener receives the live
        // handle it can cancel.
        if (hostActivity != null) {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onRequestStart(url, params, handle, showDialog);
                    }
                }
            });
        }
    }

    protected abstract void onResult(NetRequestListener listener, String errorCode, JsonElement data, String url, String desc);
}
