package com.talnodex.attendance.data.entity;

/**
 * 考勤范围接口返回的未来几天的考勤安排，整体缓存在本地。
 */
public class CustomerListContract {
}
