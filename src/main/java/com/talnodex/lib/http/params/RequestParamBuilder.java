/*
 * Builds loopj RequestParams in one of two modes fixed at construction. In the default mode every
 * value is collected into a JSONObject, and build writes that object as a string under one key; in
 * JsonStreamer mode values go straight into the RequestParams. addFiles adds file parts with
 * generated or plain names and, through an optional FileAddedListener, lets callers add per-file
 * values while the files are added. The static helpers build and recognise names that start with
 * the uid and an underscore.
 */
package com.talnodex.lib.http.params;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.talnodex.lib.common.utils.DensityUtil;
import com.talnodex.lib.http.AsyncHttpOssLibFactory;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Container for passing RequestParams around easily
 * 此类是在AsyncHttpClient的RequestParams基础上，封装了一个JSON参数
 * 封装的同时提供常用方法，可直接将对象生成JSON object存放到参数中，亦可存放对象、数组及数组对象，并且提供了泛型支持、参数非空判断，参数简洁、调用方便。
 */
public class RequestParamBuilder {
    /**
     * Public and used by toString; it receives values only in the default mode.
     */
    public JSONObject json;
    /**
     * filePaths keeps the last list given to addFiles, and fileNames the names created for it, in
     * the same order.
     */
    private List<String> filePaths;
    private List<String> fileNames;
    private FileAddedListener listener;

    private RequestParams params;
    private boolean useJsonStreamer;   //是否使用JsonStreamer模式构造请求参数

    public RequestParamBuilder(boolean useJsonStreamer) {
        json = new JSONObject();
        params = new RequestParams();
        fileNames = new ArrayList<String>();
        this.useJsonStreamer = useJsonStreamer;
        params.setUseJsonStreamer(useJsonStreamer);
        if (useJsonStreamer) {
            params.setElapsedFieldInJsonStreamer(null);
        }
    }

    public RequestParamBuilder() {
        this(false);
    }

    public static RequestParamBuilder create() {
        return new RequestParamBuilder(false);
    }

    public RequestParamBuilder put(String key, Object value) {
        if (useJsonStreamer) {
            params.put(key, value);
        } else {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * In the default mode the value must serialize to a JSON object: an array, string or number
     * makes the JSONObject constructor throw, the exception is printed and the key is left out.
     * Streamer mode stores the Gson string and skips null.
     */
    public RequestParamBuilder putAsJson(String key, Object value) {
        if (useJsonStreamer) {
            if (value != null) {
                params.put(key, new Gson().toJson(value));
            }
        } else {
            try {
                json.put(key, new JSONObject(new Gson().toJson(value)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public RequestParamBuilder putAsJsonIfNotNull(String key, Object value) {
        return value == null ? this : putAsJson(key, value);
    }

    /**
     * Both modes store a JSONArray parsed from Gson's output; a null list adds nothing.
     */
    public RequestParamBuilder putList(String key, List<?> list) {
        if (list != null) {
            try {
                if (useJsonStreamer) {
                    params.put(key, new JSONArray(new Gson().toJson(list)));
                } else {
                    json.put(key, new JSONArray(new Gson().toJson(list)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }


    public RequestParamBuilder putListIfNotEmpty(String key, List<?> list) {
        // Null and empty lists both leave the builder unchanged.
        return list == null || list.size() == 0 ? this : putList(key, list);
    }


    public <T> RequestParamBuilder putArray(String key, T[] values) {
        if (values != null) {
            try {
                if (useJsonStreamer) {
                    params.put(key, new JSONArray(new Gson().toJson(values)));
                } else {
                    json.put(key, new JSONArray(new Gson().toJson(values)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public RequestParamBuilder putIfNotNull(String key, Object value) {
        return (value == null) ? this : put(key, value);
    }


    public RequestParamBuilder putIfNotEmpty(String key, String value) {
        return TextUtils.isEmpty(value) ? this : put(key, value);
    }


    /**
     * 添加文件回调，带以下参数
     * <ol>
     * <li>int -> 添加的文件顺序号
     * <li>String -> 本地文件路径
     * <li>String -> OSS中对应的文件名(key)
     * <li>RequestParamBuilder -> 参数Builder自身的引用
     * </ol>
     * 用于在{@link #addFiles(List, boolean)}添加每个文件之后，按需补充{@link #putIfNotNull(String, Object)}格式的参数
     */
    public interface FileAddedListener {
        void onNew(int idx, String path, String name, RequestParamBuilder builder);
    }

    /**
     * Call this before addFiles, because the listener is read while each file is added.
     */
    public RequestParamBuilder setFileListener(FileAddedListener listener) {
        this.listener = listener;
        return this;
    }


    /**
     * 添加文件到参数列表
     *
     * @param pathList      待添加的文件列表
     * @param needOssPrefix 是否需要在文件名称前加 "uid_" 前缀
     * @return builder自身
     */
    public RequestParamBuilder addFiles(List<String> pathList, boolean needOssPrefix) {
        if (pathList == null) {
            throw new NullPointerException("pathList is null!");
        }

        if (useJsonStreamer) {
            throw new UnsupportedOperationException(
                    "due to OSS special handling,build as json to params is not supported,using RequestParamBuilder.create() instead!");
        }

        // Each call replaces the stored path list and clears the names made by an earlier call.
        this.filePaths = pathList;
        fileNames.clear();

        int len = pathList.size();
        for (int i = 0; i < len; i++) {
            String path = pathList.get(i);
            String fileName = "";
            if (needOssPrefix) {
                fileName = generateOssName(path);  //生成无重复名称
            } else {
                fileName = new File(path).getName();
            }
            fileNames.add(fileName);
            try {
                // Parts are keyed by position: for paths a, b and c the keys are file0, file1 and
                // file2, each sent under fileName. A missing file is logged and skipped with no
                // listener call, but its name stays in fileNames and its index is used, so [a,
                // missing, c] gives file0 and file2.
                params.put("file" + i, fileName, new File(path));
                if (listener != null) {
                    listener.onNew(i, path, fileName, this);
                }
            } catch (FileNotFoundException e) {
                Log.i("Test", "file not found: " + pathList.get(i));
            }
        }
        return this;
    }

    /**
     * 构建Params，非JsonStreamer模式下以userStr为key放入json参数
     */
    public RequestParams build() {
        // In the default mode each call writes the current JSON again under userStr, so values put
        // after an earlier build are included.
        return useJsonStreamer ? params : buildWithKey("userStr");
    }

    /**
     * 以指定key放入json参数并构建Params
     *
     * @param key 参数的key
     */
    public RequestParams buildWithKey(String key) {
        // Calling this with different keys stores the same JSON under each of them.
        params.put(key, json.toString());
        return params;
    }

    /**
     * 构建Params，当文件上传时只需要传递额外参数而不是json为参数的时候
     */
    public RequestParams putAndBuild(String key, String value) {
        // Goes straight into params in both modes and never into json, so the JSON is not written
        // unless build or buildWithKey is also called.
        params.put(key, value);
        return params;
    }

    @Override
    public String toString() {
        return json.toString();
    }


    //判断文件名是否带有 "uid_" 前缀
    public static boolean hasOssPrefix(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        String uid = AsyncHttpOssLibFactory.getInstance().getUid();
        // Reads the uid at each call; a name made by generateOssName matches, while an empty name
        // returns false.
        return fileName.startsWith(uid + "_");
    }

    /**
     * 根据规则构造唯一名称,这个方法是多线程调用，上层使用的时候没有加锁，所以这里用了线程同步锁，避免一个线程刚生成的名字和另
     * 外一个线程的重复
     *
     * @param path 文件路径
     */
    public synchronized static String generateOssName(String path) {
        // 获取扩展名
        String name = new File(path).getName();
        // lastIndexOf finds the last dot, so photo.tar.gz keeps .gz and a name without a dot gets
        // no extension.
        int point = name.lastIndexOf(".");
        String ext = "";
        if (!(name.length() <= 0 || point >= name.length() || point == -1)) {
            ext = name.substring(point);
        }
        try {
            // The 1 ms sleep runs inside the class lock, so consecutive calls read
            // currentTimeMillis at least a millisecond apart and their timestamps differ.
            TimeUnit.MILLISECONDS.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The result is the uid, an underscore, the time in yyyyMMddHHmmssSSS form and the
        // extension found above.
        return AsyncHttpOssLibFactory.getInstance().getUid()
                + "_" + DensityUtil.formatTime(String.valueOf(System.currentTimeMillis()), "yyyyMMddHHmmssSSS") + ext;
    }
}
