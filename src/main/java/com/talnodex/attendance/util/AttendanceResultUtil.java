/*
 * Splits and rebuilds the packed check-in prediction number, whose ones digit holds the time state
 * and whose tens and up hold the location state. Each predicate reads one part only, except
 * isNormal, which needs the whole value to be zero.
 */
package com.talnodex.attendance.util;

/**
 * 打卡预判结果（modulatedCheckResult）的读写。结果由两部分相加：个位是时间状态（0 正常、1 迟到、2 早退、
 * 3 下班打卡时间已过、4 未到打卡时间），十位起是位置状态（0 在考勤范围内、30 外勤）。
 */
public class AttendanceResultUtil {
    public static final int TIME_NORMAL = 0;
    public static final int TIME_LATE = 1;
    public static final int TIME_LEAVE_EARLY = 2;
    public static final int TIME_OFF_WORK_PASSED = 3;
    public static final int TIME_BEFORE_CLOCK = 4;

    public static final int LOCATION_IN_RANGE = 0;
    public static final int LOCATION_FIELD_WORK = 30;

    private static int timeState(int result) {
        return result % 10;
    }

    private static int locationState(int result) {
        // Subtracting the ones digit keeps only the tens and up, so 31 gives 30 and 4 gives 0.
        return result - result % 10;
    }

    /** 去掉位置状态，只留时间状态。 */
    public static int clearLocationState(int result) {
        return timeState(result);
    }

    /** 在（已清掉位置状态的）结果上加上位置状态。 */
    public static int withLocationState(int result, int locationState) {
        // Any old location part is dropped first, so 31 with LOCATION_IN_RANGE gives 1, and 1 with
        // LOCATION_FIELD_WORK gives 31.
        return clearLocationState(result) + locationState;
    }

    public static boolean isFieldWork(int result) {
        return locationState(result) == LOCATION_FIELD_WORK;
    }

    public static boolean isOutside(int result) {
        return isFieldWork(result);
    }

    public static boolean isNormal(int result) {
        // Compares the full value, so 30 (on time but field work) is not normal.
        return result == TIME_NORMAL + LOCATION_IN_RANGE;
    }

    public static boolean isLate(int result) {
        return timeState(result) == TIME_LATE;
    }

    public static boolean isLeaveEarly(int result) {
        return timeState(result) == TIME_LEAVE_EARLY;
    }

    public static boolean isOffWorkTimePassed(int result) {
        return timeState(result) == TIME_OFF_WORK_PASSED;
    }

    public static boolean isBeforeClockTime(int result) {
        return timeState(result) == TIME_BEFORE_CLOCK;
    }
}
