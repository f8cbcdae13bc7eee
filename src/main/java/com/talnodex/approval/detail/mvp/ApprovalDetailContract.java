/*
 * Declares the two sides of the approval-operation screen: CommentActions is implemented by the
 * presenter to validate and submit an opinion, and ApprovalDetailView is implemented by the screen
 * to supply input and show results.
 */
package com.talnodex.approval.detail.mvp;

import com.talnodex.approval.data.entity.ApprovalOperateParams;

import java.util.List;

/**
 * 审批操作Contract
 */
public interface ApprovalDetailContract {

    interface CommentActions {
        void submit();
        String getComment();
        String getResultCode();
    }

    interface ApprovalDetailView {
        void showMessage(String msg);
        String getComment();
        void setComment(String comment);
        List<String> getImagePaths();
        List<ApprovalOperateParams.ApprovalAttachment> getAttachments();
        void onSubmitSuccess();
        void hideLoading();
    }

}
