package com.talnodex.attendance.data.entity;

/**
 * 打卡前查询到的某班次时段的打卡信息。
 */
public class ClockInfo {
}
