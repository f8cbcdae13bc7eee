/*
 * Sends form fields and files as one multipart POST on the calling thread and blocks until the
 * reply arrives. A static counter tracks uploads still running across all instances. When each
 * call ends, the counter drops and the optional callback receives it along with the raw reply and
 * an id taken from the reply's data. Network errors and non-2xx replies are logged rather than
 * thrown, so the callback runs after every upload.
 */
package com.talnodex.upload;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnodex.lib.http.params.RequestParamsWrapper;
import com.talnodex.lib.okhttp.OkHttpUtils;
import com.talnodex.lib.okhttp.builder.PostFormBuilder;
import com.talnodex.log.Logger;
import com.loopj.android.http.RequestParams;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;

/**
 * 带附件的提交(如考勤签到的照片): 在调用线程上以 multipart 表单同步发出, 结果交给回调(可不设)
 */
public class HttpClient {
    private static final String TAG = "UploadHttpClient";

    /**
     * 正在提交的数量(所有实例合计)
     */
    private static final AtomicInteger uploadingCount = new AtomicInteger();

    public interface ProjectCallback {
        /**
         * @param waitingCount 本次结束后仍在提交中的数量
         * @param result       应答原文, 没有应答时为 null
         * @param id           应答 data 中的 id(data 为文本时即 data), 没有时为 null
         */
        void onUploadFinished(int waitingCount, String result, String id);
    }

    private ProjectCallback callback;

    public HttpClient(Context context) {
    }

    public void setCallback(ProjectCallback callback) {
        this.callback = callback;
    }

    /**
     * 同步提交; 返回后回调已被调用
     *
     * @param messageType 数据类别, 只用于日志
     */
    public void upload(String url, String messageType, RequestParams params) {
        // The increment comes before the try and the decrement after the catch, so an exception
        // cannot leave the count raised.
        uploadingCount.incrementAndGet();
        String result = null;
        try {
            PostFormBuilder builder = OkHttpUtils.post().url(url).forceFormMultiPart();
            if (params != null) {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(params);
                for (Map.Entry<String, String> entry : wrapper.getUrlParams().entrySet()) {
                    builder.addParams(entry.getKey(), entry.getValue());
                }
                for (Map.Entry<String, RequestParams.FileWrapper> entry : wrapper.getFileParams().entrySet()) {
                    RequestParams.FileWrapper file = entry.getValue();
                    // A file without a custom name is sent under its own file name.
                    String fileName = file.customFileName != null ? file.customFileName : file.file.getName();
                    builder.addFile(entry.getKey(), fileName, file.file);
                }
            }
            Response response = builder.build().execute();
            // The body is read even for a non-2xx status, so the callback receives the server's
            // error text; without a body the result stays null.
            result = response.body() == null ? null : response.body().string();
            if (!response.isSuccessful()) {
                Logger.error(TAG, messageType + " failed: " + response.code());
            }
        } catch (Exception e) {
            Logger.error(TAG, messageType + " failed: " + e);
        }
        // The value after this call ends, e.g. with two uploads running the first to finish
        // reports 1.
        int waitingCount = uploadingCount.decrementAndGet();
        if (callback != null) {
            // Runs on the uploading thread, not necessarily the main thread.
            callback.onUploadFinished(waitingCount, result, parseId(result));
        }
    }

    /**
     * Extracts the id from a reply: {"data":"abc"} gives "abc", {"data":{"id":5}} gives "5". A
     * data array, a missing data or id, a null result or a reply that is not a JSON object gives
     * null; a parse failure is logged.
     */
    static String parseId(String result) {
        if (result == null) {
            return null;
        }
        try {
            JsonElement root = new JsonParser().parse(result);
            if (root == null || !root.isJsonObject()) {
                return null;
            }
            JsonElement data = root.getAsJsonObject().get("data");
            if (data == null || data.isJsonNull()) {
                return null;
            }
            if (data.isJsonPrimitive()) {
                return data.getAsString();
            }
            if (data.isJsonObject()) {
                JsonElement id = ((JsonObject) data).get("id");
                return id == null || id.isJsonNull() ? null : id.getAsString();
            }
        } catch (Exception e) {
            Logger.error(TAG, "reply is not JSON: " + result);
        }
        return null;
    }
}
