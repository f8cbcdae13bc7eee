/*
 * Serializable holder for one follow-up record, read only through getters; with no setters or
 * constructor here, its private fields keep null or 0 unless they are restored by deserialization.
 */
package com.talnodex.deprecated._customernew.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 一条客户跟进记录: 跟进方式、标题、内容、跟进人、时间(毫秒)、图片地址和附件
 */
public class CustomerEntity implements Serializable {
    private String followType;
    private String title;
    private String content;
    private String empName;
    private long time;
    private List<String> pictures;
    private List<Attachment> files;

    public String getFollowType() {
        return followType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getEmpName() {
        return empName;
    }

    public long getTime() {
        return time;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public List<Attachment> getFiles() {
        return files;
    }

    /**
     * 附件: 地址(上传前是本地路径)、文件名和字节数
     */
    public static class Attachment implements Serializable {
        public String url;
        public String fileName;
        /**
         * The size is held as a string, so callers must parse it before doing any arithmetic with
         * it.
         */
        public String fileSize;
    }
}
