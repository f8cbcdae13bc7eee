package com.talnodex.visit.event;

/**
 * 推送告知拜访/日程类模板的数据有变化, 收到后刷新拜访相关的列表
 */
public class VisitChangeEvent {
}
