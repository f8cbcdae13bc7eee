package com.talnodex.work.entity;

import java.io.Serializable;

/**
 * One file of a project as the server lists it: its id, name, address and size in bytes.
 */
public class ProjectFile implements Serializable {

    private long fileId;
    private String fileName;
    private String fileUrl;
    private long fileSize;

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
