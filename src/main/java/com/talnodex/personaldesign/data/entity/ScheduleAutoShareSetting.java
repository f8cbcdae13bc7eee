package com.talnodex.personaldesign.data.entity;

/**
 * 个人设置页读的日程自动分享设置(与 AutoShareSetting 同一份偏好 JSON)
 */
public class ScheduleAutoShareSetting extends AutoShareSetting {
}
