/*
 * Drives the employee-and-role picker end to end inside a signed-in app. The test signs in, opens
 * a plugin page, and fires the bridge call at its WebView as the page's script would. It then
 * waits for the picker's intent and opens it, toggles picks on both tabs while watching the shared
 * strip, confirms, and passes the result back to the page to check the JavaScript answer. A new
 * SignedInApp is made for each test and stopped afterwards.
 */
package com.talnodex.treesift.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginActivity;
import com.talnodex.plugin.js.JsBridge;
import com.talnodex.plugin.notice.TargetSelection;
import com.talnodex.work.WorkModulesTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/**
 * The employee-and-role picker, as an H5 page asks for it (biz.enterprise.chooseOrgEmpRole): departments and people
 * from the local organisation on one tab, the enterprise's roles from the server on the other, the picks of both in
 * one strip, handed back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectEmpAndRoleActivityTest {
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() throws Exception {
        // Waits half a second and drains the main looper before stopping the app, so that work the
        // test left in flight runs while the app is still up.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    /**
     * Gets the object registered on the WebView under JsBridge.NATIVE_INTERFACE and calls its
     * call(name, params, callbackId) by reflection, the same way page script reaches it;
     * callbackId tags the reply, so 7 here shows up later as "_handleResponse(7,".
     */
    private static void send(WebView webView, String name, String params, int callbackId) throws Exception {
        Object nativeInterface = shadowOf(webView).getJavascriptInterface(JsBridge.NATIVE_INTERFACE);
        Method call = nativeInterface.getClass().getMethod("call", String.class, String.class, int.class);
        // getMethod only finds public methods, but calling one on a class this package cannot
        // access still needs setAccessible.
        call.setAccessible(true);
        call.invoke(nativeInterface, name, params, callbackId);
        // Runs whatever the bridge posted to the main thread, such as starting the picker.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scans every row by its item_picker_name text and returns the first match, or -1; each step
     * inflates a view, and the awaits below poll it until the rows have loaded.
     */
    private static int row(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.item_picker_name)).getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aPagesPickOfDepartmentsAndRolesNeedsADepartmentAndGoesBackToThePage() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        PluginActivity page = SignedInApp.open(PluginActivity.class, WorkModulesTest.openModule(main, "巡店", PluginActivity.class)).get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = (WebView) page.findViewById(R.id.webview);
        // multiple is true and roleId R_SALES names a role, which the picker shows as already
        // picked.
        send(webView, "biz.enterprise.chooseOrgEmpRole", "{\"title\":\"通知范围\",\"multiple\":true,\"roleId\":\"R_SALES\"}", 7);
        Intent intent = SignedInApp.awaitStarted(SelectEmpAndRoleActivity.class, 5000);
        assertNotNull(intent);
        SelectEmpAndRoleActivity picker = SignedInApp.open(SelectEmpAndRoleActivity.class, intent).get();

        // the role the page named comes from the server already picked
        RecyclerView chosen = (RecyclerView) picker.findViewById(R.id.rv_choosed);
        // await keeps polling the lambda until it gives a non-null value or 15000 ms pass, so null
        // means keep waiting; a strip count of 1 is the preselected role.
        assertNotNull(SignedInApp.await(() -> chosen.getAdapter().getItemCount() == 1 ? chosen : null, 15000));
        // roles alone are refused: a department is needed
        picker.findViewById(R.id.btn_sift_confirm).performClick();
        assertEquals("请至少选择一个部门", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        // the organisation tab: into 总部, then 销售部 picked
        ListView org = (ListView) picker.findViewById(R.id.lv_picker);
        assertNotNull(SignedInApp.await(() -> row(org, "总部") >= 0 ? org : null, 15000));
        // Clicking the row for 总部 opens that level rather than picking it, so 销售部 is looked up
        // among the new rows.
        org.performItemClick(null, row(org, "总部"), 0);
        int sales = row(org, "销售部");
        assertTrue(sales >= 0);
        org.getAdapter().getView(sales, null, org).findViewById(R.id.item_picker_check).performClick();
        // The strip now holds the preselected role plus the ticked department, and the confirm
        // label shows that total, 2.
        assertEquals(2, chosen.getAdapter().getItemCount());
        assertEquals("确定(2)", ((TextView) picker.findViewById(R.id.btn_sift_confirm)).getText().toString());

        // the roles tab: 销售 unpicked leaves the strip, a name typed narrows the roles, 客服 picked joins it
        RecyclerView roles = (RecyclerView) picker.findViewById(R.id.recyclerview);
        // Measuring and laying out gives the RecyclerView a size so it binds holders; without it
        // findViewHolderForAdapterPosition returns null.
        roles.measure(0, 0);
        roles.layout(0, 0, 720, 1200);
        // Position 1 is taken as the preselected 销售 role, so clicking it unpicks it and the strip
        // drops back to 1.
        roles.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, chosen.getAdapter().getItemCount());
        ((android.widget.EditText) picker.findViewById(R.id.et_search)).setText("客");
        assertEquals(1, roles.getAdapter().getItemCount());
        roles.measure(0, 0);
        roles.layout(0, 0, 720, 1200);
        roles.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(2, chosen.getAdapter().getItemCount());

        picker.findViewById(R.id.btn_sift_confirm).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result is a TargetSelection with separate org, role and emp lists: the one
        // department, the one role left, and no employees.
        TargetSelection selection = (TargetSelection) shadowOf(picker).getResultIntent().getSerializableExtra("ORG_TREE_SIFT_PARAMS_RESULT");
        assertEquals("D110", selection.org.get(0).getCode());
        assertEquals("R_SERVICE", selection.role.get(0).getCode());
        assertEquals(0, selection.emp.size());

        // the page gets them
        shadowOf(page).receiveResult(intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("_handleResponse(7,") && answer.contains("D110") && answer.contains("R_SERVICE"));
    }
}
