/*
 * Holds one person's attendance for one day with getters only, plus a helper that turns it into a
 * one-line summary. The summary reads the attendance type, the group name and the day's shift time
 * slots from the nested calendar.
 */
package com.talnodex.attendance.data.entity;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.net.approve.entity.ExamineListData;

import java.util.List;

/**
 * 某人某天的考勤详情：考勤类型（1 固定、2 多班次、4 自由班次、7 未加入考勤组等）、日期、姓名、考勤组名、
 * 当天的考勤组与班次、打卡记录、下一次待打的卡和当天的审批。
 */
public class AttendDayInfo {
    private int attendType;
    private long attendDate;
    private String empName;
    private String groupName;
    private AttendEmpCalender attendEmpCalender;
    private List<AttendanceRecord> attendEmpRecordList;
    private ToBeClockVo toBeClockVo;
    private List<ExamineListData> examineList;

    public int getAttendType() {
        return attendType;
    }

    public long getAttendDate() {
        return attendDate;
    }

    public String getEmpName() {
        return empName;
    }

    public String getGroupName() {
        return groupName;
    }

    public AttendEmpCalender getAttendEmpCalender() {
        return attendEmpCalender;
    }

    public List<AttendanceRecord> getAttendEmpRecordList() {
        return attendEmpRecordList;
    }

    public ToBeClockVo getToBeClockVo() {
        return toBeClockVo;
    }

    /**
     * 当天关联的请假、出差、外出审批。
     */
    public List<ExamineListData> getExamineList() {
        return examineList;
    }

    /**
     * 当天排的考勤组与班次。
     */
    public static class AttendEmpCalender {
        private AttendanceGroupInfo group;
        private ClassInfoWrapper clazz;

        public AttendanceGroupInfo getGroup() {
            return group;
        }

        public ClassInfoWrapper getClazz() {
            return clazz;
        }
    }

    public static class Helper {
        /**
         * 一天的概况：未加入考勤组；或考勤组名，再加休息或当天班次的各时段。
         */
        public static String formGeneralStatis(AttendDayInfo info) {
            // Type 7 returns the not-joined text alone, with no group name or times.
            if (7 == info.getAttendType()) {
                return StringResources.getString(R.string.weijiarukaoqinzu);
            }
            StringBuilder text = new StringBuilder(StringResources.getString(R.string.kaoqinzu_));
            // A null group name leaves only the group label prefix.
            if (info.getGroupName() != null) {
                text.append(info.getGroupName());
            }
            // Either the calendar or its shift may be null, and then no times are added.
            ClassInfoWrapper clazz = info.getAttendEmpCalender() != null ? info.getAttendEmpCalender().getClazz() : null;
            // Type 5 appends the rest text and ignores any slots. For other types each slot adds
            // two spaces and "start-end", so group "A" with slots 09:00-12:00 and 13:00-18:00
            // gives the prefix followed by "A  09:00-12:00  13:00-18:00".
            if (5 == info.getAttendType()) {
                text.append("  ").append(StringResources.getString(R.string.xiuxi));
            } else if (clazz != null && clazz.getClassTimeList() != null) {
                for (ClassTimeListBean bean : clazz.getClassTimeList()) {
                    text.append("  ").append(bean.getStartWorkTime()).append('-').append(bean.getEndWorkTime());
                }
            }
            return text.toString();
        }
    }
}
