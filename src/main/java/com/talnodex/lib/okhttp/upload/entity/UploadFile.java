/*
 * File part description that sorts by form field name, so uploads run in a stable order.
 */
package com.talnodex.lib.okhttp.upload.entity;

import java.io.File;

/**
 * 为了将Map保证顺序
 */
public class UploadFile implements Comparable<UploadFile> {
    public File file;
    public String contentType;
    public String fieldName;
    public String fileName;; // 处理后的文件名


    @Override
    public int compareTo(UploadFile another) {
        // A null field name sorts as "", so it comes before any named field. For example, null,
        // "b" and "a" sort as null, "a", "b".
        String thisName = fieldName == null ? "": fieldName;
        String anotherName =  another == null || another.fieldName == null ? "": another.fieldName;
        return thisName.compareTo(anotherName);
    }
}
