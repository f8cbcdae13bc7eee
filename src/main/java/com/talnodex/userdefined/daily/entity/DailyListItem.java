/*
 * Wraps one TemplateRecord for a log list; the no-argument constructor makes a placeholder row,
 * which adapters check with isPlaceholder.
 */
package com.talnodex.userdefined.daily.entity;

import com.talnodex.plugin.template.model.TemplateRecord;

/**
 * 日志列表的一行; 无记录的一行是"今天还没写日志"的提示行
 */
public class DailyListItem {
    private TemplateRecord templateRecord;

    public DailyListItem() {
    }

    public DailyListItem(TemplateRecord templateRecord) {
        this.templateRecord = templateRecord;
    }

    public TemplateRecord getTemplateRecord() {
        return templateRecord;
    }

    /**
     * True exactly when no record was given, including new DailyListItem(null).
     */
    public boolean isPlaceholder() {
        return templateRecord == null;
    }
}
