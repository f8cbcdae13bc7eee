/*
 * Broadcast receiver singleton that works out the network kind on each connectivity broadcast and
 * notifies every registered listener only when that kind differs from the last one seen. Listeners
 * sit in a copy-on-write list, so they can be added or removed while a notification is running.
 */
package com.talnodex.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the connectivity broadcasts and tells its listeners when the kind of network changes.
 */
public class NetReceiver extends BroadcastReceiver {

    public enum NetStatus {
        NET_NONE, NET_WIFI, NET_MOBILE
    }

    public interface NetStateListener {
        void onNetStateChanged(NetStatus netStatus);
    }

    private static final NetReceiver INSTANCE = new NetReceiver();

    private final List<NetStateListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Starts as NET_NONE, so the first broadcast with a live connection notifies listeners even if
     * the network was already up.
     */
    private volatile NetStatus currentStatus = NetStatus.NET_NONE;

    public static NetReceiver getInstance() {
        return INSTANCE;
    }

    public NetStatus getCurrentStatus() {
        return currentStatus;
    }

    public void addListener(NetStateListener listener) {
        // Duplicate registrations are ignored, so each listener hears a change once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(NetStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetStatus status = statusOf(context);
        // E.g. WIFI to WIFI notifies nobody, while WIFI to MOBILE notifies each listener once.
        if (status != currentStatus) {
            currentStatus = status;
            for (NetStateListener listener : listeners) {
                listener.onNetStateChanged(status);
            }
        }
    }

    static NetStatus statusOf(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetStatus.NET_NONE;
        }
        // Any connected network that is not Wi-Fi, not only cellular, reports as NET_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetStatus.NET_WIFI : NetStatus.NET_MOBILE;
    }
}
