/*
 * Configures one HTTP POST and hands its response to a callback. Callers chain setUrl, setParams,
 * setMode, setClientType and setCallback, then call execute, which copies the parameters into the
 * form builder and the JSON holder and picks a client. Mode 0 posts the parameters as a form field
 * and mode 1 as a JSON body. Both response handlers route into notifySuccess or notifyFailure, and
 * subclasses supply parseEntity to turn the response text into the entity type.
 */
package com.talnodex.base.http.request;

import android.content.Context;

import com.google.gson.Gson;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.http.callback.ResponseCallback;
import com.talnodex.base.http.params.JsonRequestParams;
import com.talnodex.base.http.params.ParamHolderImpl;
import com.talnodex.base.http.params.RequestParamsBuilder;
import com.talnodex.lib.http.client.HeaderAwareHttpClient;
import com.talnodex.lib.okhttp.utils.HttpClienActionTransfer;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.TextHttpResponseHandler;

import okhttp3.MediaType;

import org.apache.http.Header;

/**
 * 实现统一的网络请求接口
 *
 * @param <Param> 请求参数类型
 * @param <Entity> 响应数据的实体类型
 */
public abstract class DefaultNetRequest<Param, Entity> implements INetRequest<Param, Entity> {
    /**
     * Form builder for mode 0; execute refills it from params before each post, so setParams alone
     * does not reach it.
     */
    private RequestParamsBuilder<Param> paramsBuilder = new JsonRequestParams<>();
    /**
     * Carries params for the JSON body that postJsonString builds.
     */
    private ParamHolderImpl<Param> paramHolder = new ParamHolderImpl<>();
    private AsyncHttpClient client;
    private int clientType;
    private Context context = SOSApplication.getAppContext();
    private String url;
    private Param params;
    private ResponseCallback<Entity> callback;
    private RequestHandle handle;
    /**
     * Selects the body format in execute: 0 (the default) for form parameters, 1 for a JSON
     * string.
     */
    private int mode = 0;

    @Override
    public INetRequest setUrlCompat(String url) {
        return setUrl(url);
    }

    @Override
    public INetRequest<Param, Entity> setParams(Param param) {
        this.params = param;
        return this;
    }

    public DefaultNetRequest<Param, Entity> setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public INetRequest<Param, Entity> setMode(int mode) {
        this.mode = mode;
        return this;
    }

    @Override
    public INetRequest<Param, Entity> setClientType(int mode) {
        this.clientType = mode;
        return this;
    }

    public INetRequest<Param, Entity> setCallback(ResponseCallback<Entity> callback) {
        this.callback = callback;
        return this;
    }

    // 0: 异步客户端, 1: 同步客户端
    private AsyncHttpClient createClient(int type){
        HeaderAwareHttpClient client ;
        // Type 1 selects the application's synchronous client; 0 and every other value fall back
        // to the asynchronous one.
        switch (type){
            case 0:
                client = SOSApplication.getInstance().getHttpClient();
                break;
            case 1:
                client = SOSApplication.getInstance().getSyncHttpClient();
                break;
            default:
                client = SOSApplication.getInstance().getHttpClient();
                break;
        }

        return client;
    }

    @Override
    public RequestHandle execute() {
        // Copies the current params into both carriers: postParams reads the builder and
        // postJsonString reads the holder.
        paramsBuilder.setParams(params);
        paramHolder.setParam(params);
        // The client is chosen again on every execute, so a new setClientType takes effect on the
        // next call.
        client = createClient(clientType);
        // 0: 表单参数, 1: JSON 字符串
        switch (mode) {
            case 0:
                handle = postParams();
                break;
            case 1:
                handle = postJsonString();
                break;
        }
        // A mode other than 0 or 1 sends nothing and returns the handle from the previous execute,
        // or null on the first call.
        return handle;
    }

    private RequestHandle postJsonString() {
        TextHttpResponseHandler handler = new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                notifyFailure(statusCode, response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                notifySuccess(statusCode, response);
            }
        };
        // Serializes the held parameters as the raw body; a null parameter becomes the Gson text
        // null.
        final String jsonString = new Gson().toJson(paramHolder.getParam());
        final MediaType media = MediaType.parse("application/json");

        // Client type 0 goes through enqueuePostString and any other type through
        // executePostString; this path does not use the client field chosen in execute.
        return clientType == 0 ? HttpClienActionTransfer
                .enqueuePostString(null, url, jsonString, media, handler) : HttpClienActionTransfer
                .executePostString(null, url, jsonString, media, handler);
    }

    private RequestHandle postParams() {
        RequestHandle handle;
        // Posts one form field, userStr, holding the params as JSON; for example {"id":3} is sent
        // as userStr={"id":3}.
        handle = client.post(context, url, paramsBuilder.toRequestParams(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                notifyFailure(statusCode, response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                notifySuccess(statusCode, response);
            }
        });
        return handle;
    }

    /**
     * The response is parsed only when a callback is set, so parseEntity is skipped for requests
     * without one; the status code is passed on unchanged.
     */
    protected void notifySuccess(final int code, final String content) {
        if (callback != null) {
            Entity entity = parseEntity(content);
            callback.onSuccess(code, entity);
        }

    }

    /**
     * Failures pass the raw response text to the callback without calling parseEntity.
     */
    protected void notifyFailure(int statusCode, String responseString) {
        if (callback != null) {
            callback.onFailure(statusCode, responseString);
        }
    }

    public abstract Entity parseEntity(String string);

}
