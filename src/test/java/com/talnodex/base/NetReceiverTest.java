/*
 * network() sets the active NetworkInfo on the shadow ConnectivityManager, sends
 * CONNECTIVITY_ACTION, and idles the main looper so receivers have run before the next assertion.
 * The test starts ListenNetStateService first, then follows NetReceiver's singleton status through
 * no network, Wi-Fi, Wi-Fi again and mobile. AutoUploadOfflineService must start only on the
 * change from no network to connected, not on a repeated Wi-Fi broadcast.
 */
package com.talnodex.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.talnodex.service.AutoUploadOfflineService;
import com.talnodex.service.ListenNetStateService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The connectivity broadcast reaches the app's NetReceiver and the net-state service, which
 * uploads the offline data when a network comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class NetReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private void network(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcast delivery is queued on the main looper. Without this idle the status read next
        // would still be the old one.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A connected network of the given type with subtype 0, marked available.
     */
    private static NetworkInfo connected(int type) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
    }

    @Test
    public void networkComingBackStartsTheOfflineUpload() {
        // Creates the service and delivers its start command (flags 0, start id 1) before any
        // broadcast is sent.
        Robolectric.buildService(ListenNetStateService.class).create().startCommand(0, 1);
        network(null);
        assertEquals(NetReceiver.NetStatus.NET_NONE, NetReceiver.getInstance().getCurrentStatus());
        // Clears starts recorded so far, so only a start caused by the reconnect is seen next.
        shadowOf(app).clearStartedServices();

        network(connected(ConnectivityManager.TYPE_WIFI));
        assertEquals(NetReceiver.NetStatus.NET_WIFI, NetReceiver.getInstance().getCurrentStatus());
        assertEquals(AutoUploadOfflineService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A second Wi-Fi broadcast starts nothing. A switch to mobile only updates the status.
        network(connected(ConnectivityManager.TYPE_WIFI));
        assertNull(shadowOf(app).getNextStartedService());
        network(connected(ConnectivityManager.TYPE_MOBILE));
        assertEquals(NetReceiver.NetStatus.NET_MOBILE, NetReceiver.getInstance().getCurrentStatus());
    }
}
