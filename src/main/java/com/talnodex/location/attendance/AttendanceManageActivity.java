package com.talnodex.location.attendance;

import android.app.Activity;
import android.os.Bundle;

import com.talnodex.attendance.activity.AttendanceActivity;

/**
 * 考勤卡片的入口（"cardCode" 为卡片编号）：打开本人的考勤打卡页。
 */
public class AttendanceManageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AttendanceActivity.start(this, null, System.currentTimeMillis(), AttendanceActivity.StatisticsExpend.NOT_EXPEND);
        finish();
    }
}
