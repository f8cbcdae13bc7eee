/*
 * A sync task that runs a full schedule sync and marks itself finished, including after a
 * RuntimeException, which is only logged.
 */
package com.talnodex.visit;

import com.talnodex.log.Logger;
import com.talnodex.sync.SyncTask;

/**
 * 同步任务 - 本人的计划与执行记录
 */
public class ScheduleTask extends SyncTask {

    public ScheduleTask(String name) {
        super(name);
    }

    @Override
    public void run() {
        try {
            ScheduleSyncManager.getInst().syncAll();
        } catch (RuntimeException e) {
            Logger.info("ScheduleTask", "同步计划出错！" + e.getMessage());
        }
        setFinished(true);
    }
}
