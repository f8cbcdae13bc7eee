/*
 * Request body for one page of an approval list: paging, the list type as searchType, an optional
 * read flag and keyword, the filter conditions, an optional customer code and an optional address.
 * ApprovalDataManager.getProcessList encodes the whole object as JSON and posts it to
 * designatedUrl when that is set, and otherwise to the process list path.
 */
package com.talnodex.approval.data.entity;

import java.util.List;

/**
 * 审批列表查询条件; page 从 0 开始
 */
public class ApprovalQuery {
    private int page;
    private int size;
    /**
     * Stays 0 until it is set, and 0 matches none of the ApprovalListType codes, which run from 1
     * to 7.
     */
    private int searchType;
    /**
     * Stays null unless it is set; the ApprovalReadStatus codes are 0 and -1.
     */
    private Integer readFlag;
    private String searchWord;
    private List<Integer> processStates;
    private String penetrate;
    private List<Long> templateIds;
    private List<String> employCodes;
    private List<String> deptCodes;
    /**
     * The time bounds here are text, whereas ApprovalFilter holds them as long milliseconds; this
     * class does no conversion between the two.
     */
    private String createStartTime;
    private String createEndTime;
    private String finishStartTime;
    private String finishEndTime;
    private String customerCode;
    /**
     * When non-null, getProcessList posts to this full address as given instead of appending
     * PROCESS_LIST to the base URL, as with the address from ApprovalUrls.getListByCustomerUrl.
     */
    private String designatedUrl;

    /**
     * Sets only the paging; every other field stays null or 0 until its setter runs.
     */
    public ApprovalQuery(int page, int size) {
        this.page = page;
        this.size = size;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public Integer getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(Integer readFlag) {
        this.readFlag = readFlag;
    }

    public String getSearchWord() {
        return searchWord;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    public List<Integer> getProcessStates() {
        return processStates;
    }

    public void setProcessStates(List<Integer> processStates) {
        this.processStates = processStates;
    }

    public String getPenetrate() {
        return penetrate;
    }

    public void setPenetrate(String penetrate) {
        this.penetrate = penetrate;
    }

    public List<Long> getTemplateIds() {
        return templateIds;
    }

    public void setTemplateIds(List<Long> templateIds) {
        this.templateIds = templateIds;
    }

    public List<String> getEmployCodes() {
        return employCodes;
    }

    public void setEmployCodes(List<String> employCodes) {
        this.employCodes = employCodes;
    }

    public List<String> getDeptCodes() {
        return deptCodes;
    }

    public void setDeptCodes(List<String> deptCodes) {
        this.deptCodes = deptCodes;
    }

    public String getCreateStartTime() {
        return createStartTime;
    }

    public void setCreateStartTime(String createStartTime) {
        this.createStartTime = createStartTime;
    }

    public String getCreateEndTime() {
        return createEndTime;
    }

    public void setCreateEndTime(String createEndTime) {
        this.createEndTime = createEndTime;
    }

    public String getFinishStartTime() {
        return finishStartTime;
    }

    public void setFinishStartTime(String finishStartTime) {
        this.finishStartTime = finishStartTime;
    }

    public String getFinishEndTime() {
        return finishEndTime;
    }

    public void setFinishEndTime(String finishEndTime) {
        this.finishEndTime = finishEndTime;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    /**
     * The list's own address when it is not the process list (a customer's approvals); null for the process list.
     */
    public String getDesignatedUrl() {
        return designatedUrl;
    }

    public void setDesignatedUrl(String designatedUrl) {
        this.designatedUrl = designatedUrl;
    }
}
