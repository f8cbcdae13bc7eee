package com.talnodex.user.data.entity;

import com.google.gson.Gson;

/**
 * One group notice, as the recent-notice list and the group-notice push (cmd 308) carry it.
 * state "1": deleted; readState "1": read by the current user.
 */
public class GroupNotice {
    public String code;
    public String groupCode;
    public String state;
    public String readState;
    public String updateon;

    public static GroupNotice createFromJson(String json) {
        return new Gson().fromJson(json, GroupNotice.class);
    }

    public boolean isRead() {
        return "1".equals(readState);
    }
}
