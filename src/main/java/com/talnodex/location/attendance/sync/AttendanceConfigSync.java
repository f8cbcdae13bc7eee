/*
 * A background sync task that refreshes the cached sign type through AttendanceApi.syncSignType,
 * logs whether it worked, and then marks itself finished.
 */
package com.talnodex.location.attendance.sync;

import com.talnodex.log.Logger;
import com.talnodex.sync.SyncTask;

public class AttendanceConfigSync extends SyncTask {
    public AttendanceConfigSync(String name) {
        super(name);
    }

    @Override
    public void run() {
        String tag = getTaskName();

        Logger.info(tag, "～～～～～～～获取考勤配置开始～～～～～～～");

        AttendanceApi api = new AttendanceApi();
        boolean result = api.syncSignType();

        Logger.info(tag, "～～～～～～～获取考勤配置" + (result ? "成功" : "失败") + "～～～～～～～");

        // The task is marked finished whether the sync returned true or false.
        setFinished(true);

        Logger.info(tag, "～～～～～～～获取考勤配置完成～～～～～～～");
    }
}
