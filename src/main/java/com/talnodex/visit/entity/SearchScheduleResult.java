/*
 * Response holder with getters only: item stays null and both bounds stay 0 unless the response
 * fills them. A caller that continues searching from these bounds must check for that first.
 */
package com.talnodex.visit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 日程搜索的一段结果: item 每项以时间(毫秒)为键, 值为该时间的日程; searchStartTime/searchEndTime 为这段结果的边界,
 * 向前/向后接着搜索时由此继续
 */
public class SearchScheduleResult {
    private List<HashMap<Long, ArrayList<ScheduleEntity>>> item;
    private long searchStartTime;
    private long searchEndTime;

    public List<HashMap<Long, ArrayList<ScheduleEntity>>> getItem() {
        return item;
    }

    public long getSearchStartTime() {
        return searchStartTime;
    }

    public long getSearchEndTime() {
        return searchEndTime;
    }
}
