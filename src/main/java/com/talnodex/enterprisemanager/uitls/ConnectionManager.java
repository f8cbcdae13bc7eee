/*
 * Checks connectivity through the system ConnectivityManager from one shared instance.
 */
package com.talnodex.enterprisemanager.uitls;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a usable network connection before a request is sent.
 */
public class ConnectionManager {

    private static volatile ConnectionManager instance;

    private final Context context;

    private ConnectionManager(Context context) {
        // Keeps the application context, so the singleton does not hold on to an activity; the
        // context passed on later calls is ignored.
        this.context = context.getApplicationContext();
    }

    public static ConnectionManager getInstance(Context context) {
        // Double-checked locking, where volatile makes the fully built instance visible to other
        // threads.
        if (instance == null) {
            synchronized (ConnectionManager.class) {
                if (instance == null) {
                    instance = new ConnectionManager(context);
                }
            }
        }
        return instance;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as unavailable.
        return info != null && info.isConnected();
    }
}
