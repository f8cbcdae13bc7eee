/*
 * Carries the attendance reminder settings as strings. It has getters only, so values arrive
 * solely from deserialization whose field names match these, and unset ones read as null.
 */
package com.talnodex.dao;

/**
 * 考勤提醒设置（服务端 JSON 字段同名）：alarm_state 为 "1" 时提醒，上班前、下班后的提醒设置，弹性考勤提醒状态
 */
public class AutoChockIng {
    private String alarm_state;
    private String alarm_before;
    private String alarm_after;
    private String flex_alarm_state;

    public String getAlarm_state() {
        return alarm_state;
    }

    public String getAlarm_before() {
        return alarm_before;
    }

    public String getAlarm_after() {
        return alarm_after;
    }

    public String getFlex_alarm_state() {
        return flex_alarm_state;
    }
}
