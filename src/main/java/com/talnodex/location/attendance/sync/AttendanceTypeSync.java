/*
 * A background sync task that refreshes the cached sign config through
 * AttendanceApi.syncSignConfig, logs the result, and then marks itself finished.
 */
package com.talnodex.location.attendance.sync;

import com.talnodex.log.Logger;
import com.talnodex.sync.SyncTask;

public class AttendanceTypeSync extends SyncTask {
    public AttendanceTypeSync(String name) {
        super(name);
    }

    @Override
    public void run() {
        String tag = getTaskName();

        Logger.info(tag, "～～～～～～～获取考勤类型开始～～～～～～～");

        AttendanceApi api = new AttendanceApi();
        boolean result = api.syncSignConfig();

        Logger.info(tag, "～～～～～～～获取考勤类型" + (result ? "成功" : "失败") + "～～～～～～～");

        // The task is marked finished whether or not the config sync succeeded.
        setFinished(true);

        Logger.info(tag, "～～～～～～～获取考勤类型完成～～～～～～～");
    }
}
