package com.talnodex.visit.entity;

/**
 * 开始/结束拜访的回复: 更新后的日程, 带新的拜访记录和拜访的客户
 */
public class VisitStartEndResult extends ScheduleEntity {
}
