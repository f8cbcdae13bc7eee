package com.talnodex.userdefined.notice.entity;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 公告: as the notice list and detail return it, and as it is kept in the notice table.
 */
public class Notice implements Serializable, Comparable<Notice> {

    public String noticeId;
    public String title;
    public String content;
    public String createby;
    public long createon;
    /**
     * The current user sent it.
     */
    public boolean isSent;
    /**
     * Who receives it: 1 customers, 2 employees and customers, 3 employees.
     */
    public int inCust;
    /**
     * "20" while the current user has not read it.
     */
    public String msgStatus;
    /**
     * "3" and "4" mark a notice withdrawn or deleted.
     */
    public String actionType;
    public List<ReceiverInfo> receiverInfo;
    public List<Attachment> images = new ArrayList<>();
    public List<Attachment> attachments = new ArrayList<>();
    /**
     * The content as html, filled by initHtmlContent.
     */
    public transient String htmlContent;

    /**
     * The newest first.
     */
    @Override
    public int compareTo(Notice other) {
        return Long.compare(other.createon, createon);
    }

    /**
     * Prepares the notice for the detail page: the content as html, line breaks kept.
     */
    public void initHtmlContent(Context context) {
        htmlContent = content == null ? "" : TextUtils.htmlEncode(content).replace("\n", "<br/>");
        if (images == null) {
            images = new ArrayList<>();
        }
        if (attachments == null) {
            attachments = new ArrayList<>();
        }
    }

    /**
     * One receiver and whether (msgStatus) and when (lastupdateon) the notice was read.
     */
    public static class ReceiverInfo implements Serializable {
        public String employeeCode;
        public String msgStatus;
        public long lastupdateon;
    }

    /**
     * A picture or file of the notice: its path on the file server and its name.
     */
    public static class Attachment implements Serializable {
        public String filePath;
        public String fileDesc;
    }
}
