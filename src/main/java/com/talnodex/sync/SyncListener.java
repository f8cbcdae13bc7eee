package com.talnodex.sync;

/**
 * 同步任务向管理器报告进度和结果
 */
public interface SyncListener {
    /**
     * 报告某一任务的结果
     */
    void reportResult(boolean success, String taskName);

    /**
     * 报告某一任务的进度 (0-100)
     */
    void reportProgress(String taskName, int progress);
}
