package com.talnodex.visit.event;

/**
 * 拜访详情里发起的日程汇报已全部完成
 */
public class ScheduleReportDoneEvent {
}
