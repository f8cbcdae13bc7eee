/*
 * Collects form fields and file parts for a POST and hands them to PostFormRequest. Files are kept
 * as FileInput entries in the order added. forceMultiPart makes the request multipart even with no
 * files. Callers chain files, addFile and addParams, then call build.
 */
package com.talnodex.lib.okhttp.builder;

import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.lib.okhttp.OkHttpUtils;
import com.talnodex.lib.okhttp.request.PostFormRequest;
import com.talnodex.lib.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * POST 表单; 有文件或强制时用 multipart/form-data
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> implements HasParamsable {
    /**
     * 上传策略按字段名 "files" 反射读取
     */
    private List<FileInput> files = new ArrayList<>();
    /**
     * Set only by forceFormMultiPart and never cleared.
     */
    private boolean forceMultiPart;

    @Override
    public RequestCall build() {
        return new PostFormRequest(url, tag, params, headers, files, forceMultiPart, id).build(usePoolThread4AllCallBack);
    }

    /**
     * 按顺序添加文件, 字段名为 file0, file1, ...
     *
     * @param needOssPrefix 文件名是否加 "uid_" 前缀(见 {@link RequestParamBuilder#generateOssName(String)})
     */
    public PostFormBuilder files(List<String> paths, boolean needOssPrefix) {
        // Field names follow list position, e.g. paths [a.jpg, b.jpg] give file0 and file1.
        // Numbering restarts at 0 on each call, so a second call adds another file0.
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            // Without the prefix, the sent name is the last path segment, e.g. "/sdcard/x/a.jpg"
            // gives "a.jpg".
            String fileName = needOssPrefix ? RequestParamBuilder.generateOssName(path) : new File(path).getName();
            files.add(new FileInput("file" + i, fileName, new File(path)));
        }
        return this;
    }

    public PostFormBuilder files(String key, Map<String, File> files) {
        // Every file in the map shares the same form key, and the map key becomes the sent
        // filename. Order follows the map's iteration order.
        for (String filename : files.keySet()) {
            this.files.add(new FileInput(key, filename, files.get(filename)));
        }
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new FileInput(name, filename, file));
        return this;
    }

    /**
     * 业务参数: 以 userStr 为字段名的 JSON 文本
     */
    public PostFormBuilder addHQTParams(String value) {
        // Stored as an ordinary param under OkHttpUtils.PARAM_BUILDER_DEFAULT_NAME, so it replaces
        // any earlier value with that key.
        return addParams(OkHttpUtils.PARAM_BUILDER_DEFAULT_NAME, value);
    }

    public PostFormBuilder forceFormMultiPart() {
        this.forceMultiPart = true;
        return this;
    }

    @Override
    public PostFormBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public PostFormBuilder addParams(String key, String val) {
        if (this.params == null) {
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }

    /**
     * One file part: the form key, the filename sent in the part header (also used to guess the
     * MIME type) and the file whose bytes are sent.
     */
    public static class FileInput {
        public String key;
        public String filename;
        public File file;

        public FileInput(String name, String filename, File file) {
            this.key = name;
            this.filename = filename;
            this.file = file;
        }

        @Override
        public String toString() {
            return "FileInput{key='" + key + "', filename='" + filename + "', file=" + file + '}';
        }
    }
}
