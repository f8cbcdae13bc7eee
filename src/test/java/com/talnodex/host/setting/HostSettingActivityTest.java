/*
 * Checks that the host-setting screen's custom server field decides the host that AppConfig builds
 * URLs from. Before each test, all permissions are granted, a BackendServer starts on a free port,
 * and HostSettingStore is reset with no custom host. One test types the server's host and requires
 * the NPS list URL and a real NPS request to use it, with the field showing it again on reopening.
 * The other clears the field to whitespace, picks the demo environment, and expects the demo host.
 */
package com.talnodex.host.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.talnodex.config.AppConfig;
import com.talnodex.host.env.HostEnvType;
import com.talnodex.mgm.R;
import com.talnodex.nps.NpsManager;
import com.talnodex.permission.PermissionRequester;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

/**
 * The host-setting screen sets the server that AppConfig's URLs, and so the app's requests, then use.
 */
@RunWith(RobolectricTestRunner.class)
public class HostSettingActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionRequester.getAllPermissions());
        // Port 0 takes any free port, and getHost then gives the base URL the tests compare
        // against.
        server = BackendServer.start(0);
        // The fifth argument, the slot where the second test puts the server host, is null here,
        // so no custom host carries over between tests.
        HostSettingStore.getInstance().update(false, true, HostEnvType.DEFAULT, HostEnvType.DEFAULT, null,
                HostEnvType.DEFAULT, null, HostEnvType.DEFAULT, null);
    }

    @After
    public void tearDown() {
        // ButterKnife's click debounce is static: let its re-enable run before the next class's taps
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    private HostSettingActivity open() {
        return Robolectric.buildActivity(HostSettingActivity.class).setup().get();
    }

    @Test
    public void customServerHostIsWhereTheAppsRequestsGo() {
        HostSettingActivity screen = open();
        ((EditText) screen.findViewById(R.id.et_custom_server)).setText(server.getHost());
        // Tapping complete stores the setting and finishes the screen.
        screen.findViewById(R.id.tv_complete).performClick();

        assertEquals(true, screen.isFinishing());
        assertEquals(server.getHost() + "mgm/nps/list.do", AppConfig.getNpsListUrl());
        // A real request through NpsManager must reach this server, whose first NPS entry's title
        // is checked.
        assertEquals("满意度调查", NpsManager.getInstance().loadNpsList().blockingGet().get(0).getTitle());
        // the screen shows the stored setting when it opens again
        assertEquals(server.getHost(), ((EditText) open().findViewById(R.id.et_custom_server)).getText().toString());
    }

    @Test
    public void emptyCustomHostUsesTheChosenEnvironment() {
        // Starting with the server stored as the custom host shows that whitespace input replaces
        // it and is not kept.
        HostSettingStore.getInstance().update(false, true, HostEnvType.DEFAULT, HostEnvType.DEFAULT, server.getHost(),
                HostEnvType.DEFAULT, null, HostEnvType.DEFAULT, null);
        HostSettingActivity screen = open();
        ((EditText) screen.findViewById(R.id.et_custom_server)).setText("  ");
        screen.findViewById(R.id.bt_demo_server).performClick();
        // Idling lets the environment button's handling finish before complete is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.tv_complete).performClick();

        assertEquals(HostEnvType.DEMO.getHost() + "mgm/nps/list.do", AppConfig.getNpsListUrl());
    }
}
