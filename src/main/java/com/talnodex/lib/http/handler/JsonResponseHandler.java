/*
 * Adapts the android-async-http JSON handler to two simpler callbacks. Every success and any 530
 * failure go to onSuccess(response, raw), and other failures go to onFailure with a flag that is
 * set for status 0. Parsing stays with the base class and the subclasses' parseResponse. It also
 * holds a progress display mode that only its getter and setter touch here.
 */
package com.talnodex.lib.http.handler;

import android.os.Looper;

import com.talnodex.log.Logger;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.net.URI;

import org.apache.http.Header;

/**
 * 处理返回后状态码
 *
 */
public abstract class JsonResponseHandler<JSON_TYPE> extends BaseJsonHttpResponseHandler<JSON_TYPE> {

    /**
     * 0-0 to 100 百分比表示
     * 1-current:total 根据当前进度和总进度表示
     */
    public static final int PROGRESS_TYPE_ORIGINAL = 0;
    public static final int PROGRESS_TYPE_COUNT = 1;

    private static final String TAG = "AsyncHttpClient";

    private int progressType = PROGRESS_TYPE_ORIGINAL;

    public int getProgressType() {
        return progressType;
    }

    public void setProgressType(int progressType) {
        this.progressType = progressType;
    }

    public JsonResponseHandler(String encoding) {
        super(encoding);
        // Without a Looper on the constructing thread, no handler can post callbacks back to it,
        // so the library is told to run them on its pool thread instead.
        if (Looper.myLooper() == null) {
            setUsePoolThread(true);
        }
    }

    private void logResult(int statusCode, String rawJsonResponse, Throwable throwable) {
        URI uri = getRequestURI();
        if (uri != null) {
            StringBuilder log = new StringBuilder();
            log.append("URL = " + uri.toString());
            log.append("; StatusCode = " + statusCode);
            log.append("; Content = " + rawJsonResponse);
            if (throwable != null) {
                log.append("; Exception = " + throwable.toString());
            }

            Logger.debug(TAG, log.toString());
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSON_TYPE response) {
        onSuccess(response, rawJsonResponse);
    }

    /**
     * 对530做特殊处理
     *
     * @see BaseJsonHttpResponseHandler#onFailure(int, Header[], Throwable, String, Object)
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSON_TYPE response) {
        // A 530 reply goes to onSuccess with whatever the base class parsed from the failure body,
        // which may be null.
        if (530 == statusCode) {
            onSuccess(response, rawJsonData);
        } else {
            // Status 0 is passed as connectTimeout = true; any other status gives false.
            onFailure(statusCode, statusCode == 0, rawJsonData);
        }
    }

    private String getRequestUrl() {
        return getRequestURI() != null ? getRequestURI().toString() : "";
    }

    protected abstract void onSuccess(JSON_TYPE response, String rawJsonResponse);

    /**
     * @param statusCode 返回的状态码
     * @param connectTimeout 状态码是否为0
     * @param rawJsonResponse 返回的整个json
     */
    protected abstract void onFailure(int statusCode, boolean connectTimeout, String rawJsonResponse);
}
