/*
 * Base class for sync jobs. A subclass's run does the work and ends with setFinished or one of its
 * aliases, which pass the result and the task name to the SyncListener set through setManager.
 * With no listener set, progress and results are dropped.
 */
package com.talnodex.sync;

/**
 * 同步任务：在 SyncTaskManager 的线程池中执行 run，完成后调用 setFinished 报告结果
 */
public abstract class SyncTask implements Runnable {
    private final String name;

    private SyncListener manager;

    /**
     * The flag is only stored here; whether a task stops early is up to its own run.
     */
    private volatile boolean cancelled = false;

    private boolean needSync = false;

    public SyncTask(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getTaskName() {
        return name;
    }

    public void setManager(SyncListener manager) {
        this.manager = manager;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * 报告结果：UserSyncTask 的会话刷新完成后由此结束任务
     */
    public void setNeedSync(boolean needSync) {
        // The value is stored and also reported as the task's success, so passing false finishes
        // the task as failed.
        this.needSync = needSync;
        setFinished(needSync);
    }

    /**
     * 报告进度；未加入管理器的任务（直接调用 run）不报告
     */
    public void updateProgress(int progress) {
        if (manager != null) {
            manager.reportProgress(name, progress);
        }
    }

    /**
     * 报告结果
     */
    @SuppressWarnings("deprecation")
    public void setFinished(boolean success) {
        if (manager != null) {
            manager.reportResult(success, name);
        }
    }

    public void notifyResult(boolean success) {
        setFinished(success);
    }

    public void complete(boolean success) {
        setFinished(success);
    }
}
