/*
 * Bean for one filled-in template record, either a local draft or a submitted one. It ties
 * together a template id, an employee code and the page's JSON content, and its accessors read and
 * write fields without any checks.
 */
package com.talnodex.db.entity;

/**
 * 模板填写的内容（本地草稿或已提交记录）
 */
public class TemplateDetail {

    /**
     * Boxed Long, so the row id stays null until it is set.
     */
    private Long id;
    private String type;
    /**
     * localId and detailId are separate strings, and this class sets neither one nor keeps any
     * relation between them.
     */
    private String localId;
    private String detailId;
    private String templateId;
    private String empCode;
    /**
     * Primitive long, so an unset create time reads as 0 rather than null.
     */
    private long createTime;
    /**
     * extend and factors are free-form strings that this class never parses.
     */
    private String extend;
    private String factors;
    /** 页面填写的内容（json文本） */
    private String content;

    public TemplateDetail() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getEmpCode() {
        return empCode;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getFactors() {
        return factors;
    }

    public void setFactors(String factors) {
        this.factors = factors;
    }


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
