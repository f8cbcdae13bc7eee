/*
 * Tasks such as ImContactTask poll isCancelled themselves. cancel only sets the volatile flag, so
 * work already under way runs on until its next check, and nothing here ever clears the flag.
 */
package com.talnodex.sync;

import android.content.Context;

/**
 * 一次同步的公共环境：上下文和任务管理器；取消后各任务不再继续
 */
public class DataSyncTask {
    private final Context context;
    private final SyncTaskManager manager;
    private volatile boolean cancelled = false;

    public DataSyncTask(Context context, SyncTaskManager manager) {
        this.context = context;
        this.manager = manager;
    }

    public Context getContext() {
        return context;
    }

    public SyncTaskManager getManager() {
        return manager;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }
}
