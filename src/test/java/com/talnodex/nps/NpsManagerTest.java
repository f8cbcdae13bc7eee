/*
 * Starts a BackendServer, points HostSettingStore at it, adds an ended questionnaire and checks
 * that NpsManager.getAuthStates returns only the server's open one. That one is titled 满意度调查, and
 * its url now begins with the server's host.
 */
package com.talnodex.nps;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.talnodex.host.env.HostEnvType;
import com.talnodex.host.setting.HostSettingStore;
import com.talnodex.nps.entity.ActivityEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.backend.BackendServer;

/**
 * The NPS questionnaires: what the server has open comes back, with the page the user answers it on.
 */
@RunWith(RobolectricTestRunner.class)
public class NpsManagerTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; getHost then gives the address the app must
        // call.
        server = BackendServer.start(0);
        // Only the host argument points at the test server; the other environments stay DEFAULT.
        HostSettingStore.getInstance().update(false, true, HostEnvType.DEFAULT, HostEnvType.DEFAULT, server.getHost(),
                HostEnvType.DEFAULT, null, HostEnvType.DEFAULT, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void openQuestionnairesComeBackWithTheirAnswerPageOnTheServer() {
        JsonObject ended = new JsonObject();
        ended.addProperty("id", "nps0");
        ended.addProperty("title", "去年的调查");
        ended.addProperty("url", "${host}h5/nps/index.html?id=nps0");
        // An endTime one second in the past makes this entry ended, so it must not be among the
        // results.
        ended.addProperty("endTime", System.currentTimeMillis() - 1000);
        server.getStore().add("nps", ended);

        // blockingGet waits on this thread for the request to the test server to finish.
        List<ActivityEntity> open = NpsManager.getInstance().getAuthStates().blockingGet();
        assertEquals(1, open.size());
        assertEquals("满意度调查", open.get(0).getTitle());
        // The open entry's url must start with the test server's host and point at nps1, not the
        // ended nps0.
        assertEquals(server.getHost() + "h5/nps/index.html?id=nps1", open.get(0).getUrl());
    }
}
