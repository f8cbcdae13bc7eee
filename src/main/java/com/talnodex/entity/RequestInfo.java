/*
 * A request saved as a row of the request_info table so it can be replayed later.
 * requestParamsToJson flattens async-http RequestParams into a JSON string holding a
 * text-parameter object and an array of file paths. addParams4OkHttp and toHttpRequestParams
 * rebuild a request from that string for OkHttp or async-http, adding the offline flag and, when
 * set, the account as both deviceId and account. The account is transient, so after a row is
 * loaded setAccount must be called before building headers or parameters, or the account-based
 * fields are left out.
 */
package com.talnodex.entity;

import android.text.TextUtils;
import android.util.Log;

import cn.talnodex.biz.model.base.BaseEntity;
import com.talnodex.lib.http.params.RequestParamsWrapper;
import com.talnodex.lib.okhttp.builder.PostFormBuilder;
import com.talnodex.log.Logger;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "request_info")
public class RequestInfo extends BaseEntity {
    /**
     * Body encodings. toHttpRequestParams compares only against ENTITY_TYPE_JSONSTREAMER, so
     * multipart and form both produce a non-streaming body there.
     */
    public static final int ENTITY_TYPE_MULTIPART = 0;
    public static final int ENTITY_TYPE_FORM = 1;
    public static final int ENTITY_TYPE_JSONSTREAMER = 2;

    private static final String TAG = "RequestInfo";

    @Column(column = "url")
    @NotNull
    private String url;

    @Column(column = "function")
    @NotNull
    private String function;

    @Column(column = "desc")
    private String desc;

    @Column(column = "contentType")
    private String contentType;

    @Column(column = "contentEncoding")
    private String contentEncoding;

    @Column(column = "requestData")
    @NotNull
    private String requestData;

    /**
     * Starts at 0 in the full constructor and is sent to the server as the "offline" parameter on
     * replay.
     */
    @Column(column = "offline")
    @NoAutoIncrement
    @NotNull
    private int offline;

    @Column(column = "entityType")
    @NoAutoIncrement
    private int entityType;

    /**
     * Milliseconds since the epoch, captured in the full constructor. There is no setter, so
     * otherwise only the value loaded from the ts column fills it.
     */
    @Column(column = "ts")
    @NoAutoIncrement
    private long timestamp;

    /**
     * Not persisted. The value exists only in memory for the lifetime of this instance.
     */
    @Transient
    private String account;

    /**
     * Leaves every field at its default: offline and timestamp 0, and entityType 0, which equals
     * ENTITY_TYPE_MULTIPART.
     */
    public RequestInfo() {
    }

    /**
     * Produces {"params":{...},"files":[...]}. For example, a=1 plus one file at /x/p.jpg gives
     * {"params":{"a":"1"},"files":["/x/p.jpg"]}. "params" is omitted when the wrapper returns no
     * map, and "files" is omitted when there are none. Only absolute paths are kept, so each
     * file's key and any other FileWrapper data are dropped. On a JSONException the JSON built so
     * far is returned.
     */
    public static String requestParamsToJson(RequestParams params) {
        JSONObject json = new JSONObject();
        try {
            Map<String, String> urlParams = new RequestParamsWrapper(params).getUrlParams();
            if (urlParams != null) {
                JSONObject textJson = new JSONObject();

                Set<Map.Entry<String, String>> entries = urlParams.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    textJson.put(entry.getKey(), entry.getValue());
                }
                json.put("params", textJson);
            }

            Map<String, RequestParams.FileWrapper> fileParams = new RequestParamsWrapper(params).getFileParams();
            if (fileParams != null && fileParams.size() > 0) {
                JSONArray filePaths = new JSONArray();
                Set<Map.Entry<String, RequestParams.FileWrapper>> files = fileParams.entrySet();
                for (Map.Entry<String, RequestParams.FileWrapper> file : files) {
                    RequestParams.FileWrapper fileWrapper = file.getValue();
                    filePaths.put(fileWrapper.file.getAbsolutePath());
                }
                json.put("files", filePaths);
            }
        } catch (JSONException e) {
            Logger.info("Test", "requestParamsToJson exception: " + Log.getStackTraceString(e));
        }
        return json.toString();
    }

    public RequestInfo(String url, String function, String requestData) {
        this(url, function, requestData, null, null);
    }

    /**
     * requestData is first set to "" and then overwritten with the flattened params.
     */
    public RequestInfo(String url, String function, RequestParams params) {
        this(url, function, "");
        requestData = requestParamsToJson(params);
    }

    /**
     * contentType and entityType are left at their defaults, so a request built here replays as
     * multipart with no Content-Type header until they are set.
     */
    public RequestInfo(String url, String function, String requestData, String desc, String contentEncoding) {
        this.url = url;
        this.function = function;
        this.requestData = requestData;
        this.desc = desc;
        this.contentEncoding = contentEncoding;
        this.offline = 0;

        this.timestamp = System.currentTimeMillis();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentEncoding() {
        return contentEncoding;
    }

    public void setContentEncoding(String contentEncoding) {
        this.contentEncoding = contentEncoding;
    }

    public String getRequestData() {
        return requestData;
    }

    public void setRequestData(String requestData) {
        this.requestData = requestData;
    }

    public int getOffline() {
        return offline;
    }

    public void setOffline(int offline) {
        this.offline = offline;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Null or empty values add no header. With a contentType and the account u1 set, the result is
     * two headers, Content-Type and usr.
     */
    public Header[] getHttpHeaders() {
        List<Header> headers = new ArrayList<Header>();

        if (!TextUtils.isEmpty(contentType)) {
            headers.add(new BasicHeader("Content-Type", contentType));
        }
        if (!TextUtils.isEmpty(contentEncoding)) {
            headers.add(new BasicHeader("Content-Encoding", contentEncoding));
        }
        if (!TextUtils.isEmpty(account)) {
            headers.add(new BasicHeader("usr", account));
        }

        return headers.toArray(new Header[headers.size()]);
    }

    /**
     * Returns true only when at least one file was attached.
     */
    public boolean addParams4OkHttp(PostFormBuilder builder) {
        boolean hasFile = false;


        if (!TextUtils.isEmpty(account)) {
            builder.addParams("deviceId", account);
            builder.addParams("account", account);
        }

        try {
            // offline is added before parsing, so it is present even if requestData is not valid
            // JSON. A parse failure keeps whatever was added before it and still returns hasFile.
            builder.addParams("offline", offline + "");


            JSONObject obj = new JSONObject(requestData);

            if (obj.has("params")) {
                JSONObject paramsObj = obj.getJSONObject("params");
                if (paramsObj != null) {
                    Iterator<String> keys = paramsObj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // getString turns non-string JSON values into their text form.
                        builder.addParams(key, paramsObj.getString(key));
                    }
                }
            }
            if (obj.has("files")) {
                JSONArray fileParamsArray = obj.getJSONArray("files");
                int len = fileParamsArray.length();
                // j counts only files that exist, so attached names stay contiguous: for paths
                // [missing, b, c], b becomes file0 and c becomes file1. The log line uses the
                // original index i.
                int j = 0;
                for (int i = 0; i < len; i++) {
                    String file = fileParamsArray.getString(i);
                    File f = new File(file);
                    if (f.exists()) {
                        builder.addFile("file" + j, f.getName(), f);
                        j++;
                        hasFile = true;
                        Logger.info(TAG, "file" + i + ", path: " + file);
                    }
                }
            }
        } catch (JSONException e) {
            Logger.info(TAG, "json parse exception: " + e);
        }

        return hasFile;
    }

    /**
     * On a JSONException the method returns null, discarding the account and offline values
     * already put, so callers must check for null.
     */
    public RequestParams toHttpRequestParams() {
        RequestParams requestParams = new RequestParams();

        if (!TextUtils.isEmpty(account)) {
            requestParams.put("deviceId", account);
            requestParams.put("account", account);
        }

        // Only entityType ENTITY_TYPE_JSONSTREAMER switches the body to a JSON stream.
        requestParams.setUseJsonStreamer(entityType == ENTITY_TYPE_JSONSTREAMER);
        try {
            requestParams.put("offline", offline);


            JSONObject obj = new JSONObject(requestData);

            if (obj.has("params")) {
                JSONObject paramsObj = obj.getJSONObject("params");
                if (paramsObj != null) {
                    Iterator<String> keys = paramsObj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        requestParams.put(key, paramsObj.getString(key));
                    }
                }
            }
            if (obj.has("files")) {
                JSONArray fileParamsArray = obj.getJSONArray("files");
                int len = fileParamsArray.length();
                for (int i = 0; i < len; i++) {
                    String file = fileParamsArray.getString(i);
                    try {
                        // Names use the original index i, so a path that put rejects with
                        // FileNotFoundException leaves a gap: for [missing, b], only file1 is
                        // sent.
                        requestParams.put("file" + i, new File(file));
                        Logger.info(TAG, "file" + i + ", path: " + file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            Logger.info(TAG, "json parse exception: " + e);

            requestParams = null;
        }

        return requestParams;
    }

    @Override
    public String toString() {
        // The account and the timestamp are not included in this text.
        return "RequestInfo{" +
                "id=" + getId() +
                ", url='" + url +
                ", desc='" + desc +
                ", function=" + function +
                ", contentType=" + contentType +
                ", contentEncoding=" + contentEncoding +
                ", requestData=" + requestData +
                ", offline=" + offline +
                ", entityType=" + entityType +
                '}';
    }
}
