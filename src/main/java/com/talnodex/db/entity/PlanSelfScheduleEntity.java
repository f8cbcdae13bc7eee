package com.talnodex.db.entity;

/**
 * 本地保存的"我计划的"日程(按 scheduleId 一条)。子对象(提醒、重复、创建人、项目、执行人、客户等)以 JSON 文本保存。
 */
public class PlanSelfScheduleEntity extends SelfScheduleEntity {
}
