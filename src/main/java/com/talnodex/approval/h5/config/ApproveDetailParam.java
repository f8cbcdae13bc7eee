/*
 * Describes one approval operation sent from an H5 page: ApproveOperateJsApi decodes it with
 * Jackson from the call body, reads the ids and action type, and turns the optional senior
 * settings into the comment rules for the operation page.
 */
package com.talnodex.approval.h5.config;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.talnodex.approval.data.entity.ApprovalAction;

public class ApproveDetailParam {
    String id;
    String detailId;
    /**
     * 操作类型
     */
    ApprovalAction type;
    /**
     * 高级审批设置信息
     */
    ApproveSeniorSetting seniorSet;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public ApprovalAction getType() {
        return type;
    }

    public void setType(ApprovalAction type) {
        this.type = type;
    }

    public ApproveSeniorSetting getSeniorSet() {
        return seniorSet;
    }

    public void setSeniorSet(ApproveSeniorSetting seniorSet) {
        this.seniorSet = seniorSet;
    }

    /**
     * 高级审批设置信息
     */
    public static class ApproveSeniorSetting {
        //审批意见提示
        private String opinionTip;
        //审批意见是否是必填项,
        // 1:必填,0:选填
        private int isOpinionRequired;

        public String getOpinionTip() {
            return opinionTip;
        }

        public void setOpinionTip(String opinionTip) {
            this.opinionTip = opinionTip;
        }

        public int getIsOpinionRequired() {
            return isOpinionRequired;
        }

        @JsonIgnore
        public boolean isOpinionRequired() {
            // Only 1 counts as required; 0 or any other number is treated as optional.
            return 1 == isOpinionRequired;
        }

        public void setIsOpinionRequired(int isOpinionRequired) {
            this.isOpinionRequired = isOpinionRequired;
        }
    }
}
