/*
 * Hands the work to CustomerTypeCache.refresh and finishes from its callback: refresh reports
 * success and onFailure reports failure. The task's result arrives whenever the cache calls back,
 * not at the moment run returns.
 */
package com.talnodex.sync.model.task;

import com.talnodex.base.callback.Refreshable;
import com.talnodex.customer.data.cache.CustomerTypeCache;
import com.talnodex.sync.SyncTask;

/**
 * 同步任务 - 客户类型
 */
public class CustomerTypeTask extends SyncTask {

    public CustomerTypeTask(String name) {
        super(name);
    }

    @Override
    public void run() {
        CustomerTypeCache.getInstance().refresh(new Refreshable() {
            @Override
            public void refresh() {
                setFinished(true);
            }

            @Override
            public void onFailure(int code, String message) {
                setFinished(false);
            }
        });
    }
}
