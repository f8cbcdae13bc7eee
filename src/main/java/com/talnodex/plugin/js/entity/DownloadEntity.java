package com.talnodex.plugin.js.entity;

import java.io.Serializable;

/**
 * params of DownloadEntityWrapper. It travels to FileAttachDetailActivity as the Serializable
 * extra "DOWNLOAD_ENTITY"; the file's md5 names its cache directory.
 */
public class DownloadEntity implements Serializable {

    private FileInfo fileInfo;

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public static class FileInfo implements Serializable {
        private String md5;
        private String fileName;
        private long fileSize;

        public String getMd5() {
            return md5;
        }

        public String getFileName() {
            return fileName;
        }

        public long getFileSize() {
            return fileSize;
        }
    }
}
