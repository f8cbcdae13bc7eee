/*
 * Registers a connectivity receiver in onCreate and unregisters it in onDestroy, so it listens for
 * as long as the service lives. Each network change that is not NET_NONE starts
 * AutoUploadOfflineService.
 */
package com.talnodex.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.talnodex.base.NetReceiver;
import com.talnodex.log.Logger;

/**
 * Follows the network while the user is logged in: when a connection comes back, the data kept
 * while offline is uploaded.
 */
public class ListenNetStateService extends Service implements NetReceiver.NetStateListener {

    private static final String TAG = "ListenNetStateService";
    /**
     * One receiver per service instance, with this service as its listener.
     */
    private final NetReceiver receiver = new NetReceiver();

    @Override
    public void onCreate() {
        super.onCreate();
        receiver.addListener(this);
        // The receiver is registered at runtime, so broadcasts arrive only while the service
        // exists.
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed, and recreating it
        // runs onCreate again, which registers the receiver.
        return START_STICKY;
    }

    @Override
    public void onNetStateChanged(NetReceiver.NetStatus netStatus) {
        Logger.info(TAG, "net state: " + netStatus);
        // Every change to a connected status starts the upload service again, so repeated changes
        // start it repeatedly.
        if (netStatus != NetReceiver.NetStatus.NET_NONE) {
            startService(new Intent(this, AutoUploadOfflineService.class));
        }
    }

    @Override
    public void onDestroy() {
        // Tears down in the reverse order of onCreate: the receiver is unregistered first, then
        // the listener is removed.
        unregisterReceiver(receiver);
        receiver.removeListener(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
