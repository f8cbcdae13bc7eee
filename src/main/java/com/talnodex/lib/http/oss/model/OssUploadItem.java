/*
 * Groups the form field name, the name the file is sent under and the local file for one upload.
 * All fields stay public and writable.
 */
package com.talnodex.lib.http.oss.model;

import java.io.File;

/**
 * 要上传到 OSS 的一个文件: 表单字段名、文件名、文件
 */
public class OssUploadItem {
    public String fieldName;
    public String fileName;
    public File file;

    public OssUploadItem(String fieldName, String fileName, File file) {
        this.fieldName = fieldName;
        this.fileName = fileName;
        this.file = file;
    }
}
