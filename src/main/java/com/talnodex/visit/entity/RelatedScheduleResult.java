/*
 * Response holder with only a getter; items stays null unless deserialization fills it, so readers
 * must check it.
 */
package com.talnodex.visit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 与客户、员工或项目相关的日程: items 每项以时间(毫秒)为键, 值为该时间的日程
 */
public class RelatedScheduleResult {
    private List<HashMap<Long, ArrayList<ScheduleEntity>>> items;

    public List<HashMap<Long, ArrayList<ScheduleEntity>>> getItems() {
        return items;
    }
}
