package com.talnodex.work.entity;

import java.io.Serializable;

/**
 * One uploaded file of a project as the server returns it after an upload or in the project's
 * file list: its id, the upload parameter name (fileName), the file's own name (fileDesc), its
 * address and its size in bytes.
 */
public class ProjectImage implements Serializable {

    private long fileId;
    private String fileName;
    private String fileDesc;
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

    public String getFileDesc() {
        return fileDesc;
    }

    public void setFileDesc(String fileDesc) {
        this.fileDesc = fileDesc;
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
