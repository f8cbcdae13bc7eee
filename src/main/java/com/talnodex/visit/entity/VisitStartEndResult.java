package com.talnodex.visit.entity;

import com.talnodex.db.entity.ScheduleCustomer;

import java.util.List;

/**
 * 开始/结束拜访的回复: 更新后的拜访记录和拜访的客户
 */
public class VisitStartEndResult {
    private ScheduleVisitRecord visitRecord;
    private List<ScheduleCustomer> customer;

    public ScheduleVisitRecord getVisitRecord() {
        return visitRecord;
    }

    public List<ScheduleCustomer> getCustomer() {
        return customer;
    }
}
