/*
 * Response holder whose only field is the list of matching log records.
 */
package com.talnodex.userdefined.daily.entity;

import com.talnodex.plugin.template.model.TemplateRecord;

import java.util.List;

/**
 * 按 detailId 查询日志的返回: 日志记录列表
 */
public class DailyDetailList {
    public List<TemplateRecord> items;
}
