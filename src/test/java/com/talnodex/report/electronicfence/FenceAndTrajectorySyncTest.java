package com.talnodex.report.electronicfence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.sosgps.location.LocationService;
import com.talnodex.activity.SignedInApp;
import com.talnodex.db.DaoManager;
import com.talnodex.db.entity.FenceEntity;
import com.talnodex.db.entity.LocationGroupEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/**
 * The fence (421) and trajectory (420) sync commands of a signed-in user: as the push command arrives,
 * the server's lists replace the local tables.
 */
@RunWith(RobolectricTestRunner.class)
public class FenceAndTrajectorySyncTest {
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
        // a salesman: the administrators are not tracked, so the push commands skip them
        app.signInAndSync("13800000002");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private static TreeSet<String> storedFenceIds() {
        TreeSet<String> ids = new TreeSet<>();
        for (FenceEntity fence : DaoManager.getInstance().getFenceDao().loadAll()) {
            ids.add(fence.getFenceId());
        }
        return ids;
    }

    private JsonObject addFence(String id, String type) {
        JsonObject fence = new JsonObject();
        fence.addProperty("fenceId", id);
        fence.addProperty("name", id);
        fence.addProperty("type", type);
        return app.server.getStore().add("fences", fence);
    }

    /** A push command as the IM client hands it over. */
    private static void push(String type) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        message.addBody(new EMCmdMessageBody("cmd"));
        message.setAttribute("type", type);
        message.setAttribute("id", "");
        message.setAttribute("content", "");
        EMClient.getInstance().chatManager().receiveMessages(Collections.singletonList(message));
    }

    @Test
    public void fencePushKeepsTheServersDrawableFencesAndASyncDropsRemovedOnes() throws Exception {
        addFence("F1", "0");                                  // a circle fence without its circle
        addFence("F2", "1").add("polygon", new JsonArray());  // a polygon without points
        addFence("F3", "2");                                  // another kind is kept unchecked

        push("421");
        assertNotNull(SignedInApp.await(() -> "[F3, F9001, F9002]".equals(storedFenceIds().toString()) ? true : null, 15000));
        List<FenceEntity> stored = DaoManager.getInstance().getFenceDao().queryRaw("where FENCE_ID = ?", "F9002");
        assertEquals(3, stored.get(0).getPolygon().size());
        assertEquals(121.42, stored.get(0).getPolygon().get(1).getLongitude(), 1e-9);
        assertEquals(500, DaoManager.getInstance().getFenceDao().load("F9001").getCircle().getRadius(), 1e-9);

        // a fence taken off on the server is gone after the next sync
        app.server.getStore().remove("fences", app.server.getStore().findFirst("fences", "fenceId", "F9001"));
        assertTrue(new ElectronicFenceApi().syncFences());
        assertEquals("[F3, F9002]", storedFenceIds().toString());
    }

    @Test
    public void trajectoryPushReplacesTheLocationGroupsAndReloadsTheLocationService() throws Exception {
        LocationGroupEntity old = new LocationGroupEntity();
        old.setGroupId("G-old");
        DaoManager.getInstance().getLocationGroupDao().insertOrReplace(old);
        JsonObject group = new JsonObject();
        group.addProperty("groupId", "G1");
        group.addProperty("name", "外勤组");
        group.addProperty("config", "{\"interval\":300}");
        app.server.getStore().add("locationGroups", group);
        int version = LocationService.getInstance().getLocationGroupsVersion();

        // push command 420 as the IM client hands it over
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        message.addBody(new EMCmdMessageBody("cmd"));
        message.setAttribute("type", "420");
        message.setAttribute("id", "");
        message.setAttribute("content", "");
        EMClient.getInstance().chatManager().receiveMessages(Collections.singletonList(message));

        // the groups are stored before the location service reloads them (a sign-in sync still under way may reload too)
        List<LocationGroupEntity> groups = SignedInApp.await(() -> {
            List<LocationGroupEntity> stored = DaoManager.getInstance().getLocationGroupDao().loadAll();
            return LocationService.getInstance().getLocationGroupsVersion() > version && stored.size() == 1 ? stored : null;
        }, 30000);
        assertNotNull(groups);
        assertEquals("外勤组", groups.get(0).getName());
    }
}
