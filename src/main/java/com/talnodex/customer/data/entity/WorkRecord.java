/*
 * Holds one work record as read from the server, with getters only. Its body is a list of blocks,
 * each tagged with a type and holding items that carry text content and a URL.
 */
package com.talnodex.customer.data.entity;

import java.util.List;

/**
 * 客户的一条工作记录(跟进记录、日程、拍照等). type 7 为跟进记录, 28 为拍照, 其余为日程;
 * content 为正文的各段: 段类型 0 文字, 1 图片, 2 视频
 */
public class WorkRecord {
    private String id;
    private int type;
    private String title;
    private String subTitle;
    private String time;
    private String exeScheduleId;
    private List<WorkRecordBlock> content;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTime() {
        return time;
    }

    public String getExeScheduleId() {
        return exeScheduleId;
    }

    public List<WorkRecordBlock> getContent() {
        return content;
    }

    /**
     * One segment of the body; its type decides how the segment's items are shown, using the
     * segment types listed above.
     */
    public static class WorkRecordBlock {
        private int type;
        private List<WorkRecordItem> data;

        public int getType() {
            return type;
        }

        public List<WorkRecordItem> getData() {
            return data;
        }
    }

    public static class WorkRecordItem {
        private String content;
        private String url;

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }
    }
}
