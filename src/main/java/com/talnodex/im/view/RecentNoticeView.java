/*
 * A single callback that hands the latest group notice to the chat screen.
 */
package com.talnodex.im.view;

import com.talnodex.user.data.entity.GroupNotice;

/**
 * 群聊中显示最近一条群公告，notice 为空表示没有
 */
public interface RecentNoticeView {
    void showRecentNotice(GroupNotice notice);
}
