package com.talnodex.visit.event;

/**
 * 拜访/日程有变化(新建、取消、上报、设置变更), 收到后刷新拜访相关的列表
 */
public class VisitRefreshEvent {
}
