/*
 * Mutable event holding a refresh type and a group code; type stays 0 and groupCode stays null
 * until their setters are called.
 */
package com.talnodex.im.model.event;

/**
 * 群会话需要刷新；type 3：群公告已删除
 */
public class GroupRefreshEvent {
    private int type;
    private String groupCode;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }
}
