/*
 * Drives the signed-in app end to end under Robolectric: the work page's project module, the
 * projects of one customer, and switching modules off among the enterprise functions. Each test
 * signs in on a fresh SignedInApp and opens pages through their intents. It then polls the views
 * with SignedInApp.await until the server's answers have reached them, and some checks read the
 * server's store directly. Most data waits are bounded at 15 seconds, and tearDown lets late
 * replies land before the app stops.
 */
package com.talnodex.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.authority.enterprisefunctionmanager.EnterpriseFunctionManagerActivity;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.db.entity.Project;
import com.talnodex.mgm.R;
import com.talnodex.work.ui.activity.MyProjectActivity;
import com.talnodex.work.ui.activity.MyProjectDetailActivity;
import com.talnodex.work.ui.activity.ProjectInfoDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The work page's project module and a customer's related projects, with the stand-in answering.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkModulesTest {
    /**
     * Created in setUp and stopped in tearDown, so no test reuses another test's app instance.
     */
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() throws Exception {
        // requests still under way end against the running server, and their replies are shown here, not posted
        // into the next test
        Thread.sleep(500);
        // Runs the work queued on the main looper, which delivers those replies before the app is
        // stopped.
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    /** Taps the work page's module of that name and returns what it started. */
    public static Intent openModule(MainFragmentActivity main, String name, Class<? extends android.app.Activity> page) throws Exception {
        // Module cells may appear only after data loads, so await rescans the grid's current
        // children until a caption equals the name or 15 seconds pass.
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.tblmain_manager);
        TextView module = SignedInApp.await(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                TextView desc = (TextView) grid.getChildAt(i).findViewById(R.id.icon_desc);
                if (name.equals(desc.getText().toString())) {
                    return desc;
                }
            }
            return null;
        }, 15000);
        // A null here means no module with that caption appeared within the wait.
        assertNotNull(module);
        ((android.view.View) module.getParent()).performClick();
        // The click lands on the caption's parent cell, and the intent it starts is awaited for up
        // to 5 seconds and returned for the caller to open.
        return SignedInApp.awaitStarted(page, 5000);
    }

    /**
     * Waits until the adapter holds exactly the given number of rows, then asserts it, so a
     * timeout fails showing both counts.
     */
    private static ListView awaitRows(MyProjectActivity page, int rows) throws Exception {
        ListView list = (ListView) page.findViewById(R.id.lv_projects);
        SignedInApp.await(() -> list.getAdapter().getCount() == rows ? list : null, 15000);
        assertEquals(rows, list.getAdapter().getCount());
        return list;
    }

    /**
     * The adapter holds Project entities, so the item at a position is cast to read its name.
     */
    private static String name(ListView list, int position) {
        return ((Project) list.getAdapter().getItem(position)).getProjectName();
    }

    /**
     * Looks up the first project in the server's store whose projectName equals the name, to check
     * what the page actually sent.
     */
    private JsonObject stored(String name) {
        return app.server.getStore().findFirst("projects", "projectName", name);
    }

    @Test
    public void projectsFromTheWorkPageAreCreatedSearchedArchivedAndOpened() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        Intent intent = openModule(main, "项目", MyProjectActivity.class);
        assertNotNull(intent);
        MyProjectActivity page = SignedInApp.open(MyProjectActivity.class, intent).get();
        // The test expects two projects at first, and the first row's name fixes the order the
        // list is in.
        ListView list = awaitRows(page, 2);
        assertEquals("华联超市陈列改造", name(list, 0));

        // The right container in the title bar opens the create dialog, where the test fills in
        // the name and confirms.
        page.findViewById(R.id.right_container).performClick();
        AlertDialog create = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.et_project_name)).setText("门店巡检");
        create.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The new project is expected at the top as a third row, and the store holds the signed-in
        // user's code as its manager.
        list = awaitRows(page, 3);
        assertEquals("门店巡检", name(list, 0));
        assertEquals("E10001", stored("门店巡检").get("projectManager").getAsString());

        // a long press offers what an open project allows: on top, archive, revoke, delete
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // Item 1 is archive in that order, and the await needs the status both in the store and in
        // the listed row to become 2, so server and list agree.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // A separate local is needed because a lambda may capture only effectively final
        // variables, and list was reassigned above.
        ListView archived = list;
        SignedInApp.await(() -> stored("门店巡检").get("status").getAsInt() == 2
                && ((Project) archived.getAdapter().getItem(0)).getStatus() == 2 ? archived : null, 15000);
        assertEquals(2, stored("门店巡检").get("status").getAsInt());

        ((EditText) page.findViewById(R.id.et_search)).setText("新品");
        // Typing into the search box is expected to narrow the list to one row, and found again
        // gives the lambda a final reference.
        ListView found = list;
        SignedInApp.await(() -> found.getAdapter().getCount() == 1 ? found : null, 15000);
        assertEquals("新品推广", name(found, 0));
        found.performItemClick(null, 0, 0);
        // The started activity is taken from the shadow rather than run. Its intent must target
        // the detail page and carry project id 7002 under PARAM_PROJECTID.
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(MyProjectDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(7002L, detail.getLongExtra("PARAM_PROJECTID", 0));

        // the project shows its description, and its information names the creator and counts the members
        MyProjectDetailActivity project = SignedInApp.open(MyProjectDetailActivity.class, detail).get();
        TextView desc = (TextView) project.findViewById(R.id.tv_project_desc);
        // The description arrives with the project's data, so the text view is polled until it
        // reads the expected text.
        assertNotNull(SignedInApp.await(() -> "华东区新品铺货".equals(desc.getText().toString()) ? desc : null, 15000));
        project.findViewById(R.id.tv_project_info).performClick();
        // The information page is opened the same way: its intent is read from the shadow and then
        // started with SignedInApp.open.
        Intent info = shadowOf(project).getNextStartedActivity();
        ProjectInfoDetailActivity page2 = SignedInApp.open(ProjectInfoDetailActivity.class, info).get();
        TextView members = (TextView) page2.findViewById(R.id.tv_project_members);
        assertNotNull(SignedInApp.await(() -> "成员 2 人".equals(members.getText().toString()) ? members : null, 15000));
        assertEquals("李四", ((TextView) page2.findViewById(R.id.tv_project_creator)).getText().toString());
    }

    @Test
    public void aCustomersRelatedProjectsAreTheOnesOfThatCustomer() throws Exception {
        // Signs in and syncs without driving the work page, since only the session is needed here.
        app.signInAndSync("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyProjectActivity.class);
        CustomerDetail customer = new CustomerDetail();
        customer.setCode("501");
        // A customer with code 501 passed under PARAM_CUSTOMER should make the list show that
        // customer's projects only, and one row is expected.
        intent.putExtra(MyProjectActivity.PARAM_CUSTOMER, customer);
        MyProjectActivity page = SignedInApp.open(MyProjectActivity.class, intent).get();
        ListView list = awaitRows(page, 1);
        assertEquals("华联超市陈列改造", name(list, 0));
    }

    @Test
    public void modulesSwitchedOffInTheEnterpriseFunctionsLeaveTheListAndTheWorkPage() throws Exception {
        app.signInAndSync("13800000001");
        // Opened with no intent, and the await below holds until row 2 shows checked, which marks
        // that the switches have loaded.
        EnterpriseFunctionManagerActivity page = SignedInApp.open(EnterpriseFunctionManagerActivity.class, null).get();
        ListView list = (ListView) page.findViewById(R.id.lv_function);
        SignedInApp.await(() -> list.isItemChecked(2) ? list : null, 15000);
        // Clicking rows 0 and 2 toggles those two switches, and the later check on the work page
        // tells which modules they were.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 2);
        page.findViewById(R.id.tv_function_save).performClick();
        // Save is expected to close the page, and isFinishing is polled because this may happen
        // only after the save completes.
        assertNotNull(SignedInApp.await(() -> page.isFinishing() ? page : null, 15000));

        // the next sign-in's sync reads the switches back: the work page leaves 审批 and 考勤 out
        MainFragmentActivity main = app.signIn("13800000001").get();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.tblmain_manager);
        // The grid is read repeatedly until the 巡店 caption shows, which is taken as the sign that
        // the grid has filled before the names are checked.
        java.util.List<String> names = SignedInApp.await(() -> {
            java.util.List<String> shown = new java.util.ArrayList<>();
            for (int i = 0; i < grid.getChildCount(); i++) {
                shown.add(((TextView) grid.getChildAt(i).findViewById(R.id.icon_desc)).getText().toString());
            }
            return shown.contains("巡店") ? shown : null;
        }, 15000);
        // The module with the longer name must stay while the two switched off are gone; contains
        // compares whole captions, so the longer name does not count as the shorter one.
        assertTrue(names.contains("高级审批") && !names.contains("审批") && !names.contains("考勤"));
    }
}
