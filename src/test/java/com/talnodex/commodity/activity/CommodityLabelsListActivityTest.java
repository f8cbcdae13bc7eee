/*
 * Robolectric tests that drive the label picker and the brand manage and picker activities against
 * a local backend server. setUp grants permissions, marks the session logged in, points the host
 * settings at that server, initialises OkHttp and injects a uid header; tearDown stops the server.
 * Each test builds an activity, waits with waitFor until its list has filled from the server,
 * clicks through it, and reads the result code and result intent from the activity's shadow.
 */
package com.talnodex.commodity.activity;

import com.talnodex.permission.PermissionRequester;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.talnodex.commodity.entity.CommodityBrand;
import com.talnodex.commodity.entity.CommodityLabel;
import com.talnodex.data.UserSession;
import com.talnodex.host.env.HostEnvType;
import com.talnodex.host.setting.HostSettingStore;
import com.talnodex.http.HQTOkHttpInterceptor;
import com.talnodex.lib.http.AsyncHttpOssLibFactory;
import com.talnodex.lib.http.AsyncHttpOssLibFactoryMembersInjector;
import com.talnodex.lib.http.UriHeaderAppender;
import com.talnodex.lib.okhttp.OkHttpUtils;
import com.talnodex.mgm.R;

import org.apache.http.client.methods.HttpUriRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import app.tinker.manager.AppContextHolder;
import standin.backend.BackendServer;

/**
 * The label picker the H5 page opens: labels come from the server, the ones passed in are
 * checked, and the checked ones go back as "selected_labels". The brand pages: a brand added on the
 * manage page is listed and goes back as "brands", and the brand picker offers it.
 */
@RunWith(RobolectricTestRunner.class)
public class CommodityLabelsListActivityTest {
    /**
     * Local backend server, started in setUp and stopped in tearDown, so each test talks to a
     * server of its own.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Every permission PermissionRequester lists is granted up front, so no permission check
        // in the activities under test finds one missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionRequester.getAllPermissions());
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        UserSession.init(RuntimeEnvironment.getApplication());
        UserSession.getInstance().setLoggedIn(true);
        server = BackendServer.start(0);
        // Only the server's host, passed as the fifth argument, is specific to the test; the
        // activities' requests then go to the local server.
        HostSettingStore.getInstance().update(false, true, HostEnvType.DEFAULT, HostEnvType.DEFAULT, server.getHost(),
                HostEnvType.DEFAULT, null, HostEnvType.DEFAULT, null);
        OkHttpUtils.initOkHttp(new HQTOkHttpInterceptor("test", false));
        // The provider hands out an appender whose map form and request form carry the same
        // header, so a request gets uid 10002 whichever of the two it is built with.
        AsyncHttpOssLibFactoryMembersInjector.setUriHeaderAppenderProvider(AsyncHttpOssLibFactory.getInstance(), new Provider<UriHeaderAppender>() {
            @Override
            public UriHeaderAppender get() {
                return new UriHeaderAppender() {
                    @Override
                    public Map<String, String> getHeaders() {
                        return Collections.singletonMap("uid", "10002");
                    }

                    @Override
                    public void appendHeaders(HttpUriRequest request) {
                        request.setHeader("uid", "10002");
                    }
                };
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls for up to 10 seconds, idling the main looper and sleeping 20 ms each round, until the
     * list holds at least count items. It does not fail on a timeout; the caller's count assertion
     * does. The last idle runs whatever the final response posted.
     */
    private static void waitFor(ListView list, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (list.getCount() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void passedLabelsAreCheckedAndCheckedLabelsAreReturned() throws Exception {
        Intent intent = new Intent();
        // Label id 2 is passed as already selected; the server lists it second, so position 1 must
        // come up checked.
        intent.putStringArrayListExtra("selected_ids", new ArrayList<String>(Collections.singletonList("2")));
        CommodityLabelsListActivity activity = Robolectric.buildActivity(CommodityLabelsListActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        waitFor(list, 2);
        assertEquals(2, list.getCount());
        assertTrue(list.isItemChecked(1));

        // Clicking position 0 checks the other label, so both are checked before the title bar's
        // right button confirms.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.right_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result lists the checked labels in list order: position 0 first, then the one passed
        // in.
        ArrayList<CommodityLabel> selected = (ArrayList<CommodityLabel>) shadow.getResultIntent().getSerializableExtra("selected_labels");
        assertEquals(2, selected.size());
        assertEquals("热销", selected.get(0).getName());
        assertEquals("新品", selected.get(1).getName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void addedBrandIsListedReturnedAndPicked() throws Exception {
        // The manage page starts with the one brand the server already holds.
        CommodityBrandManageActivity manage = Robolectric.buildActivity(CommodityBrandManageActivity.class).setup().get();
        ListView list = (ListView) manage.findViewById(R.id.list_view);
        waitFor(list, 1);
        assertEquals(1, list.getCount());

        manage.findViewById(R.id.btn_add).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's input is reached by position, as the first child of the AppCompat custom
        // panel.
        EditText input = (EditText) ((ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        input.setText("星光");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button sends the new brand; the list reaches two rows once the server's
        // answer is shown, with the new name last.
        waitFor(list, 2);
        assertEquals("星光", list.getAdapter().getItem(1));

        // Going back returns every listed brand, the new one included, under "brands".
        manage.onBackPressed();
        ArrayList<CommodityBrand> brands = (ArrayList<CommodityBrand>) shadowOf(manage).getResultIntent().getSerializableExtra("brands");
        assertEquals(2, brands.size());

        // A fresh picker loads the brands from the server again, so it lists the one just added.
        CommodityBrandsListActivity picker = Robolectric.buildActivity(CommodityBrandsListActivity.class).setup().get();
        ListView choices = (ListView) picker.findViewById(R.id.list_view);
        waitFor(choices, 2);
        // Position 1 is picked with no row view; after one looper idle the picked brand is already
        // in the result under "selected_brand".
        choices.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        CommodityBrand picked = (CommodityBrand) shadowOf(picker).getResultIntent().getSerializableExtra("selected_brand");
        assertEquals("星光", picked.getShowingTag());
    }
}
