/*
 * A shift with its detail and time slots, read through getters only. Either part may be null,
 * which AttendDayInfo's summary checks for the slot list.
 */
package com.talnodex.attendance.data.entity;

import java.util.List;

/**
 * 班次：班次信息和它的上下班时段。
 */
public class ClassInfoWrapper {
    private ClassDetail classDetail;
    private List<ClassTimeListBean> classTimeList;

    public ClassDetail getClassDetail() {
        return classDetail;
    }

    public List<ClassTimeListBean> getClassTimeList() {
        return classTimeList;
    }

    /**
     * 班次信息：编号、当天开始可打卡的时间（"HH:mm"）、总工时（分钟）。
     */
    public static class ClassDetail {
        private Long classId;
        private String clockOpenTime;
        private long totalWork;

        public Long getClassId() {
            return classId;
        }

        public String getClockOpenTime() {
            return clockOpenTime;
        }

        public long getTotalWork() {
            return totalWork;
        }
    }
}
