/*
 * Runs a background sync that loads home page settings through the repository and pushes a
 * successful result into the subscription cache. The task marks itself finished on both success
 * and failure.
 */
package com.talnodex.homepage.data.cache;

import android.content.Context;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.homepage.data.entity.HomePageSettings;
import com.talnodex.homepage.data.source.HomePageRepository;
import com.talnodex.sync.SyncTask;

/**
 * 订阅同步任务
 * <p>
 * Title: SubscriptionSyncTask
 * <p>
 * Description: Sync subscribed data list
 */

public class SubscriptionSyncTask extends SyncTask {

    public SubscriptionSyncTask(Context context, String taskName) {
        super(taskName);
    }

    @Override
    public void run() {
        HomePageRepository repository = HomePageRepository.getInstance();
        // Force-remote is switched off before loading; a failed load leaves the cache untouched.
        repository.setForceRemote(false);
        repository.loadSettings(new DataCallback<HomePageSettings>() {
            @Override
            public void onSuccess(HomePageSettings data) {
                SubscriptionCache.getInstance().updateFromServer(data);
                SubscriptionSyncTask.this.setFinished(true);
            }

            @Override
            public void onFailure(int errcode, String errMsg) {
                SubscriptionSyncTask.this.setFinished(true);
            }
        });
    }
}
