/*
 * Carries what one operation on an approval sends: ids, opinion, a chosen person, and uploaded
 * images and attachments. It is set once through the constructor and then only read;
 * ApprovalDataManager.handleProcess puts each getter's value into the request body under the
 * matching key, beside the action.
 */
package com.talnodex.approval.data.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 审批操作的提交内容: 审批 id、节点 id、意见、转交/加签的人、上传后的图片和附件
 */
public class ApprovalOperateParams implements Serializable {
    private String approvalId;
    private String detailId;
    private String opinion;
    private String candidateId;
    private String candidateName;
    private List<String> images;
    private List<ApprovalAttachment> attachments;

    /**
     * Stores the given lists as they are, without copying, so later changes to them show through
     * the getters; no argument is checked.
     */
    public ApprovalOperateParams(String approvalId, String detailId, String opinion, String candidateId,
                                 String candidateName, List<String> images, List<ApprovalAttachment> attachments) {
        this.approvalId = approvalId;
        this.detailId = detailId;
        this.opinion = opinion;
        this.candidateId = candidateId;
        this.candidateName = candidateName;
        this.images = images;
        this.attachments = attachments;
    }

    public String getApprovalId() {
        return approvalId;
    }

    public String getDetailId() {
        return detailId;
    }

    public String getOpinion() {
        return opinion;
    }

    public String getCandidateId() {
        return candidateId;
    }

    public String getCandidateName() {
        return candidateName;
    }

    public List<String> getImages() {
        return images;
    }

    public List<ApprovalAttachment> getAttachments() {
        return attachments;
    }

    /**
     * 附件: 名称、路径(上传前为本地路径, 上传后为服务端路径)、大小(字节数的文本)
     */
    public static class ApprovalAttachment implements Serializable {
        /**
         * Uses public fields and offers a no-argument constructor for setting them one by one;
         * size holds the byte count as text, such as "2048".
         */
        public String name;
        public String path;
        public String size;

        public ApprovalAttachment() {
        }

        public ApprovalAttachment(String name, String path, String size) {
            this.name = name;
            this.path = path;
            this.size = size;
        }
    }
}
