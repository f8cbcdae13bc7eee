/*
 * A single callback reporting whether deleting a group notice succeeded.
 */
package com.talnodex.im.view;

/**
 * 群公告的删除结果
 */
public interface NoticeView {
    void onDeleteResult(boolean success);
}
