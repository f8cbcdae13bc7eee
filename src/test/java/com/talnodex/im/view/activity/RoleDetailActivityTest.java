/*
 * Tests RoleDetailActivity opened with a contact code and a parcelable list of two roles. The
 * helpers read the role text from the first child of the detail container and the URL last loaded
 * into the web view. The first test checks the joined role names, the edit button appearing after
 * an asynchronous check, and the role page URL served by the local server. It then edits the roles
 * in RoleEditActivity and feeds the result back to the detail page. The second test covers a code
 * that is not a colleague's and a missing code.
 */
package com.talnodex.im.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talnodex.activity.SignedInApp;
import com.talnodex.config.AppConfig;
import com.talnodex.im.model.entity.ContactRoleInfo;
import com.talnodex.mgm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * A contact's role detail (nothing in the code opens it: the start command's `open` step is its way in), opened with
 * the contact's code and roles: the roles, the role page of the stand-in, and the edit button for a colleague.
 */
@RunWith(RobolectricTestRunner.class)
public class RoleDetailActivityTest {
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() throws Exception {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    private static RoleDetailActivity open(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoleDetailActivity.class);
        // A null code puts no extras on the intent at all, which drives the page's error path.
        if (code != null) {
            ArrayList<ContactRoleInfo> roles = new ArrayList<>();
            // Roles are parsed from JSON with Gson, so their fields are set as they would arrive
            // in JSON. The first role has isDefault "1" and the second "0".
            roles.add(new Gson().fromJson("{\"roleId\":\"R_ADMIN\",\"roleName\":\"管理员\",\"isDefault\":\"1\"}", ContactRoleInfo.class));
            roles.add(new Gson().fromJson("{\"roleId\":\"R_SALES\",\"roleName\":\"销售\",\"isDefault\":\"0\"}", ContactRoleInfo.class));
            intent.putExtra("extra_key_code", code).putParcelableArrayListExtra("extra_key_role", roles);
        }
        return SignedInApp.open(RoleDetailActivity.class, intent).get();
    }

    private static String roles(Activity page) {
        // The role text is taken as the first child of detail_container.
        return ((TextView) ((ViewGroup) page.findViewById(R.id.detail_container)).getChildAt(0)).getText().toString();
    }

    private static String pageUrl(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void aColleaguesRolesShowWithTheirPageAndTheEditedRolesComeBackToTheDetail() throws Exception {
        app.signIn("13800000001").get();
        RoleDetailActivity page = open("E10002");
        // Role names appear in the intent's order, joined with the ideographic comma.
        assertEquals("管理员、销售", roles(page));
        View edit = page.findViewById(R.id.right_container);
        // the code is a colleague's: the edit button shows once that is checked
        assertNotNull(SignedInApp.await(() -> edit.getVisibility() == View.VISIBLE ? edit : null, 15000));
        assertEquals(page.getString(R.string.bianji), ((TextView) page.findViewById(R.id.right_text)).getText().toString());
        String url = pageUrl(page);
        // The URL comes from AppConfig.getRoleDetailUrl for the code and points at the local
        // server's role page path.
        assertEquals(AppConfig.getRoleDetailUrl("E10002"), url);
        assertTrue(url, url.startsWith(app.server.getHost() + "h5/role/detail.html"));
        // A real HTTP request to that URL confirms that the server answers 200 with HTML.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        assertTrue(connection.getContentType().startsWith("text/html"));
        // This web view is kept so it can be compared after the edit.
        WebView firstPage = (WebView) page.findViewById(R.id.webview);

        edit.performClick();
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(RoleEditActivity.class.getName(), request.intent.getComponent().getClassName());
        RoleEditActivity editor = SignedInApp.open(RoleEditActivity.class, request.intent).get();
        ListView candidates = (ListView) editor.findViewById(R.id.candidate_roles);
        // Only one role is offered, since the contact already holds the other server roles.
        assertNotNull(SignedInApp.await(() -> candidates.getAdapter().getCount() == 1 ? candidates : null, 15000));
        candidates.performItemClick(null, 0, 0);
        ListView current = (ListView) editor.findViewById(R.id.current_roles);
        // Clicking the single candidate moves it into the current list, making three.
        assertNotNull(SignedInApp.await(() -> current.getAdapter().getCount() == 3 ? current : null, 15000));
        editor.findViewById(R.id.tv_save).performClick();
        assertNotNull(SignedInApp.await(() -> editor.isFinishing() ? editor : null, 15000));
        // The stored ids keep the current list's order, with the added role last.
        assertEquals("[\"R_ADMIN\",\"R_SALES\",\"R_SERVICE\"]",
                app.server.getStore().findFirst("contactRoles", "code", "E10002").get("roleIds").toString());

        // The editor's result code and intent are handed to the detail page by hand.
        shadowOf(page).receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The detail page adds the new role's name from the result.
        assertEquals("管理员、销售、客服", roles(page));
        // the role page is loaded again
        assertNotSame(firstPage, page.findViewById(R.id.webview));
        assertEquals(url, pageUrl(page));
    }

    @Test
    public void withoutAColleaguesCodeThereIsNoEditAndWithoutACodeAnError() throws Exception {
        app.signIn("13800000001").get();
        RoleDetailActivity stranger = open("E99999");
        // With no state change to wait for, a fixed pause and a drain let the colleague check
        // finish before the button is read.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("管理员、销售", roles(stranger));
        // For a code that is not a colleague's, the edit button stays INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, stranger.findViewById(R.id.right_container).getVisibility());

        RoleDetailActivity none = open(null);
        String error = none.getString(R.string.chucuole_qingshaohouzaishi);
        assertNotNull(SignedInApp.await(() -> error.equals(ShadowToast.getTextOfLatestToast()) ? error : null, 15000));
        shadowOf(Looper.getMainLooper()).idle();
        // With no code the page shows no roles, hides the web container, adds no web fragment and
        // offers no edit.
        assertEquals("", roles(none));
        assertEquals(View.GONE, none.findViewById(R.id.webViewContainer).getVisibility());
        assertNull(none.getSupportFragmentManager().findFragmentByTag("fragment_web"));
        assertEquals(View.INVISIBLE, none.findViewById(R.id.right_container).getVisibility());
    }
}
