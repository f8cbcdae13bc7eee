package com.talnodex.attendance.data.source;

import android.arch.lifecycle.ViewModel;

/**
 * 考勤打卡页的 ViewModel，随页面（含重建）存活。
 */
public class DailyAttendanceViewModel extends ViewModel {
}
