/*
 * Callback for the screen that hosts the work record page, used when the user taps the empty
 * future-schedule prompt.
 */
package com.talnodex.customer.page.detail.workrecord;

/**
 * 承载工作记录页的界面: 点击"暂无未来日程"时通知它
 */
public interface WorkRecordHost {
    void onEmptyScheduleClick();
}
