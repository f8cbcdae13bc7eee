/*
 * onStartCommand hands the work to a cached thread pool and returns at once. The worker runs every
 * task from UserSyncManager in order, then stops the service with this start's id.
 */
package com.talnodex.service;

import android.content.Context;
import android.content.Intent;

import com.talnodex.base.ThreadPools;
import com.talnodex.log.Logger;
import com.talnodex.modularization.user.sync.UserSyncManager;
import com.talnodex.sync.SyncTask;

import java.util.List;

/**
 * Syncs the logged-in user's module data in the background. A part sync (pushed by the server)
 * runs the modules' login-sync tasks once and stops.
 */
public class LoginService extends TimedService {

    private static final String TAG = "LoginService";
    public static final String ACTION_PART_SYNC = "com.talnodex.service.action.PART_SYNC";

    public static void startPartSyncService(Context context) {
        Intent intent = new Intent(context, LoginService.class);
        intent.setAction(ACTION_PART_SYNC);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        Logger.info(TAG, "part sync");
        // The sync runs off the main thread so that onStartCommand can return quickly.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                List<SyncTask> tasks = UserSyncManager.getInstance().collectSyncTasks();
                for (SyncTask task : tasks) {
                    // Each task is caught separately, so a failing task is logged and the
                    // remaining tasks still run.
                    try {
                        task.run();
                    } catch (Exception e) {
                        Logger.error(TAG, "sync task " + task.getName() + " failed", e);
                    }
                }
                // stopSelf(startId) stops the service only if no later start has arrived since, so
                // an overlapping start keeps it alive.
                stopSelf(startId);
            }
        });
        // Not sticky: if the process dies mid-sync, the system does not restart the service.
        return START_NOT_STICKY;
    }
}
