package com.talnodex.userdefined.daily.entity;

import com.talnodex.plugin.template.model.TemplateRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A log record compared by its detail id, so that a newer copy of a record replaces the one listed; and the
 * order of a log list, newest first.
 */
public class DailyRecordWrapper {
    private final TemplateRecord record;

    public DailyRecordWrapper(TemplateRecord record) {
        this.record = record;
    }

    public static List<DailyRecordWrapper> getWrapperList(List<TemplateRecord> records) {
        List<DailyRecordWrapper> wrappers = new ArrayList<>();
        for (TemplateRecord record : records) {
            wrappers.add(new DailyRecordWrapper(record));
        }
        return wrappers;
    }

    /** Newest createTime (epoch millis) first; a record without a readable one goes last. */
    public static void makeOrders(List<TemplateRecord> records) {
        Collections.sort(records, new Comparator<TemplateRecord>() {
            @Override
            public int compare(TemplateRecord a, TemplateRecord b) {
                return Long.compare(time(b), time(a));
            }
        });
    }

    private static long time(TemplateRecord record) {
        try {
            return Long.parseLong(record.createTime);
        } catch (RuntimeException e) {
            return Long.MIN_VALUE;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DailyRecordWrapper)) {
            return false;
        }
        String id = ((DailyRecordWrapper) o).record.detailId;
        return record.detailId == null ? id == null : record.detailId.equals(id);
    }

    @Override
    public int hashCode() {
        return record.detailId == null ? 0 : record.detailId.hashCode();
    }
}
