/*
 * Each getter is true only for exactly "1"; null or any other value reads as false.
 */
package com.talnodex.im.model.entity;

/**
 * 当前用户对一条群公告的状态：state "1" 公告已删除，readState "1" 已读
 */
public class GroupNoticeState {
    private String state;
    private String readState;

    public boolean isDelete() {
        return "1".equals(state);
    }

    public boolean isRead() {
        return "1".equals(readState);
    }
}
