/*
 * Tests the work tab of MainFragmentActivity after SignedInApp has signed in and synced.
 * SignedInApp's BackendServer answers, and its store is edited in place to change what the server
 * returns next. Module names and badges are read from the child views of the RecyclerView grid.
 * Taps give the Intent recorded on the shadow activity. Posting a PluginStub on EventBus makes the
 * page reload its modules. Every check that depends on a reply polls with SignedInApp.await for up
 * to 15 s, so replies arriving on other threads have time to reach the views. The tests cover
 * module order and targets, banners, account switching, saved order, the twelve-module limit,
 * empty and failed module lists, and card badges.
 */
package com.talnodex.usercenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnodex.account.switchuser.entity.SwitchUserEntity;
import com.talnodex.approval.ApprovalMainActivity;
import com.talnodex.attendance.activity.AttendanceActivity;
import com.talnodex.plugin.PluginActivity;
import com.talnodex.product.activity.ProductActivity;
import com.talnodex.report.module.plugin.PluginStub;
import com.talnodex.usercenter.adapter.SwitchUserAdapter;
import com.talnodex.usercenter.module.AllModuleActivity;
import com.talnodex.user.page.login.loginByPhoneNumber.CheckPhoneNumberAndPasswordActivity;
import com.talnodex.userdefined.approve.ApproveActivity;
import com.talnodex.userdefined.daily.DailyActivity;
import com.talnodex.userdefined.notice.NoticeActivity;
import com.talnodex.visit.activity.VisitRouteSearchActivity;
import com.talnodex.work.ui.activity.MyProjectActivity;

import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.datareport.activity.DataReportTemplateListActivity;
import com.talnodex.im.smartmessage.model.CardManager;
import com.talnodex.util.PreferenceHelper;
import com.talnodex.mgm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import standin.backend.BackendServer;

/**
 * The work page: signed in, synced, then the main screen's work tab with the stand-in answering.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterFragmentTest {
    /** A page that keeps the main thread busy fails the test instead of hanging the run. */
    @Rule
    public final MainLooperTimeout timeout = new MainLooperTimeout(90);
    /**
     * A new SignedInApp per test; its server is kept in server so tests can edit the store and
     * stop it.
     */
    private SignedInApp app;
    private BackendServer server;
    /**
     * Kept by signIn so a test can pause and resume the main screen.
     */
    private ActivityController<MainFragmentActivity> mainPage;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
        // The same server the app signs in against, so edits to its store change what the page
        // loads.
        server = app.server;
    }

    @After
    public void tearDown() {
        // lets a tap's debounce end, as it does on a phone before the next tap
        shadowOf(Looper.getMainLooper()).idle();
        // Stops the server after every test, including the test that has already stopped it.
        server.stop();
    }

    /** Signs in as the phone's user, runs the loading sync and opens the main screen on the work page. */
    private MainFragmentActivity signIn(String phone) throws Exception {
        // signIn returns the controller of the main screen, stored so tests can drive its
        // lifecycle.
        mainPage = app.signIn(phone);
        // getNextStartedActivity removes each intent it returns, so the loop below empties the
        // queue and tap later sees only the intent its own click starts.
        MainFragmentActivity main = mainPage.get();
        // what the loading page started is not what the work page starts
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        return main;
    }

    /**
     * Reads the icon_desc text of each attached child in order; a RecyclerView has child views
     * only for the items laid out, so the list is what the grid shows.
     */
    private static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.icon_desc)).getText().toString());
        }
        return names;
    }

    /** The work grid's module names once they equal the expected ones (or what it shows after the wait). */
    private static List<String> awaitModules(RecyclerView grid, List<String> expected) throws Exception {
        // The result of await is ignored: after a timeout the current names are returned, so the
        // caller's assertEquals prints what the grid really shows.
        SignedInApp.await(() -> names(grid).equals(expected) ? grid : null, 15000);
        return names(grid);
    }

    /** What a tap on a grid's item at position opens, or null. */
    private static Intent tap(Activity main, RecyclerView grid, int position) {
        // Clicks the child at that position and idles the main looper so the click's posted work
        // runs before the started intent is taken.
        grid.getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void workPageShowsWhatTheServerAllowsAndEachModuleOpensItsScreen() throws Exception {
        MainFragmentActivity main = signIn("13800000001");
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.tblmain_manager);
        // Nine modules in the order the server's module settings give them; the user name shows
        // alongside.
        assertEquals(Arrays.asList("考勤", "审批", "日志", "公告", "产品", "巡店", "项目", "拜访线路", "高级审批"), awaitModules(grid, Arrays.asList("考勤", "审批", "日志", "公告", "产品", "巡店", "项目", "拜访线路", "高级审批")));
        assertEquals("张三", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
        // purchase: never on the work page
        assertEquals(Arrays.asList("商品", "订单", "退单", "库存", "促销"), names((RecyclerView) main.findViewById(R.id.psi_manager)));
        RecyclerView reports = (RecyclerView) main.findViewById(R.id.datareport_manager);
        // The report grid fills after its own request, so it is awaited separately until it has
        // two entries.
        assertNotNull(SignedInApp.await(() -> reports.getChildCount() == 2 ? reports : null, 15000));
        assertEquals(Arrays.asList("拜访统计", "销售日报"), names(reports));
        // The first report opens PluginActivity; the second opens the template list with
        // templateType "3002".
        assertEquals(PluginActivity.class.getName(), tap(main, reports, 0).getComponent().getClassName());
        Intent templates = tap(main, reports, 1);
        assertEquals(DataReportTemplateListActivity.class.getName(), templates.getComponent().getClassName());
        assertEquals("3002", templates.getStringExtra("templateType"));
        ListView apps = (ListView) main.findViewById(R.id.lv_ent_apps);
        // One enterprise app entry is expected, and then the entrance that only shows once its
        // data has loaded.
        assertNotNull(SignedInApp.await(() -> apps.getAdapter().getCount() == 1 ? apps : null, 15000));
        assertNotNull(SignedInApp.await(() -> main.findViewById(R.id.nps_entrance).isShown() ? main : null, 15000));
        // The operate item that leads to the all-modules page shows when the grid has modules.
        assertTrue(main.findViewById(R.id.workitem_operate).isShown());

        // Positions 0 to 8 follow the grid order above, each opening its own screen.
        assertEquals(AttendanceActivity.class.getName(), tap(main, grid, 0).getComponent().getClassName());
        assertEquals(ApproveActivity.class.getName(), tap(main, grid, 1).getComponent().getClassName());
        assertEquals(DailyActivity.class.getName(), tap(main, grid, 2).getComponent().getClassName());
        assertEquals(NoticeActivity.class.getName(), tap(main, grid, 3).getComponent().getClassName());
        assertEquals(ProductActivity.class.getName(), tap(main, grid, 4).getComponent().getClassName());
        Intent plugin = tap(main, grid, 5);
        assertEquals(PluginActivity.class.getName(), plugin.getComponent().getClassName());
        // The plugin URL is the server host followed by the path that module has in the server's
        // data.
        assertEquals(server.getHost() + "h5/app/a1/index.html", plugin.getStringExtra("url"));
        assertEquals(MyProjectActivity.class.getName(), tap(main, grid, 6).getComponent().getClassName());
        assertEquals(VisitRouteSearchActivity.class.getName(), tap(main, grid, 7).getComponent().getClassName());
        assertEquals(ApprovalMainActivity.class.getName(), tap(main, grid, 8).getComponent().getClassName());
    }

    @Test
    public void reloadedHomeDataTurnsTheBannersOnePageATick() throws Exception {
        // A copy of nps1 stored as nps2 gives the banner pager two entries; with them the adapter
        // is expected to report 200000 pages.
        JsonObject second = server.getStore().findFirst("nps", "id", "nps1").deepCopy();
        second.addProperty("id", "nps2");
        server.getStore().add("nps", second);
        MainFragmentActivity main = signIn("13800000001");
        android.support.v4.view.ViewPager banners = main.findViewById(R.id.activities_viewpager);
        assertNotNull(SignedInApp.await(() -> banners.getAdapter().getCount() == 200000 ? banners : null, 15000));
        // Resetting to page 0 and then reloading shows that the reload moves the pager back to
        // page 100000 or beyond.
        banners.setCurrentItem(0);
        EventBus.getDefault().post(new PluginStub());
        assertNotNull(SignedInApp.await(() -> banners.getCurrentItem() >= 100000 ? banners : null, 15000));
        int shown = banners.getCurrentItem();
        // 5 s of real time pass before the queued work runs; exactly one advance is expected, e.g.
        // page 100000 to 100001.
        Thread.sleep(5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown + 1, banners.getCurrentItem());
    }

    @Test
    public void aBoundSecondAccountShowsInTheSwitchUserPopup() throws Exception {
        MainFragmentActivity main = signIn("13800000001");
        View switchUser = main.findViewById(R.id.switch_user);
        // With only one account, the switch-user entry stays hidden.
        assertFalse(switchUser.isShown());

        // Binds a second account through the check page; once it finishes, a pause and resume lets
        // the main screen load the bound accounts.
        CheckPhoneNumberAndPasswordActivity bind = SignedInApp.open(CheckPhoneNumberAndPasswordActivity.class, null).get();
        ((EditText) bind.findViewById(R.id.et_phone_number)).setText("13800000002");
        ((EditText) bind.findViewById(R.id.et_password)).setText("abc123");
        bind.findViewById(R.id.bt_login).performClick();
        assertNotNull(SignedInApp.await(() -> bind.isFinishing() ? bind : null, 15000));
        mainPage.pause().resume();
        assertNotNull(SignedInApp.await(() -> switchUser.isShown() ? switchUser : null, 15000));

        switchUser.performClick();
        // The popup is the latest one the application's shadow recorded after the click.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        SwitchUserAdapter users = (SwitchUserAdapter) ((RecyclerView) popup.getContentView().findViewById(R.id.list)).getAdapter();
        // The list holds only the bound account, not the one signed in.
        assertEquals(1, users.getItemCount());
        assertEquals("13800000002", ((SwitchUserEntity) users.getItem(0)).getTelephone());
    }

    @Test
    public void allModulesPageSavesTheChosenOrderAndTheWorkPageShowsIt() throws Exception {
        MainFragmentActivity main = signIn("13800000001");
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.tblmain_manager);
        awaitModules(grid, Arrays.asList("考勤", "审批", "日志", "公告", "产品", "巡店", "项目", "拜访线路", "高级审批"));
        // With nine modules, at most twelve, the operate item starts AllModuleActivity for a
        // result in setting mode.
        main.findViewById(R.id.workitem_operate).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertTrue(intent.getBooleanExtra(AllModuleActivity.EXTRA_SETTING, false));

        // Robolectric only records the start, so the test builds the activity itself from the
        // recorded intent.
        AllModuleActivity all = Robolectric.buildActivity(AllModuleActivity.class, intent).setup().get();
        ListView list = (ListView) all.findViewById(R.id.lv_modules);
        assertNotNull(SignedInApp.await(() -> list.getAdapter().getCount() == 9 ? list : null, 15000));
        // "Up" on the third row moves it one place: order 1, 2, 3, 4 becomes 1, 3, 2, 4, which
        // matches moved below.
        list.getChildAt(2).findViewById(R.id.tv_module_up).performClick();
        // Saving finishes the page with RESULT_OK, which is then handed back to the main screen so
        // it reloads the grid.
        all.findViewById(R.id.right_container).performClick();
        assertNotNull(SignedInApp.await(() -> all.isFinishing() ? all : null, 15000));
        assertEquals(Activity.RESULT_OK, shadowOf(all).getResultCode());

        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        List<String> moved = Arrays.asList("考勤", "日志", "审批", "公告", "产品", "巡店", "项目", "拜访线路", "高级审批");
        assertEquals(moved, awaitModules(grid, moved));
    }

    @Test
    public void atMostTwelveModulesThenMoreAnEmptyListHidesTheGridAFailureShowsTheBuiltInOnes() throws Exception {
        MainFragmentActivity main = signIn("13800000001");
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.tblmain_manager);
        awaitModules(grid, Arrays.asList("考勤", "审批", "日志", "公告", "产品", "巡店", "项目", "拜访线路", "高级审批"));

        // appInfo is the live array in the server's store, so adding to it changes the next module
        // reply.
        JsonArray appInfo = server.getStore().findFirst("moduleSettings", "entCode", "ENT001").getAsJsonArray("appInfo");
        List<String> twelve = new ArrayList<>(Arrays.asList("考勤", "审批", "日志", "公告", "产品", "巡店", "项目", "拜访线路", "高级审批"));
        // Adds ten plugins to the nine modules; twelve takes only P_1 to P_3, since it reaches 12
        // entries after the third and skips the rest.
        for (int i = 1; i <= 10; i++) {
            JsonObject plugin = new JsonObject();
            plugin.addProperty("funCode", "P_" + i);
            plugin.addProperty("funName", "插件" + i);
            plugin.addProperty("funDiv", "plugin");
            plugin.addProperty("mobileUrl", "app/p" + i + ".html");
            appInfo.add(plugin);
            if (twelve.size() < 12) {
                twelve.add("插件" + i);
            }
        }
        // After the reload the grid shows the first twelve of the nineteen modules.
        EventBus.getDefault().post(new PluginStub());
        assertEquals(twelve, awaitModules(grid, twelve));
        // With more than twelve modules the operate item opens the full list instead of the
        // settings.
        main.findViewById(R.id.workitem_operate).performClick();
        // more than 12: the page lists them all, not in setting mode
        assertFalse(shadowOf(main).getNextStartedActivityForResult().intent.getBooleanExtra(AllModuleActivity.EXTRA_SETTING, true));

        // Emptying the array makes the next reply list no modules, and the whole work-items block
        // is then hidden.
        while (appInfo.size() > 0) {
            appInfo.remove(0);
        }
        EventBus.getDefault().post(new PluginStub());
        View workItems = main.findViewById(R.id.ll_work_items);
        assertNotNull(SignedInApp.await(() -> workItems.getVisibility() == View.GONE ? workItems : null, 15000));

        // With the server stopped, the reload fails and the page falls back to its built-in
        // modules without the operate item.
        server.stop();
        EventBus.getDefault().post(new PluginStub());
        // the built-in modules the user may use, without "more"
        List<String> builtIn = Arrays.asList("审批", "日志", "公告", "拜访线路");
        assertEquals(builtIn, awaitModules(grid, builtIn));
        assertFalse(main.findViewById(R.id.workitem_operate).isShown());
    }

    /** An unread card from a colleague, as the IM part stores it; action's first flag: secretary, second: work. */
    private static String card(String code, int type, String action) {
        JsonObject content = new JsonObject();
        content.addProperty("type", type);
        JsonObject card = new JsonObject();
        card.addProperty("code", code);
        card.addProperty("type", type);
        card.addProperty("msgtype", "oa");
        card.addProperty("action", action);
        card.addProperty("uid", "10002");
        card.add("content", content);
        return card.toString();
    }

    /** The badges of the work grid, "" where none shows. */
    private static List<String> badges(RecyclerView grid) {
        // Reads the icon_tips badge of each attached child and records "" for a hidden badge, so
        // the list lines up with names().
        List<String> badges = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView tips = (TextView) grid.getChildAt(i).findViewById(R.id.icon_tips);
            badges.add(tips.getVisibility() == View.VISIBLE ? tips.getText().toString() : "");
        }
        return badges;
    }

    /** Lets time pass as on a phone: while its grid is empty the page retries the badges a little later. */
    private static List<String> awaitBadges(RecyclerView grid, List<String> expected) throws Exception {
        // Each poll moves the simulated clock 100 ms ahead, so retries the page posts with a delay
        // get their turn.
        SignedInApp.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            return badges(grid).equals(expected) ? grid : null;
        }, 15000);
        return badges(grid);
    }

    @Test
    public void unreadApprovalCardsAndTheAdvancedApprovalCountShowOnTheirModulesAndACardUpdatesThem() throws Exception {
        // The count is stored before sign-in, so the ninth module, the advanced approval, shows 3
        // on first display.
        PreferenceHelper.getPreferences().edit().putInt("ADVANCE_APPROVAL_COUNT", 3).commit();
        MainFragmentActivity main = signIn("13800000001");
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.tblmain_manager);
        awaitModules(grid, Arrays.asList("考勤", "审批", "日志", "公告", "产品", "巡店", "项目", "拜访线路", "高级审批"));
        List<String> start = Arrays.asList("", "", "", "", "", "", "", "", "3");
        assertEquals(start, awaitBadges(grid, start));

        // 120 is more than 99 and shows as "99+"; card c1, type 26 with the secretary flag, makes
        // the approval badge 1.
        PreferenceHelper.getPreferences().edit().putInt("ADVANCE_APPROVAL_COUNT", 120).commit();
        CardManager.saveCardFromJson(card("c1", 26, "10"));
        List<String> one = Arrays.asList("", "1", "", "", "", "", "", "", "99+");
        assertEquals(one, awaitBadges(grid, one));

        // a secretary card of another kind and a work card of the approval kind are not unread approvals
        CardManager.saveCardFromJson(card("c2", 14, "10"));
        CardManager.saveCardFromJson(card("c3", 25, "01"));
        // c4, type 21 with the secretary flag, does count: together with c1 it brings the approval
        // badge to 2.
        CardManager.saveCardFromJson(card("c4", 21, "10"));
        // Waits until all three cards are stored, then lets 300 ms of real time pass before
        // polling the badges.
        SignedInApp.await(() -> CardManager.loadCard("c2") != null && CardManager.loadCard("c3") != null
                && CardManager.loadCard("c4") != null ? grid : null, 15000);
        Thread.sleep(300);
        List<String> two = Arrays.asList("", "2", "", "", "", "", "", "", "99+");
        assertEquals(two, awaitBadges(grid, two));
    }

    @Test
    public void modulesTheAdminEmptiedLeaveThePageWithoutTheGridAndModulesAddedLaterGetTheirBadges() throws Exception {
        PreferenceHelper.getPreferences().edit().putInt("ADVANCE_APPROVAL_COUNT", 3).commit();
        // The last entry of the module settings is the advanced-approval module; it is kept before
        // the array is emptied.
        JsonArray appInfo = server.getStore().findFirst("moduleSettings", "entCode", "ENT001").getAsJsonArray("appInfo");
        JsonObject advanced = appInfo.get(appInfo.size() - 1).getAsJsonObject();
        while (appInfo.size() > 0) {
            appInfo.remove(0);
        }
        MainFragmentActivity main = signIn("13800000001");
        View workItems = main.findViewById(R.id.ll_work_items);
        // With no modules the work-items block is gone, but the page itself still shows the user
        // name.
        assertNotNull(SignedInApp.await(() -> workItems.getVisibility() == View.GONE ? workItems : null, 15000));
        assertTrue(main.findViewById(R.id.user_name).isShown());

        // the badges counted on first display wait until the grid has modules
        appInfo.add(advanced);
        // Adding that one module back and reloading gives a one-item grid, and the count of 3 read
        // earlier then appears on it.
        EventBus.getDefault().post(new PluginStub());
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.tblmain_manager);
        assertEquals(Arrays.asList("高级审批"), awaitModules(grid, Arrays.asList("高级审批")));
        assertEquals(Arrays.asList("3"), awaitBadges(grid, Arrays.asList("3")));
    }

    @Test
    public void anEnterpriseThatNeverSetItsModulesShowsTheEnabledOnesItHas() throws Exception {
        // This phone belongs to an enterprise with no saved module settings; only its one enabled
        // module is expected.
        MainFragmentActivity main = signIn("13900000001");
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.tblmain_manager);
        assertEquals(Arrays.asList("考勤"), awaitModules(grid, Arrays.asList("考勤")));
    }
}
