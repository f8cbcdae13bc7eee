/*
 * Callbacks that report a group notice's read state, its deletion and the outcome of marking it
 * read.
 */
package com.talnodex.im.view;

/**
 * 群公告详情：阅读状态与标记已读
 */
public interface GroupNoticeView {
    void onReadStateLoaded(boolean read);

    void onNoticeDeleted(boolean deleted);

    void onMarkReadSuccess();

    void onMarkReadFailed();
}
