/*
 * Holds one employee's attendance summary: identity, attendance group, time worked and thirteen
 * per-category statistics whose names match the StatisticsExpend constants. Each category uses one
 * of four nested shapes. DaysStat pairs a count with a list of long values, ClassListStat counts
 * per class, and ClockRecordStat and ExamineStat add a total duration and their record lists.
 * Every accessor stores or returns its field unchanged and checks nothing, so a field never set
 * stays 0 or null.
 */
package com.talnodex.attendance.model;

import java.util.List;

public class AttendanceData {

    private String emplName;

    private String emplCode;

    // 班次、考勤类型.
    private ClassListStat attendClass;

    // 所属考勤组名称
    private String attendGroupTitle;

    // 已上班日.
    private long workDuration;

    // 应出勤
    private DaysStat attendDays;

    // 休息
    private DaysStat restDays;

    // 未签到
    private DaysStat neglectDays;

    // 未签退
    private DaysStat notEnough;

    // 寻签到
    private ClockRecordStat out;

    // 拜访轨迹
    private ClockRecordStat visit;

    // 公出考勤
    private ExamineStat businessOut;

    // 出差考勤
    private ExamineStat businessTravel;

    // 请假考勤
    private ExamineStat leave;

    // 漏签
    private ClockRecordStat clockMiss;

    // 早退
    private ClockRecordStat early;

    // 迟到
    private ClockRecordStat late;

    /**
     * Stored and returned as given; the class itself never reads it.
     */
    private long time;

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public String getEmplName() {
        return emplName;
    }

    public void setEmplName(String emplName) {
        this.emplName = emplName;
    }

    public String getEmplCode() {
        return emplCode;
    }

    public void setEmplCode(String emplCode) {
        this.emplCode = emplCode;
    }

    public ClassListStat getAttendClass() {
        return attendClass;
    }

    public void setAttendClass(ClassListStat attendClass) {
        this.attendClass = attendClass;
    }

    public DaysStat getAttendDays() {
        return attendDays;
    }

    public void setAttendDays(DaysStat attendDays) {
        this.attendDays = attendDays;
    }

    public String getAttendGroupTitle() {
        return attendGroupTitle;
    }

    public void setAttendGroupTitle(String attendGroupTitle) {
        this.attendGroupTitle = attendGroupTitle;
    }

    public long getWorkDuration() {
        return workDuration;
    }

    public void setWorkDuration(long workDuration) {
        this.workDuration = workDuration;
    }

    public DaysStat getNeglectDays() {
        return neglectDays;
    }

    public void setNeglectDays(DaysStat neglectDays) {
        this.neglectDays = neglectDays;
    }

    public DaysStat getNotEnough() {
        return notEnough;
    }

    public void setNotEnough(DaysStat notEnough) {
        this.notEnough = notEnough;
    }

    public DaysStat getRestDays() {
        return restDays;
    }

    public void setRestDays(DaysStat restDays) {
        this.restDays = restDays;
    }

    public ExamineStat getBusinessOut() {
        return businessOut;
    }

    public void setBusinessOut(ExamineStat businessOut) {
        this.businessOut = businessOut;
    }

    public ExamineStat getBusinessTravel() {
        return businessTravel;
    }

    public void setBusinessTravel(ExamineStat businessTravel) {
        this.businessTravel = businessTravel;
    }

    public ExamineStat getLeave() {
        return leave;
    }

    public void setLeave(ExamineStat leave) {
        this.leave = leave;
    }

    public ClockRecordStat getClockMiss() {
        return clockMiss;
    }

    public void setClockMiss(ClockRecordStat clockMiss) {
        this.clockMiss = clockMiss;
    }

    public ClockRecordStat getEarly() {
        return early;
    }

    public void setEarly(ClockRecordStat early) {
        this.early = early;
    }

    public ClockRecordStat getLate() {
        return late;
    }

    public void setLate(ClockRecordStat late) {
        this.late = late;
    }

    public ClockRecordStat getOut() {
        return out;
    }

    public void setOut(ClockRecordStat out) {
        this.out = out;
    }

    public ClockRecordStat getVisit() {
        return visit;
    }

    public void setVisit(ClockRecordStat visit) {
        this.visit = visit;
    }

    /**
     * amount is kept as set, not computed from list, so the two can disagree.
     */
    public static class ClassListStat {
        private int amount;

        private List<ClassItemStat> list;

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public List<ClassItemStat> getList() {
            return list;
        }

        public void setList(List<ClassItemStat> list) {
            this.list = list;
        }
    }

    /**
     * One attendance class name with the amount counted for it.
     */
    public static class ClassItemStat {

        // 班次.
        private String attendClassName;

        private int amount;

        public String getAttendClassName() {
            return attendClassName;
        }

        public void setAttendClassName(String attendClassName) {
            this.attendClassName = attendClassName;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }
    }

    /**
     * amount and list are set separately; nothing checks that amount equals the list size.
     */
    public static class DaysStat {
        private int amount;
        private List<Long> list;

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public List<Long> getList() {
            return list;
        }

        public void setList(List<Long> list) {
            this.list = list;
        }
    }

    /**
     * Count and total duration are stored separately from the record list, not derived from it.
     */
    public static class ClockRecordStat {
        private int amount;    // 打卡次数.

        private long duration;

        private List<ClockRecord> list;

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public List<ClockRecord> getList() {
            return list;
        }

        public void setList(List<ClockRecord> list) {
            this.list = list;
        }
    }

    /**
     * Count, total duration and the records behind them, each set independently.
     */
    public static class ExamineStat {
        private int amount;
        private long duration;
        private List<ExamineRecord> list;

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public List<ExamineRecord> getList() {
            return list;
        }

        public void setList(List<ExamineRecord> list) {
            this.list = list;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }
    }

    /**
     * The date and time fields are plain long values; the class does no conversion between them.
     */
    public static class ClockRecord {

        // 考勤点名称.
        private String poiName;

        // 考勤日期.
        private long attendDate;

        // 考勤时间.
        private long attendTime;

        // 打卡时间.
        private long clockOn;

        // 打卡结果.
        private String clockResult;

        // 打卡地点.
        private String clockAreaAddress;

        public String getPoiName() {
            return poiName;
        }

        public void setPoiName(String poiName) {
            this.poiName = poiName;
        }

        public long getAttendDate() {
            return attendDate;
        }

        public void setAttendDate(long attendDate) {
            this.attendDate = attendDate;
        }

        public long getAttendTime() {
            return attendTime;
        }

        public void setAttendTime(long attendTime) {
            this.attendTime = attendTime;
        }

        public long getClockOn() {
            return clockOn;
        }

        public void setClockOn(long clockOn) {
            this.clockOn = clockOn;
        }

        public String getClockResult() {
            return clockResult;
        }

        public void setClockResult(String clockResult) {
            this.clockResult = clockResult;
        }

        public String getClockAreaAddress() {
            return clockAreaAddress;
        }

        public void setClockAreaAddress(String clockAreaAddress) {
            this.clockAreaAddress = clockAreaAddress;
        }
    }

    public static class ExamineRecord {

        /**
         * Defaults to 0 when never set, which isNewExamine treats as not new.
         */
        private int version;

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        /**
         * True only when version is exactly 2. Versions 0, 1, 3 and any others all return false.
         */
        public boolean isNewExamine() {
            return 2 == version;
        }

        /**
         * Defaults to 0 when never set. The duration below is stored on its own and not computed
         * from startTime and endTime.
         */
        private long examineId;

        private long startTime;

        private long endTime;

        private long duration;

        public long getExamineId() {
            return examineId;
        }

        public void setExamineId(long examineId) {
            this.examineId = examineId;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }
    }
}
