package com.talnodex.lib.http.oss.model;

/**
 * 一个文件的 OSS 上传结果; status 与 failReason 不随表单提交
 */
public class OssUploadResponse {
    public transient int status;
    public transient String failReason;
    public String name;
    public String fileName;
    public String url;
}
