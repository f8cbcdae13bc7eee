package com.talnodex.visit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.PersonalDesignActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.mgm.R;
import com.talnodex.customer.contact.detail.CustomerContactDetailActivity;
import com.talnodex.im.smartmessage.card.CardFactoryRegistry;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.lib.okhttp.callback.sync.TCallback4Sync;
import com.talnodex.schedule.remind.delaytasks.entity.DelayTaskListEntity;
import com.talnodex.schedule.remind.delaytasks.request.DelayTaskRequest;
import com.talnodex.customer.page.detail.CustomerDetailActivity;
import com.talnodex.visit.ScheduleIdUtil;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.entity.VisitSignInfo;
import com.talnodex.visit.fragment.ScheduleListFragment;
import com.talnodex.work.ui.activity.ProjectInfoDetailActivity;

import java.time.Duration;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The schedule (visit) detail as the visit tab opens it: accept or refuse, and revoke.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitDetailActivityNewTest {
    /**
     * Made anew for every test. Its server's store is edited before sign-in, so the sign-in sync
     * and later loads see the changed data.
     */
    private SignedInApp app;
    /**
     * Holds each detail controller a test opens, so tearDown can finish and destroy it. The
     * cancel, delay, location, customer and contact screens are not added here and stay as the
     * test left them.
     */
    private final java.util.List<org.robolectric.android.controller.ActivityController<VisitDetailActivityNew>> pages = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    /**
     * The order matters here. Replies still on network threads get 200 ms, then the looper runs
     * what they posted, then the detail screens close, and only then does app.stop stop the server
     * and unregister leftover screens from the event buses.
     */
    @After
    public void tearDown() throws Exception {
        // in-flight replies land before the server stops
        Thread.sleep(200);
        // Runs the main-looper tasks that the replies posted during the sleep, while the server
        // can still answer any follow-up request they make.
        shadowOf(Looper.getMainLooper()).idle();
        // the detail screens close as on leaving: a reply that fails after the server stops is dropped by their presenter
        for (org.robolectric.android.controller.ActivityController<VisitDetailActivityNew> page : pages) {
            page.get().finish();
            page.destroy();
        }
        // Comes last, so nothing the screens do on destroy is still waiting on the stopped server.
        app.stop();
    }

    /** Signs in, opens the visit tab and taps the row of that schedule; returns the detail screen. */
    private VisitDetailActivityNew openFromTab(String phone, String name, MainFragmentActivity[] mainOut) throws Exception {
        MainFragmentActivity main = app.signIn(phone).get();
        mainOut[0] = main;
        main.findViewById(R.id.main_tab_visit).performClick();
        // The fragment, its view and the list all appear only after the tab switch is processed.
        // Returning null for any missing piece or an empty list keeps await polling instead of
        // failing early.
        ListView list = SignedInApp.await(() -> {
            ScheduleListFragment visit = (ScheduleListFragment) main.getSupportFragmentManager().findFragmentByTag(MainFragmentActivity.TAG_VISIT);
            ListView view = visit == null || visit.getView() == null ? null : (ListView) visit.getView().findViewById(R.id.lv_schedules);
            return view != null && view.getCount() > 0 ? view : null;
        }, 20000);
        assertNotNull(list);
        // A row matches when its text starts with the name followed by a newline. The newline
        // stops a name from matching a longer title that begins with it. With no break, the last
        // matching row wins, and -1 stays when none matches, so the assertion fails with the name
        // as its message.
        int position = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if (String.valueOf(list.getItemAtPosition(i)).startsWith(name + "\n")) {
                position = i;
            }
        }
        assertTrue(name, position >= 0);
        // Uses the child view at the same index as the adapter position, and passes the position
        // as the row id too.
        list.performItemClick(list.getChildAt(position), position, position);
        // Robolectric records a started activity but does not run it, so the detail is built here
        // from the intent the app started. awaitStarted drops other screens started before it.
        Intent detail = SignedInApp.awaitStarted(VisitDetailActivityNew.class, 15000);
        assertNotNull(detail);
        // Registered before any further assertion, so tearDown still finishes and destroys the
        // page when the title never loads.
        pages.add(SignedInApp.open(VisitDetailActivityNew.class, detail));
        VisitDetailActivityNew page = pages.get(pages.size() - 1).get();
        TextView title = page.findViewById(R.id.detail_title);
        // The title is filled only after the detail's reply arrives. Waiting for it means callers
        // tap a page that already holds the schedule.
        assertNotNull(SignedInApp.await(() -> name.equals(title.getText().toString()) ? title : null, 20000));
        return page;
    }

    /**
     * Looks up the first stored schedule with that id. Tests add or remove properties on the
     * object it returns before signing in, and expect the app to load the change.
     */
    private JsonObject stored(String scheduleId) {
        return app.server.getStore().findFirst("schedules", "scheduleId", scheduleId);
    }

    /**
     * Returns the isRefuse value of the executor whose empCode matches, as a string, or null when
     * the schedule has no such executor.
     */
    private String refusalOf(String scheduleId, String empCode) {
        for (JsonElement executor : stored(scheduleId).getAsJsonArray("executor")) {
            if (empCode.equals(executor.getAsJsonObject().get("empCode").getAsString())) {
                return executor.getAsJsonObject().get("isRefuse").getAsString();
            }
        }
        return null;
    }

    @Test
    public void anExecutorRefusesAPendingScheduleWithAReason() throws Exception {
        VisitDetailActivityNew page = openFromTab("13800000002", "销售周会", new MainFragmentActivity[1]);
        page.findViewById(R.id.tv_oper_cancel).performClick();
        // The tap on the refuse button shows the refuse dialog, so it is the latest dialog at this
        // point.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // the refuse dialog holds its own views, each with its word
        assertEquals("请输入拒绝理由", ((EditText) dialog.findViewById(R.id.et_reason)).getHint().toString());
        assertEquals("取消", ((TextView) dialog.findViewById(R.id.tv_cancel)).getText().toString());
        assertNull(dialog.findViewById(R.id.detail_title));
        ((EditText) dialog.findViewById(R.id.et_reason)).setText("出差");
        TextView confirmButton = dialog.findViewById(R.id.tv_confirm);
        assertEquals("确定", confirmButton.getText().toString());
        confirmButton.performClick();
        // Polls the store, not the page. The "" is only a non-null marker, since await ends on any
        // non-null value and returns null on timeout.
        assertNotNull(SignedInApp.await(() -> "1".equals(refusalOf("S1002", "E10002")) ? "" : null, 20000));
        // Finds the refusing executor's object again to read its reason. If E10002 were missing it
        // would stay null and the next assertion would throw.
        JsonObject executor = null;
        for (JsonElement one : stored("S1002").getAsJsonArray("executor")) {
            if ("E10002".equals(one.getAsJsonObject().get("empCode").getAsString())) {
                executor = one.getAsJsonObject();
            }
        }
        assertEquals("出差", executor.get("refuseReason").getAsString());
        // the other executor's answer stays
        assertEquals("2", refusalOf("S1002", "E10001"));
        // the page reloads the schedule, now refused: no more accepting or refusing
        assertNotNull(SignedInApp.await(() -> page.findViewById(R.id.tv_oper_cancel).isShown() ? null : page, 15000));
    }

    /**
     * The creator revokes S1001 through the title bar's menu and a confirmation alert. The page
     * must close, the store must mark the schedule revoked, and the tab must shrink to the one
     * remaining schedule.
     */
    @Test
    public void theCreatorRevokesAScheduleAndTheTabNoLongerListsIt() throws Exception {
        MainFragmentActivity[] main = new MainFragmentActivity[1];
        VisitDetailActivityNew page = openFromTab("13800000001", "拜访华联超市", main);
        page.findViewById(R.id.top_right_text).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertNotNull(menu);
        TextView revoke = menu.findViewById(R.id.btn_card_revoke);
        assertEquals("撤销", revoke.getText().toString());
        // the page holds none of its menu's buttons
        assertNull(page.findViewById(R.id.btn_card_revoke));
        revoke.performClick();
        // The menu is a plain Dialog, but the confirmation is an AlertDialog, so it is taken from
        // ShadowAlertDialog to reach its positive button.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The page finishes only after the revoke reply, so the store check after this reads the
        // saved state.
        assertNotNull(SignedInApp.await(() -> page.isFinishing() ? page : null, 20000));
        assertEquals("1", stored("S1001").get("isRevoke").getAsString());
        // revoked schedules stay off the tab unless the personal setting shows them
        ListView list = (ListView) main[0].getSupportFragmentManager().findFragmentByTag(MainFragmentActivity.TAG_VISIT)
                .getView().findViewById(R.id.lv_schedules);
        // The tab was filled before the revoke, so polling waits for its reload to drop the
        // revoked row.
        assertNotNull(SignedInApp.await(() -> list.getCount() == 1 ? list : null, 20000));
        assertTrue(String.valueOf(list.getItemAtPosition(0)).startsWith("销售周会\n"));
    }

    /**
     * Marks S1001 done on the detail and then drives the personal settings screen. The tab's list
     * goes from two rows to one on the first tap of the done switch and back to two on the second.
     */
    @Test
    public void aScheduleMarkedDoneLeavesTheTabOnTheFirstTapOfTheDoneSwitchAndComesBackOnTheNext() throws Exception {
        MainFragmentActivity[] main = new MainFragmentActivity[1];
        VisitDetailActivityNew page = openFromTab("13800000001", "拜访华联超市", main);
        TextView complete = page.findViewById(R.id.detail_comp);
        complete.performClick();
        // The button's text changes to the done text only after the server accepts the change.
        assertNotNull(SignedInApp.await(() -> "已完成".equals(complete.getText().toString()) ? complete : null, 20000));
        // 个性化设置: the switch shows done schedules from the start; its first tap hides them
        PersonalDesignActivity design = SignedInApp.open(PersonalDesignActivity.class, new Intent(main[0], PersonalDesignActivity.class)).get();
        // Taken from the main screen's tab after the settings screen opens. Each tap on the switch
        // makes the tab reload its list, and the counts are polled on it.
        ListView list = (ListView) main[0].getSupportFragmentManager().findFragmentByTag(MainFragmentActivity.TAG_VISIT)
                .getView().findViewById(R.id.lv_schedules);
        design.findViewById(R.id.iv_show_complete).performClick();
        assertNotNull(SignedInApp.await(() -> list.getCount() == 1 ? list : null, 20000));
        assertTrue(String.valueOf(list.getItemAtPosition(0)).startsWith("销售周会\n"));
        design.findViewById(R.id.iv_show_complete).performClick();
        assertNotNull(SignedInApp.await(() -> list.getCount() == 2 ? list : null, 20000));
    }

    /**
     * S1001 is stored revoked before sign-in, so the page opens with its complete button disabled.
     * Resuming through the menu must enable it and clear isRevoke. Marking done and undoing it
     * must then leave three timeline rows in that order, each naming the user and showing an HH:mm
     * time.
     */
    @Test
    public void theCreatorResumesARevokedScheduleThenMarksItDoneAndUndoesThat() throws Exception {
        stored("S1001").addProperty("isRevoke", "1");
        MainFragmentActivity main = app.signIn("13800000001").get();
        ScheduleIdUtil.openScheduleById(main, "S1001", 0, null);
        pages.add(SignedInApp.open(VisitDetailActivityNew.class, SignedInApp.awaitStarted(VisitDetailActivityNew.class, 15000)));
        VisitDetailActivityNew page = pages.get(pages.size() - 1).get();
        TextView complete = page.findViewById(R.id.detail_comp);
        // Waits for both the shown title and the disabled button, so the page has loaded the
        // revoked state before the menu is used.
        assertNotNull(SignedInApp.await(() -> page.findViewById(R.id.detail_title).isShown() && !complete.isEnabled() ? page : null, 20000));
        page.findViewById(R.id.top_right_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_card_resume).performClick();
        assertNotNull(SignedInApp.await(() -> complete.isEnabled() ? complete : null, 20000));
        assertEquals("0", stored("S1001").get("isRevoke").getAsString());
        complete.performClick();
        assertNotNull(SignedInApp.await(() -> "已完成".equals(complete.getText().toString()) ? complete : null, 20000));
        // Marking done is stored per executor: the first executor's reportStatus becomes "1".
        assertEquals("1", stored("S1001").getAsJsonArray("executor").get(0).getAsJsonObject().get("reportStatus").getAsString());
        complete.performClick();
        assertNotNull(SignedInApp.await(() -> "标记完成".equals(complete.getText().toString()) ? complete : null, 20000));
        // the timeline shows who did what
        ListView records = page.findViewById(R.id.history_list_view);
        assertEquals(3, records.getCount());
        String[] done = {"恢复日程", "标记完成", "取消完成"};
        for (int i = 0; i < done.length; i++) {
            // A null convertView makes the adapter build each row afresh, so the rows can be read
            // without the list laying them out.
            View row = records.getAdapter().getView(i, null, records);
            assertEquals(done[i], ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());
            assertTrue(((TextView) row.findViewById(R.id.tv_title)).getText().toString().contains("张三"));
            // The pattern must match the whole text, exactly two digits, a colon and two digits,
            // such as "09:05"; "9:05" would fail.
            assertTrue(((TextView) row.findViewById(R.id.tv_time)).getText().toString().matches("\\d{2}:\\d{2}"));
        }
    }

    /**
     * S1002 is moved into the past: it started an hour ago and ended a minute ago. Before it is
     * marked done the delay count is 2, and after marking it done it drops to 1.
     */
    @Test
    public void aTaskPastItsEndThatTheUserMarksDoneIsNoLongerDelayed() throws Exception {
        stored("S1002").addProperty("endTime", System.currentTimeMillis() - 60_000L);
        stored("S1002").addProperty("startTime", System.currentTimeMillis() - 3600_000L);
        MainFragmentActivity main = app.signIn("13800000001").get();
        // Starts at -1, so an error reply or a callback that never runs fails the equality checks
        // below. The callback is TCallback4Sync and the assertion follows the fetch call at once,
        // so the count must be set by the time fetchDelayTasks returns.
        int[] delayed = {-1};
        TCallback4Sync<DelayTaskListEntity> count = new TCallback4Sync<DelayTaskListEntity>() {
            @Override
            public void onResponse(DelayTaskListEntity response) {
                delayed[0] = response.getDelayCount();
            }

            @Override
            public void onError(Exception e) {
            }
        };
        new DelayTaskRequest().fetchDelayTasks(count);
        assertEquals(2, delayed[0]);
        ScheduleIdUtil.openScheduleById(main, "S1002", 0, null);
        pages.add(SignedInApp.open(VisitDetailActivityNew.class, SignedInApp.awaitStarted(VisitDetailActivityNew.class, 15000)));
        // Index 0 works because this test registers only this one detail page.
        VisitDetailActivityNew page = pages.get(0).get();
        TextView complete = page.findViewById(R.id.detail_comp);
        TextView title = page.findViewById(R.id.detail_title);
        // The complete button is waited for until enabled, so the click reaches a loaded schedule.
        assertNotNull(SignedInApp.await(() -> "销售周会".equals(title.getText().toString()) && complete.isEnabled() ? page : null, 20000));
        complete.performClick();
        assertNotNull(SignedInApp.await(() -> "已完成".equals(complete.getText().toString()) ? complete : null, 20000));
        new DelayTaskRequest().fetchDelayTasks(count);
        assertEquals(1, delayed[0]);
    }

    /** The cancel-or-delay screen (which nothing opens: tried with the start command's open step) for a schedule. */
    private CancelDialogActivity openCancelScreen(String scheduleId) throws Exception {
        app.signIn("13800000001").get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CancelDialogActivity.class);
        intent.putExtra("param_key_entity", new Gson().fromJson(stored(scheduleId), ScheduleEntity.class));
        intent.putExtra("content", "");
        return SignedInApp.open(CancelDialogActivity.class, intent).get();
    }

    /**
     * Records the stored times first. The cancel screen's cancelThis closes that screen and starts
     * DelayStartActivity. A custom choice with no time must be refused with the choose-time toast
     * and leave the store alone. The 15-minute choice must then move both times.
     */
    @Test
    public void theCreatorDelaysTheStartOfASchedule() throws Exception {
        long start = stored("S1002").get("startTime").getAsLong();
        long end = stored("S1002").get("endTime").getAsLong();
        CancelDialogActivity cancel = openCancelScreen("S1002");
        assertTrue(cancel.findViewById(R.id.cancelThis).isShown());
        cancel.findViewById(R.id.cancelThis).performClick();
        // Checked without waiting: the tap closes the screen right away, before any reply.
        assertTrue(cancel.isFinishing());
        Intent next = SignedInApp.awaitStarted(DelayStartActivity.class, 15000);
        assertNotNull(next);
        DelayStartActivity delay = SignedInApp.open(DelayStartActivity.class, next).get();
        ListView choices = delay.findViewById(R.id.lv_list);
        // the custom choice with no time picked is refused
        choices.performItemClick(choices.getChildAt(4), 4, 4);
        // The custom choice opens its time picker; dismissing it leaves no time chosen.
        ShadowDialog.getLatestDialog().dismiss();
        delay.findViewById(R.id.top_right_text).performClick();
        assertEquals(delay.getString(R.string.qingxuanzeshijian), ShadowToast.getTextOfLatestToast());
        assertEquals(start, stored("S1002").get("startTime").getAsLong());
        // 15 minutes moves start and end alike
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        delay.findViewById(R.id.top_right_text).performClick();
        assertNotNull(SignedInApp.await(() -> delay.isFinishing() ? delay : null, 20000));
        // 15 * 60000 is 900000 ms, so a start of 10:00 becomes 10:15 and the end moves by the same
        // 900000.
        assertEquals(start + 15 * 60000L, stored("S1002").get("startTime").getAsLong());
        assertEquals(end + 15 * 60000L, stored("S1002").get("endTime").getAsLong());
    }

    /**
     * Picks a custom time one hour before the stored start. With a start at 14:30 the picker is
     * set to 13:30. Confirming must show the choose-time toast and keep the stored start.
     */
    @Test
    public void aCustomStartBeforeTheSchedulesStartIsRefused() throws Exception {
        long start = stored("S1002").get("startTime").getAsLong();
        openCancelScreen("S1002").findViewById(R.id.cancelThis).performClick();
        DelayStartActivity delay = SignedInApp.open(DelayStartActivity.class, SignedInApp.awaitStarted(DelayStartActivity.class, 15000)).get();
        ListView choices = delay.findViewById(R.id.lv_list);
        choices.performItemClick(choices.getChildAt(4), 4, 4);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        Calendar earlier = Calendar.getInstance();
        earlier.setTimeInMillis(start - 3600_000L);
        // Only the hour and minute of the earlier instant go to the picker. The positive click
        // then reports that time to the delay screen as the user's choice.
        time.updateTime(earlier.get(Calendar.HOUR_OF_DAY), earlier.get(Calendar.MINUTE));
        time.onClick(time, DialogInterface.BUTTON_POSITIVE);
        delay.findViewById(R.id.top_right_text).performClick();
        assertEquals(delay.getString(R.string.qingxuanzeshijian), ShadowToast.getTextOfLatestToast());
        assertEquals(start, stored("S1002").get("startTime").getAsLong());
    }

    /**
     * The cancel screen's cancelAll asks for confirmation. After it the screen closes and the
     * store marks the schedule revoked.
     */
    @Test
    public void theCreatorCancelsAScheduleFromTheCancelScreen() throws Exception {
        CancelDialogActivity cancel = openCancelScreen("S1002");
        cancel.findViewById(R.id.cancelAll).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(SignedInApp.await(() -> cancel.isFinishing() ? cancel : null, 20000));
        assertEquals("1", stored("S1002").get("isRevoke").getAsString());
    }

    /** Taps the start or end button and confirms the located point; the page gets the result as from the system. */
    private void visitPoint(VisitDetailActivityNew page, int button) throws Exception {
        page.findViewById(button).performClick();
        Intent locate = SignedInApp.awaitStarted(StartOrEndVisitLocationActivity.class, 15000);
        assertNotNull(locate);
        StartOrEndVisitLocationActivity location = SignedInApp.open(StartOrEndVisitLocationActivity.class, locate).get();
        TextView address = location.findViewById(R.id.tv_location_address);
        // Inverted: null while the address still shows the locating text, so await passes once a
        // located address replaces it.
        assertNotNull(SignedInApp.await(() -> address.getText().toString().equals(location.getString(R.string.zhengzaidingwei))
                ? null : address, 20000));
        location.findViewById(R.id.tv_biz_ok).performClick();
        assertNotNull(SignedInApp.await(() -> location.isFinishing() ? location : null, 20000));
        shadowOf(page).receiveResult(locate, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
    }

    /**
     * With isLocation "1" stored before sign-in, the visit shows its start button. Starting must
     * store startInfo with the user's empCode and fill the start line, leave the end line at the
     * not-ended text, and show the end button. Ending must store endInfo, fill the end line and
     * hide the end button entirely.
     */
    @Test
    public void theExecutorStartsAndEndsAVisitWhereThePhoneIs() throws Exception {
        // the visit asks for its start and end points
        stored("S1001").addProperty("isLocation", "1");
        VisitDetailActivityNew page = openFromTab("13800000001", "拜访华联超市", new MainFragmentActivity[1]);
        assertNotNull(SignedInApp.await(() -> page.findViewById(R.id.tv_start_visit).isShown() ? page : null, 20000));
        visitPoint(page, R.id.tv_start_visit);
        // Read without polling, so the start point must already be stored when visitPoint returns.
        JsonObject record = stored("S1001").getAsJsonObject("visitRecord");
        assertEquals("E10001", record.getAsJsonObject("startInfo").get("empCode").getAsString());
        TextView started = page.findViewById(R.id.tv_visit_loc_start_detail);
        assertNotNull(SignedInApp.await(() -> started.getText().toString().contains("张三") ? started : null, 20000));
        assertEquals(page.getString(R.string.shangweijiesu), ((TextView) page.findViewById(R.id.tv_visit_loc_end_detail)).getText().toString());
        assertTrue(page.findViewById(R.id.tv_end_visit).isShown());
        visitPoint(page, R.id.tv_end_visit);
        assertTrue(stored("S1001").getAsJsonObject("visitRecord").has("endInfo"));
        TextView ended = page.findViewById(R.id.tv_visit_loc_end_detail);
        assertNotNull(SignedInApp.await(() -> ended.getText().toString().contains("张三") ? ended : null, 20000));
        assertEquals(View.GONE, page.findViewById(R.id.tv_end_visit).getVisibility());
    }

    /**
     * Without a creator field, S1002 must still open its detail: the page must not finish itself
     * on the missing creator.
     */
    @Test
    public void aScheduleWithExecutorsButNoCreatorOpensItsDetail() throws Exception {
        stored("S1002").remove("creator");
        VisitDetailActivityNew page = openFromTab("13800000001", "销售周会", new MainFragmentActivity[1]);
        assertFalse(page.isFinishing());
    }

    /**
     * Shows the sign-out dialog twice with VisitSignInfo objects that Gson builds from a desc
     * alone, leaving their other fields at defaults. After the first is closed with its left
     * button, the second call must show a dialog with the second desc and not the first one's
     * text.
     */
    @Test
    public void theSignOutDialogAskedAgainShowsTheNewSignInfo() throws Exception {
        VisitDetailActivityNew page = openFromTab("13800000001", "拜访华联超市", new MainFragmentActivity[1]);
        page.showSignOutDialog(new Gson().fromJson("{\"desc\":\"距离客户600米\"}", VisitSignInfo.class), "1", null, "");
        Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.tv_left_button).performClick();
        page.showSignOutDialog(new Gson().fromJson("{\"desc\":\"距离客户20米\"}", VisitSignInfo.class), "2", null, "");
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing());
        assertEquals("距离客户20米", ((TextView) second.findViewById(R.id.tv_content)).getText().toString());
    }

    /**
     * Gives the first customer of S1003 two contacts of customer "501" and opens the detail from a
     * chat card. The customer row must list two customers and filter to one by keyword, and
     * tapping it opens the customer detail. The contact row must list both contacts and open the
     * tapped one. Once the customer is marked deleted, a tap must show the deleted toast instead.
     */
    @Test
    public void aVisitCardOpensTheDetailWithItsCustomersAndTheirContacts() throws Exception {
        // two contacts of the first customer go with the schedule
        JsonArray contacts = new JsonArray();
        for (String[] one : new String[][]{{"K701", "陈经理"}, {"K702", "王会计"}}) {
            JsonObject contact = new JsonObject();
            contact.addProperty("code", one[0]);
            contact.addProperty("name", one[1]);
            contact.addProperty("customerCode", "501");
            contacts.add(contact);
        }
        stored("S1003").getAsJsonArray("customer").get(0).getAsJsonObject().add("contacts", contacts);
        MainFragmentActivity main = app.signIn("13800000001").get();
        // the chat's visit card of the execution
        IMCardEntity card = IMCardEntity.createFromJson(
                "{\"type\":49,\"content\":{\"detailId\":\"S1003\",\"ext\":{\"exeScheduleId\":\"X1003\"}}}");
        // The card is chosen by the registry from the card JSON, and its click starts the detail
        // for detailId S1003 and execution X1003.
        CardFactoryRegistry.getInstance().createCard(card).onClick(main);
        Intent detail = SignedInApp.awaitStarted(VisitDetailActivityNew.class, 15000);
        assertNotNull(detail);
        pages.add(SignedInApp.open(VisitDetailActivityNew.class, detail));
        VisitDetailActivityNew page = pages.get(pages.size() - 1).get();
        TextView title = page.findViewById(R.id.detail_title);
        assertNotNull(SignedInApp.await(() -> "回访永辉超市".equals(title.getText().toString()) ? title : null, 20000));

        page.findViewById(R.id.detail_customer).performClick();
        Intent related = SignedInApp.awaitStarted(ScheduleDetailProsOrCus.class, 15000);
        assertNotNull(related);
        ScheduleDetailProsOrCus customers = SignedInApp.open(ScheduleDetailProsOrCus.class, related).get();
        ListView list = customers.findViewById(R.id.listview_exeemp);
        // Both customers are listed at once, before any search.
        assertEquals(2, list.getCount());
        ((EditText) customers.findViewById(R.id.et_keyword)).setText("永辉");
        // the search runs 100 ms after the last key
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertNotNull(SignedInApp.await(() -> list.getCount() == 1 ? list : null, 15000));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent customer = SignedInApp.awaitStarted(CustomerDetailActivity.class, 15000);
        assertNotNull(customer);
        // The whole extras bundle is turned into a string and searched, so the test only needs
        // "598" to appear somewhere in the started customer's extras.
        assertTrue(String.valueOf(customer.getExtras()), String.valueOf(customer.getExtras()).contains("598"));

        page.findViewById(R.id.detail_customer_contact).performClick();
        Intent shown = SignedInApp.awaitStarted(ContactListShowActivity.class, 15000);
        assertNotNull(shown);
        ContactListShowActivity contactList = SignedInApp.open(ContactListShowActivity.class, shown).get();
        RecyclerView rows = contactList.findViewById(R.id.rv_customer_contacts);
        assertEquals(2, rows.getAdapter().getItemCount());
        // a contact opens once the server says its customer is there and the user may see it
        assertNotNull(SignedInApp.await(() -> rows.getChildCount() == 2 ? rows : null, 15000));
        rows.getChildAt(1).performClick();
        Intent contact = SignedInApp.awaitStarted(CustomerContactDetailActivity.class, 15000);
        assertNotNull(contact);
        assertEquals("K702", contact.getStringExtra(CustomerContactDetailActivity.EXTRA_CONTACT_ID));
        // the customer deleted meanwhile: the phone says so and opens nothing
        app.server.getStore().findFirst("customers", "code", "501").addProperty("deleted", true);
        // The deletion is set on the server only, so the tap must ask the server again to show the
        // toast.
        rows.getChildAt(0).performClick();
        String deleted = contactList.getString(R.string.gaikehuyishanchu);
        assertNotNull(SignedInApp.await(() -> deleted.equals(ShadowToast.getTextOfLatestToast()) ? deleted : null, 15000));
        // A 500 ms window is enough here: a start would follow the toast's reply, and the toast
        // has already shown.
        assertNull(SignedInApp.awaitStarted(CustomerContactDetailActivity.class, 500));
    }

    /**
     * Adds project 7009, whose only member and creator is E10003, and links S1003 to it and to
     * 7001. Opened by execution id X1003, the detail's project list must open 7001 with code
     * "7001". For 7009 it must show the not-a-member tip and open nothing.
     */
    @Test
    public void theRelatedProjectsOpenOnlyThoseTheUserTakesPartIn() throws Exception {
        // the user may see the projects they take part in (the seed's admin role: F_PROJECT ACCESS, their own)
        JsonObject foreign = new JsonObject();
        foreign.addProperty("projectId", 7009);
        foreign.addProperty("projectName", "东区巡店");
        foreign.addProperty("employeeList", "E10003");
        foreign.addProperty("createdBy", "E10003");
        app.server.getStore().add("projects", foreign);
        JsonArray projects = new JsonArray();
        for (String[] one : new String[][]{{"7001", "华联超市陈列改造"}, {"7009", "东区巡店"}}) {
            JsonObject project = new JsonObject();
            project.addProperty("projectId", one[0]);
            project.addProperty("name", one[1]);
            projects.add(project);
        }
        stored("S1003").add("project", projects);
        MainFragmentActivity main = app.signIn("13800000001").get();
        // Opened by the execution id with 1 as the second argument, where the other tests pass
        // schedule ids with 0.
        ScheduleIdUtil.openScheduleById(main, "X1003", 1, null);
        Intent detail = SignedInApp.awaitStarted(VisitDetailActivityNew.class, 15000);
        assertNotNull(detail);
        pages.add(SignedInApp.open(VisitDetailActivityNew.class, detail));
        VisitDetailActivityNew page = pages.get(pages.size() - 1).get();
        View projectRow = page.findViewById(R.id.detail_project);
        assertNotNull(SignedInApp.await(() -> projectRow.isShown() ? projectRow : null, 15000));

        projectRow.performClick();
        Intent related = SignedInApp.awaitStarted(ScheduleDetailProsOrCus.class, 15000);
        assertNotNull(related);
        ScheduleDetailProsOrCus list = SignedInApp.open(ScheduleDetailProsOrCus.class, related).get();
        ListView rows = list.findViewById(R.id.listview_exeemp);
        assertEquals(2, rows.getCount());
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent project = SignedInApp.awaitStarted(ProjectInfoDetailActivity.class, 15000);
        assertNotNull(project);
        assertEquals("7001", project.getStringExtra("code"));
        // one the user is no member of is not opened: a tip says why
        assertNotNull(SignedInApp.await(() -> rows.isEnabled() ? rows : null, 15000));
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        String why = list.getString(R.string.ninbushigaixiangmudechengyuan_1);
        // Polls the latest dialog for a shown tip whose message view, from the api module's layout
        // ids, holds the not-a-member text. Any other dialog or a hidden one keeps polling.
        Dialog tip = SignedInApp.await(() -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            TextView message = shown == null ? null : shown.findViewById(com.talnodex.api.R.id.tv_message);
            return shown != null && shown.isShowing() && message != null && why.equals(message.getText().toString()) ? shown : null;
        }, 15000);
        assertNotNull(tip);
        assertNull(SignedInApp.awaitStarted(ProjectInfoDetailActivity.class, 500));
    }

    /**
     * Writes a comment through the comment fragment and sends it. The fragment's list must show it
     * with the title count 1, and the stored comment must point at the execution X1001, not the
     * schedule S1001.
     */
    @Test
    public void aCommentWrittenOnTheDetailIsListedThere() throws Exception {
        VisitDetailActivityNew page = openFromTab("13800000001", "拜访华联超市", new MainFragmentActivity[1]);
        // The comment fragment is added after the detail loads, so both the fragment and its view
        // are polled for.
        View comments = SignedInApp.await(() -> {
            android.support.v4.app.Fragment fragment = page.getSupportFragmentManager().findFragmentById(R.id.layout_comment);
            return fragment == null ? null : fragment.getView();
        }, 20000);
        assertNotNull(comments);
        comments.findViewById(R.id.comment_btn).performClick();
        ((EditText) page.findViewById(R.id.comment_input)).setText("客户要新品报价");
        page.findViewById(R.id.comment_send).performClick();
        android.widget.LinearLayout list = comments.findViewById(R.id.comment_list);
        assertNotNull(SignedInApp.await(() -> list.getChildCount() == 1 ? list : null, 20000));
        assertEquals("客户要新品报价", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("评论 (1)", ((TextView) comments.findViewById(R.id.comment_title)).getText().toString());
        assertEquals("X1001", app.server.getStore().all("comments").get(0).get("parentId").getAsString());
    }

    /**
     * Stores twelve comments on X1001 with times 1000 to 1011. The list shows its first page of
     * ten, but the title must count all twelve.
     */
    @Test
    public void theCommentTitleCountsAllTheVisitsCommentsNotOnlyTheFirstPage() throws Exception {
        for (int i = 0; i < 12; i++) {
            JsonObject comment = new JsonObject();
            comment.addProperty("commentId", "C" + i);
            comment.addProperty("parentId", "X1001");
            comment.addProperty("describe", "评论" + i);
            comment.addProperty("time", 1000L + i);
            app.server.getStore().add("comments", comment);
        }
        VisitDetailActivityNew page = openFromTab("13800000001", "拜访华联超市", new MainFragmentActivity[1]);
        View comments = SignedInApp.await(() -> {
            android.support.v4.app.Fragment fragment = page.getSupportFragmentManager().findFragmentById(R.id.layout_comment);
            return fragment == null ? null : fragment.getView();
        }, 20000);
        android.widget.LinearLayout list = comments.findViewById(R.id.comment_list);
        assertNotNull(SignedInApp.await(() -> list.getChildCount() == 10 ? list : null, 20000));
        assertEquals("评论 (12)", ((TextView) comments.findViewById(R.id.comment_title)).getText().toString());
    }

    /**
     * Signs in as the user with the phone ending in 3 and opens that user's visit. The time must
     * read as a date with 16:00, a dash, and a date with 17:00. Starting the visit must open the
     * plugin page and leave exactly one draft, for customer "503".
     */
    @Test
    public void aVisitShowsItsTimeAndItsStartKeepsOneDraftForItsCustomerAndOpensTheReportPage() throws Exception {
        // 王五's visit of the seed
        VisitDetailActivityNew page = openFromTab("13800000003", "拜访好又多", new MainFragmentActivity[1]);
        String time = ((TextView) page.findViewById(R.id.detail_time)).getText().toString();
        // The dates vary, so the pattern fixes only their digit shape, yyyy-MM-dd, and the two
        // clock times.
        assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} 16:00-\\d{4}-\\d{2}-\\d{2} 17:00"));
        // its customer row (which opens the customer) shows its word
        assertTrue(page.findViewById(R.id.detail_customer).isShown());
        assertEquals("关联客户", ((TextView) page.findViewById(R.id.tv_customer)).getText().toString());
        TextView start = page.findViewById(R.id.detail_oper2);
        assertEquals("开始拜访", start.getText().toString());
        page.findViewById(R.id.ll_oper2).performClick();
        assertNotNull(SignedInApp.awaitStarted(com.talnodex.plugin.PluginActivity.class, 15000));
        java.util.List<com.talnodex.db.entity.ScheduleDraft> drafts =
                com.talnodex.db.DaoManager.getInstance().getScheduleDraftDao().loadAll();
        assertEquals(1, drafts.size());
        assertEquals("503", drafts.get(0).getCustomCode());
    }

    /**
     * Walks up the parents until one is not a View. The view counts as within group only when
     * group is one of its ancestors, never when view is group itself.
     */
    private static boolean within(View view, View group) {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent == group) {
                return true;
            }
        }
        return false;
    }

    /**
     * The task's detail must use the task title and keep its place and comment views inside the
     * scroll view with the title bar outside it. It must also show the place but neither the visit
     * record nor the start-visit button.
     */
    @Test
    public void theDetailScrollsUnderItsTitleBarAndATaskShowsNoVisitRecord() throws Exception {
        VisitDetailActivityNew task = openFromTab("13800000001", "销售周会", new MainFragmentActivity[1]);
        assertEquals("任务详情", ((TextView) task.findViewById(R.id.top_activity_name)).getText().toString());
        View body = task.findViewById(R.id.scroll_view);
        assertTrue(within(task.findViewById(R.id.tv_place), body));
        assertTrue(within(task.findViewById(R.id.layout_comment), body));
        assertTrue(!within(task.findViewById(R.id.top_activity_name), body));
        assertTrue(task.findViewById(R.id.tv_place).isShown());
        assertTrue(!task.findViewById(R.id.ll_visit_record).isShown());
        assertTrue(!task.findViewById(R.id.tv_start_visit).isShown());
    }
}
