/*
 * Orders TemplateRecords with drafts ahead of non-drafts and, within each group, by createTime
 * parsed as a long, newest first.
 */
package com.talnodex.userdefined.approve;

import com.talnodex.plugin.template.model.TemplateRecord;

import java.util.Comparator;

public class DraftFirstComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        TemplateRecord first = (TemplateRecord) lhs;
        TemplateRecord second = (TemplateRecord) rhs;
        if (first.isDraft() != second.isDraft()) {
            return first.isDraft() ? -1 : 1;
        } else {
            long d1 = Long.parseLong(first.createTime);
            long d2 = Long.parseLong(second.createTime);
            // Example: createTime 200 against 100 returns -1, so 200 sorts first; equal times
            // return 0.
            return d1 > d2 ? -1 : d1 < d2 ? 1 : 0;
        }
    }
}
