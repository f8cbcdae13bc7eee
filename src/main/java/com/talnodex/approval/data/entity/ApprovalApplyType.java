/*
 * Which list the template filter is for.
 */
package com.talnodex.approval.data.entity;

/**
 * 模板筛选的用途: 普通列表或关联审批选择
 */
public enum ApprovalApplyType {
    COMMON,
    SELECT
}
