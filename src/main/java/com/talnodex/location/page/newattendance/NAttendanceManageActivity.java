/*
 * Pass-through activity: it starts AttendanceActivity for the current time with statistics not
 * expanded, then finishes at once.
 */
package com.talnodex.location.page.newattendance;

import android.app.Activity;
import android.os.Bundle;

import com.talnodex.attendance.activity.AttendanceActivity;

/**
 * 考勤管理入口（提醒通知、弹窗打开）：打开本人的考勤打卡页。
 */
public class NAttendanceManageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AttendanceActivity.start(this, null, System.currentTimeMillis(), AttendanceActivity.StatisticsExpend.NOT_EXPEND);
        finish();
    }
}
