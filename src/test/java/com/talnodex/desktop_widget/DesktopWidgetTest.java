/*
 * Checks four home-screen widgets under Robolectric, each with a signed-in and synced app. Each
 * test places a widget through the shadow AppWidgetManager. It then waits for the widget's data
 * singleton to fill, and reads either the rows built by the widget's RemoteViewsFactory or the
 * view the manager shows. Taps are followed through WidgetShadowActivity, which the tests expect
 * to forward to the class named in "param_real_target_class" while signed in and to SplashActivity
 * after logout. A new SignedInApp is made before each test and stopped after it, once pending
 * replies have been drained.
 */
package com.talnodex.desktop_widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.talnodex.activity.SignedInApp;
import com.talnodex.desktop_widget.approval.ApprovalDataManager;
import com.talnodex.desktop_widget.approval.ListViewService;
import com.talnodex.desktop_widget.approval.WaitMeApproveWidgetProvider;
import com.talnodex.desktop_widget.daily_record.DailyRecordWidgetData;
import com.talnodex.desktop_widget.daily_record.DailyRecordWidgetProvider;
import com.talnodex.desktop_widget.daily_record.NewDailyRecordWidgetProvider;
import com.talnodex.plugin.template.SelectTemplateActivity;
import com.talnodex.db.entity.Template;
import com.talnodex.desktop_widget.schedule.SchedulesWidgetProvider;
import com.talnodex.user.util.LogoutUtil;
import com.talnodex.userdefined.daily.DailyDetailActivity;
import com.talnodex.splash.SplashActivity;
import android.view.View;
import com.talnodex.mgm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The desktop widgets as the launcher hosts them, with the stand-in answering.
 */
@RunWith(RobolectricTestRunner.class)
public class DesktopWidgetTest {
    /**
     * Created anew in setUp and stopped in tearDown, so no sign-in or sync carries over between
     * tests.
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
        // Idling after the sleep runs the callbacks those late replies queued on the main looper,
        // while the app is still up; stopping first would leave them to fire in a later test.
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    @Test
    public void theApprovalWidgetListsWhatWaitsForTheUser() throws Exception {
        // The widgets read the synced data, so every test starts by signing in as the first user
        // and syncing.
        app.signInAndSync("13800000001");
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // the launcher places the widget: its update asks for the approvals waiting for the user
        shadowOf(manager).createWidget(WaitMeApproveWidgetProvider.class, R.layout.widget_list_style);
        ApprovalDataManager data = ApprovalDataManager.getInstance();
        // await retries the lambda for up to 15 s until it returns non-null, here once the
        // manager's state reads STATE_DISABLE and its item list is non-empty; reading rows earlier
        // could count an empty list.
        SignedInApp.await(() -> data.getState() == ApprovalDataManager.STATE_DISABLE && !data.getItems().isEmpty() ? data : null, 15000);

        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(ListViewService.class).create().get()
                .onGetViewFactory(new Intent());
        // The factory's rows are only read after onDataSetChanged, as a launcher would call it
        // before asking for the count.
        rows.onDataSetChanged();
        assertEquals(1, rows.getCount());
        RemoteViews row = rows.getViewAt(0);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Applying the RemoteViews into a throwaway FrameLayout inflates real views, so the title
        // and first detail line can be read as TextView text.
        android.view.View shown = row.apply(RuntimeEnvironment.getApplication(), parent);
        String title = ((TextView) shown.findViewById(com.talnodex.api.R.id.tv_title)).getText().toString();
        // The title must start with the applicant and name the leave; passing the title as the
        // message shows it when the check fails.
        assertTrue(title, title.startsWith("王五") && title.contains("请假"));
        assertEquals("请假类型: 事假", ((TextView) shown.findViewById(R.id.tv_item1)).getText().toString());
    }

    @Test
    public void theDailyRecordWidgetListsTheNewestLogsAndOpensOneBehindTheLoginGate() throws Exception {
        app.signInAndSync("13800000001");
        android.content.Context context = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // The id is kept so the update broadcast below names this widget in EXTRA_APPWIDGET_IDS.
        int id = shadowOf(manager).createWidget(DailyRecordWidgetProvider.class, R.layout.widget_list_style);
        // the launcher's update broadcast to the widget asks for the newest logs
        new DailyRecordWidgetProvider().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setClass(context, DailyRecordWidgetProvider.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        DailyRecordWidgetData data = DailyRecordWidgetData.getInstance();
        // Same polling as for approvals, but this data source is done when its state reads
        // STATE_RELOAD with items present.
        SignedInApp.await(() -> data.getState() == DailyRecordWidgetData.STATE_RELOAD && !data.getItems().isEmpty() ? data : null, 15000);

        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(
                com.talnodex.desktop_widget.daily_record.ListViewService.class).create().get().onGetViewFactory(new Intent());
        rows.onDataSetChanged();
        // The server holds two logs for this user; row 0 must be the newest.
        assertEquals(2, rows.getCount());
        View shown = rows.getViewAt(0).apply(context, new FrameLayout(context));
        assertEquals("李四的日报", ((TextView) shown.findViewById(com.talnodex.api.R.id.tv_title)).getText().toString());

        // a row opens its log through the widget's login gate; signed out, the gate opens the start instead
        Intent tap = new Intent(context, WidgetShadowActivity.class)
                .putExtra("param_real_target_class", DailyDetailActivity.class.getName()).putExtra("detailId", "L9002");
        // Each launch gets its own copy of tap, so whatever the first gate does to its intent
        // cannot reach the second launch.
        Robolectric.buildActivity(WidgetShadowActivity.class, new Intent(tap)).setup();
        Intent log = SignedInApp.awaitStarted(DailyDetailActivity.class, 5000);
        assertEquals("L9002", log.getStringExtra("detailId"));
        // With the same tap but no session, the gate must open SplashActivity instead of the log.
        LogoutUtil.logout(context);
        Robolectric.buildActivity(WidgetShadowActivity.class, new Intent(tap)).setup();
        assertNotNull(SignedInApp.awaitStarted(SplashActivity.class, 5000));
    }

    @Test
    public void theScheduleWidgetAsksToSignInOnceTheUserHasLeft() throws Exception {
        app.signInAndSync("13800000001");
        android.content.Context context = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int id = shadowOf(manager).createWidget(SchedulesWidgetProvider.class, R.layout.schedule_widget);
        // onEnabled is called by hand, and the idle after it lets the update it posts reach the
        // shown view before that view is read.
        new SchedulesWidgetProvider().onEnabled(context);
        shadowOf(Looper.getMainLooper()).idle();
        TextView content = (TextView) shadowOf(manager).getViewFor(id).findViewById(R.id.tv_widget_content);
        assertEquals("点击查看日程", content.getText().toString());

        // The logout alone, with one idle, must switch the shown text to the sign-in prompt; the
        // widget is not placed again.
        LogoutUtil.logout(context);
        shadowOf(Looper.getMainLooper()).idle();
        content = (TextView) shadowOf(manager).getViewFor(id).findViewById(R.id.tv_widget_content);
        assertEquals("请先登录", content.getText().toString());
    }

    @Test
    public void theNewLogWidgetOpensTheLogTemplatesToChooseFrom() throws Exception {
        app.signInAndSync("13800000001");
        android.content.Context context = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int id = shadowOf(manager).createWidget(NewDailyRecordWidgetProvider.class, R.layout.common_widget_shortcuts);
        // Clicking the root runs the widget's click intent, which starts the gate activity
        // captured next.
        shadowOf(manager).getViewFor(id).findViewById(R.id.rl_root).performClick();
        Intent gate = SignedInApp.awaitStarted(WidgetShadowActivity.class, 5000);
        // The captured gate intent is launched as is, so the gate forwards it to the template
        // chooser.
        Robolectric.buildActivity(WidgetShadowActivity.class, gate).setup();
        Intent chooser = SignedInApp.awaitStarted(SelectTemplateActivity.class, 5000);
        android.widget.ListView list = Robolectric.buildActivity(SelectTemplateActivity.class, chooser).setup().get()
                .findViewById(R.id.template_listview);
        // the synced log templates only, then the administrator's "add a template" entry
        Template first = SignedInApp.await(() -> {
            // Each retry moves the main looper clock 200 ms, so adapter work posted with a delay
            // gets to run within await's 5 s.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return list.getAdapter() != null && list.getAdapter().getCount() > 0 ? (Template) list.getAdapter().getItem(0) : null;
        }, 5000);
        assertEquals("日报", first.getTemplateName());
        // The second entry is the add-template item, compared with its string resource rather than
        // a literal.
        assertEquals(context.getString(R.string.tianjiamoban1), ((Template) list.getAdapter().getItem(1)).getTemplateName());
    }
}
