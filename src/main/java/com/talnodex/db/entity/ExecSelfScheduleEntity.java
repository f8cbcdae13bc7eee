package com.talnodex.db.entity;

/**
 * 本地保存的"我执行的"日程，每个执行日期一条(exePrimaryId = exeScheduleId_executeDate)。子对象以 JSON 文本保存。
 */
public class ExecSelfScheduleEntity extends SelfScheduleEntity {
}
