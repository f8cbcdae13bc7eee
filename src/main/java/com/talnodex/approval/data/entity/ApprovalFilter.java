/*
 * Holds the list filter the user picked: state, template, employee and department lists, plus
 * creation and finish time bounds in milliseconds. hasFilter reports whether any of these narrows
 * the list, and treats a null or empty list, or a time of 0 or less, as unset.
 */
package com.talnodex.approval.data.entity;

import java.util.List;

/**
 * 审批列表筛选结果; 时间为毫秒, 0 表示不限
 */
public class ApprovalFilter {
    private List<Integer> processStates;
    private String penetrate;
    private List<Long> templateIds;
    private List<String> employCodes;
    private List<String> deptCodes;
    /**
     * Each time bound is in milliseconds, and hasFilter counts a value of 0 or below as no bound,
     * so a start of 0 with an end set still filters.
     */
    private long createStartTime;
    private long createEndTime;
    private long finishStartTime;
    private long finishEndTime;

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

    public long getCreateStartTime() {
        return createStartTime;
    }

    public void setCreateStartTime(long createStartTime) {
        this.createStartTime = createStartTime;
    }

    public long getCreateEndTime() {
        return createEndTime;
    }

    public void setCreateEndTime(long createEndTime) {
        this.createEndTime = createEndTime;
    }

    public long getFinishStartTime() {
        return finishStartTime;
    }

    public void setFinishStartTime(long finishStartTime) {
        this.finishStartTime = finishStartTime;
    }

    public long getFinishEndTime() {
        return finishEndTime;
    }

    public void setFinishEndTime(long finishEndTime) {
        this.finishEndTime = finishEndTime;
    }

    /**
     * 任一条件有值即为有筛选; 部门的是否含下级(penetrate)不单独算
     */
    public boolean hasFilter() {
        // Example: with only penetrate set and everything else empty this gives false, while a
        // createEndTime of 1 on its own gives true. A list that is non-null but empty counts as no
        // condition.
        return !isEmpty(processStates) || !isEmpty(templateIds) || !isEmpty(employCodes) || !isEmpty(deptCodes)
                || createStartTime > 0 || createEndTime > 0 || finishStartTime > 0 || finishEndTime > 0;
    }

    /**
     * Treats null and empty the same way, so an unset list and a cleared one both mean no
     * condition.
     */
    private static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
