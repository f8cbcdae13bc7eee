/*
 * Tests RoleEditActivity on its own, without SignedInApp. setUp grants permissions, starts a
 * logged-in session and the HTTP client, starts a BackendServer and points the host settings at
 * it, and tearDown stops the server. open() builds the page for one contact with a sales role and
 * a preset role. waitFor polls the main looper until a list reaches a given size. The tests cover
 * moving roles between the current and offered lists and saving them, and the read-only behaviour
 * when the server offers the enterprise no roles.
 */
package com.talnodex.im.view.activity;

import com.talnodex.permission.PermissionRequester;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnodex.data.UserSession;
import com.talnodex.host.env.HostEnvType;
import com.talnodex.host.setting.HostSettingStore;
import com.talnodex.http.HQTOkHttpInterceptor;
import com.talnodex.im.model.entity.ContactRoleInfo;
import com.talnodex.lib.okhttp.OkHttpUtils;
import com.talnodex.mgm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.tinker.manager.AppContextHolder;
import standin.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Editing a contact's roles against the stand-in server: the server's roles that the contact lacks
 * are offered, preset roles stay locked, and saving stores the chosen role ids.
 */
@RunWith(RobolectricTestRunner.class)
public class RoleEditActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Every permission the app requests is granted, so no prompt interrupts the page.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionRequester.getAllPermissions());
        // The context holder is set before the session and HTTP setup below.
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        UserSession.init(RuntimeEnvironment.getApplication());
        UserSession.getInstance().setLoggedIn(true);
        OkHttpUtils.initOkHttp(new HQTOkHttpInterceptor("test", false));
        // Port 0 lets the system pick a free port, and getHost reports the address actually bound.
        server = BackendServer.start(0);
        // Storing the server's host in the host settings sends the page's requests to this server.
        HostSettingStore.getInstance().update(false, true, HostEnvType.DEFAULT, HostEnvType.DEFAULT, server.getHost(),
                HostEnvType.DEFAULT, null, HostEnvType.DEFAULT, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ContactRoleInfo role(String id, String name, String isDefault) {
        // The values are concatenated into JSON without escaping, so ids and names must not
        // contain quotes.
        return new Gson().fromJson("{\"roleId\":\"" + id + "\",\"roleName\":\"" + name + "\",\"isDefault\":\"" + isDefault + "\"}",
                ContactRoleInfo.class);
    }

    private RoleEditActivity open() {
        ArrayList<ContactRoleInfo> roles = new ArrayList<>();
        roles.add(role("R_SALES", "销售", "0"));
        roles.add(role("R_PRESET", "预置", "1"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoleEditActivity.class);
        intent.putExtra("extra_key_code", "E10002");
        intent.putParcelableArrayListExtra("extra_key_role", roles);
        // setup() takes the activity through create, start and resume, so the page has already
        // started loading when it is returned.
        return Robolectric.buildActivity(RoleEditActivity.class, intent).setup().get();
    }

    private static ArrayList<String> names(ListView list) {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The adapter's items are the role names as strings.
            names.add((String) list.getAdapter().getItem(i));
        }
        return names;
    }

    /** Runs the main looper until the list holds count rows (requests and pool threads answer meanwhile). */
    private static void waitFor(ListView list, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        // The loop ends at the deadline even if the count never arrives, and the assert below then
        // reports the count that was reached.
        while (System.currentTimeMillis() < end && list.getAdapter().getCount() != count) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(count, list.getAdapter().getCount());
    }

    @Test
    public void offeredRolesMoveInAndOutAndSavingStoresTheIds() throws Exception {
        RoleEditActivity page = open();
        ListView current = (ListView) page.findViewById(R.id.current_roles);
        ListView candidates = (ListView) page.findViewById(R.id.candidate_roles);
        waitFor(candidates, 2);
        // The intent lists sales before preset, but the current list shows the preset role first.
        assertEquals("[预置, 销售]", names(current).toString());
        // The offered roles are the server's roles that the contact does not yet hold.
        assertEquals("[管理员, 客服]", names(candidates).toString());

        // Clicking the second offered role moves it into the current list, which then holds three
        // roles.
        candidates.performItemClick(null, 1, 1);
        waitFor(current, 3);
        // Clicking row 0, the preset role, leaves it in place. Row 1, the sales role, moves back
        // to the offered list, so two rows remain.
        current.performItemClick(null, 0, 0);
        current.performItemClick(null, 1, 1);
        waitFor(current, 2);
        assertEquals("[预置, 客服]", names(current).toString());
        assertEquals("[管理员, 销售]", names(candidates).toString());

        page.findViewById(R.id.tv_save).performClick();
        // Saving goes over the network, so the looper is run until the page finishes or 15 seconds
        // pass.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && !page.isFinishing()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        JsonObject stored = server.getStore().findFirst("contactRoles", "code", "E10002");
        // The stored ids follow the current list's order: preset first, then the added role.
        assertEquals("[\"R_PRESET\",\"R_SERVICE\"]", stored.get("roleIds").toString());
    }

    @Test
    public void withNothingOfferedTheRolesAreShownReadOnly() throws Exception {
        // Moving every role to another enterprise leaves the server nothing to offer for this one.
        for (JsonObject role : server.getStore().all("roles")) {
            role.addProperty("entCode", "ENT_OTHER");
            server.getStore().upsert("roles", "roleId", role);
        }
        RoleEditActivity page = open();
        ListView current = (ListView) page.findViewById(R.id.current_roles);
        waitFor(current, 2);
        current.performItemClick(null, 0, 0);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // With nothing offered, the click removes no role and the intent's order stays as given,
        // with no preset-first sorting.
        assertEquals("[销售, 预置]", names(current).toString());
        assertEquals(0, ((ListView) page.findViewById(R.id.candidate_roles)).getAdapter().getCount());
    }

    @Test
    public void withNothingOfferedARoleLeftEditableByAnEarlierEditIsNotRemoved() throws Exception {
        for (JsonObject role : server.getStore().all("roles")) {
            role.addProperty("entCode", "ENT_OTHER");
            server.getStore().upsert("roles", "roleId", role);
        }
        ArrayList<ContactRoleInfo> roles = new ArrayList<>();
        roles.add(role("R_SALES", "销售", "0"));
        // setEdit(true) marks the sales role as editable, as if by an earlier edit. The click
        // still does not remove it.
        roles.get(0).setEdit(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoleEditActivity.class).putExtra("extra_key_code", "E10002");
        RoleEditActivity page = Robolectric.buildActivity(RoleEditActivity.class, intent.putParcelableArrayListExtra("extra_key_role", roles)).setup().get();
        ListView current = (ListView) page.findViewById(R.id.current_roles);
        waitFor(current, 1);
        current.performItemClick(null, 0, 0);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[销售]", names(current).toString());
    }
}
