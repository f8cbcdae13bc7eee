/*
 * Mutable bean for one attachment in which every field has a plain getter and setter and none
 * checks its value. The status codes and the 0-100 progress range in the class comment hold only
 * as far as callers keep them.
 */
package com.talnodex.visit.entity;

import java.io.Serializable;

/**
 * 一个附件及其上传状态. status: 0 待上传/上传中, 1 已上传, 2 上传失败, 3 已取消;
 * process 为上传进度(0-100); aliyun 为上传后的地址; objectKey 用于判断是否重复添加
 */
public class AttachmentEntity implements Serializable {
    private String name;
    private long size;
    private String objectKey;
    private String localPath;
    private String aliyun;
    /**
     * An int that starts at 0, so a new entity reads as pending until a caller sets another
     * status.
     */
    private int status;
    /**
     * Also starts at 0 until a caller sets it.
     */
    private int process;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getAliyun() {
        return aliyun;
    }

    public void setAliyun(String aliyun) {
        this.aliyun = aliyun;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }
}
