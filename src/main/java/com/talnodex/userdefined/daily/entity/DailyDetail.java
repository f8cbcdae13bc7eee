/*
 * Gson-style response holder: a template id, the search time as text, and the matching log
 * records.
 */
package com.talnodex.userdefined.daily.entity;

import com.talnodex.plugin.template.model.TemplateRecord;

import java.util.List;

/**
 * work/query.do 的返回: 某模板某天的日志及其提交人
 */
public class DailyDetail {
    public String templateId;
    public String searchTime;
    public List<TemplateRecord> items;
}
