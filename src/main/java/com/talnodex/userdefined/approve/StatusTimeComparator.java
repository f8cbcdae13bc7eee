/*
 * Orders TemplateRecords in three tiers: drafts first, then non-drafts with status "0", then the
 * rest, newest createTime first within each tier.
 */
package com.talnodex.userdefined.approve;

import com.talnodex.plugin.template.model.TemplateRecord;

import java.util.Comparator;

public class StatusTimeComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        TemplateRecord first = (TemplateRecord) lhs;
        TemplateRecord second = (TemplateRecord) rhs;
        if (first.isDraft() != second.isDraft()) {
            return first.isDraft() ? -1 : 1;
        }
        // When both records are drafts, status is ignored and only createTime decides.
        if (first.isDraft()) {
            //都是草稿，按创建时间排序
            long d1 = Long.parseLong(first.createTime);
            long d2 = Long.parseLong(second.createTime);
            return d1 > d2 ? -1 : d1 < d2 ? 1 : 0;
        }
        // Example: two non-drafts with statuses "0" and "2" give -1 for the "0" record, whatever
        // their createTime values.
        if ("0".equals(first.status) != "0".equals(second.status)) {
            //除去草稿，status为0的优先显示
            return "0".equals(first.status) ? -1 : 1;
        }
        //剩下的，按审批建立时间降序排列
        long d1 = Long.parseLong(first.createTime);
        long d2 = Long.parseLong(second.createTime);
        return d1 > d2 ? -1 : d1 < d2 ? 1 : 0;
    }
}
