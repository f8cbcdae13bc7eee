/*
 * Lists the four approval states, each with a string code and a display name. Gson maps the codes
 * through @SerializedName, and Jackson maps them through from.
 */
package com.talnodex.approval.data.entity;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.google.gson.annotations.SerializedName;

/**
 * 审批状态; 前四个为筛选中显示的状态
 */
public enum ApprovalProcessState {
    @SerializedName("1")
    SHENPIZHOGN("1", "审批中"),
    @SerializedName("2")
    YITONGGUO("2", "已通过"),
    @SerializedName("3")
    WEITONGGUO("3", "未通过"),
    @SerializedName("4")
    YICHEXIAO("4", "已撤销");

    private final String code;
    private final String name;

    ApprovalProcessState(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * 未知的 code 返回 null
     */
    @JsonCreator
    public static ApprovalProcessState from(String code) {
        // Scans the four values in order; a null code matches none, because code.equals(null) is
        // false, so the method returns null instead of throwing.
        for (ApprovalProcessState state : values()) {
            if (state.code.equals(code)) {
                return state;
            }
        }
        return null;
    }
}
