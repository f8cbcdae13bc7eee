/*
 * Fetches the attendance on/off setting once, saves it to preferences only when both the HTTP call
 * and the returned result report success, and logs the outcome.
 */
package com.talnodex.attendance.sync;

import com.talnodex.attendance.data.entity.AttendOpenInfo;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.location.attendance.sync.AttendanceApi;
import com.talnodex.log.Logger;
import com.talnodex.sync.SyncTask;
import com.talnodex.util.PreferenceHelper;

/**
 * 登录后同步 2018 版考勤的开关（是否开启考勤）并缓存；同步成功与否，任务都标记完成。
 */
public class Attendance2018TypeTask extends SyncTask {

    public Attendance2018TypeTask(String name) {
        super(name);
    }

    @Override
    public void run() {
        String tag = getTaskName();
        boolean success = false;
        try {
            // Any exception is caught below and counts as failure.
            ResultHolder<AttendOpenInfo> holder = new AttendanceApi().fetchAttendOpenInfo();
            if (holder.isSuccess()) {
                RemoteResult<AttendOpenInfo> result = holder.data;
                if (result != null && result.isSuccess()) {
                    PreferenceHelper.saveAttendOpenInfo(result.getConvertedData());
                    success = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.info(tag, "同步考勤开关" + (success ? "成功" : "失败"));
        // Marked finished whatever the outcome, so a failed sync does not hold the task open.
        setFinished(true);
    }
}
