package com.talnodex.service;

import android.content.Intent;

import com.talnodex.log.Logger;
import com.talnodex.util.NetworkUtil;

/**
 * Uploads what was kept while the phone was offline, each time it is started (on start-up and
 * when the network comes back). Without a network it waits for the next start.
 */
public class AutoUploadOfflineService extends TimedService {

    private static final String TAG = "AutoUploadOfflineService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            Logger.info(TAG, "no network, upload later");
        } else {
            // Nothing in this build keeps requests offline yet, so there is nothing to send.
            Logger.info(TAG, "no offline data to upload");
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
