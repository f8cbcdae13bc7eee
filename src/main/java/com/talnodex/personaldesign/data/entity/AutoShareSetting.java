/*
 * Gson shape of the auto-share setting, kept as JSON in preferences by the sync task and the
 * settings screen. Fields missing from the JSON stay false or null.
 */
package com.talnodex.personaldesign.data.entity;

import com.talnodex.im.share.entity.ReceiverConversationSimpleInfo;

import java.util.List;

/**
 * 日程自动分享到聊天的设置: 开关、要分享的日程类型(1 拜访, 2 任务, 3 会议, 4 培训)和分享到的会话
 */
public class AutoShareSetting {
    private boolean open;
    private List<Integer> type;
    /**
     * The conversations the schedules are shared to. The settings screen never edits this and only
     * carries it through from the loaded JSON.
     */
    private List<ReceiverConversationSimpleInfo> ic;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public List<Integer> getType() {
        return type;
    }

    public void setType(List<Integer> type) {
        this.type = type;
    }

    public List<ReceiverConversationSimpleInfo> getIc() {
        return ic;
    }

    public void setIc(List<ReceiverConversationSimpleInfo> ic) {
        this.ic = ic;
    }
}
