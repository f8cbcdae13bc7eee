/*
 * Holds the sign-out prompt text and turns the coverOldRecord text into a boolean; any value other
 * than exactly "1", null included, means no overwrite.
 */
package com.talnodex.visit.entity;

import java.io.Serializable;

/**
 * 签退前服务端给出的提示: desc 为提示文字, coverOldRecord 为 "1" 时签退会覆盖已有的签退记录
 */
public class VisitSignInfo implements Serializable {
    private String desc;
    private String coverOldRecord;

    public String getDesc() {
        return desc;
    }

    public boolean isSignOutNeedCoverOldRecord() {
        return "1".equals(coverOldRecord);
    }
}
