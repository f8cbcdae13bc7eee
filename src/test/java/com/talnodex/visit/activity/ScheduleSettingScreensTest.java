/*
 * Drives the schedule and visit screens through SignedInApp, which signs a seeded account in
 * against its server, opens activities and waits on conditions. Most tests sign in and sync first,
 * then open a screen with an Intent, click its views, and poll with SignedInApp.await until the
 * result shows. The later tests edit records in the server's store and then push a command or hand
 * in a card, so the phone syncs again. Sign-in starts DelayTasksService, and the tests run it by
 * hand to produce the card record of type 10008.
 */
package com.talnodex.visit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.im.smartmessage.model.CardChangeHandler;
import com.talnodex.db.DaoManager;
import com.talnodex.db.entity.CardRecord;
import com.talnodex.schedule.remind.delaytasks.DelayTaskManager;
import com.talnodex.schedule.remind.delaytasks.DelayTasksService;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.visit.ScheduleSyncManager;
import com.talnodex.data.settings.RewardPreferences;
import com.talnodex.data.settings.UserNotifySettingsManager;
import com.talnodex.activity.SignedInApp;
import com.talnodex.data.UserSession;
import com.talnodex.usercenter.activity.PersonalSettingActivity;
import com.talnodex.userdefined.setting.EntSettingActivity;
import com.talnodex.customer.page.detail.CustomerDetailActivity;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginActivity;
import com.talnodex.util.PreferenceHelper;
import com.talnodex.visit.entity.ScheduleColumn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The schedule settings (screens that no line opens are tried as the start command's open step does) and the syncs
 * that bring schedules and their settings to the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleSettingScreensTest {
    /**
     * A fresh signed-in harness for each test. Its server field lets tests edit the seeded records
     * directly.
     */
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() throws Exception {
        // in-flight replies land before the server stops
        Thread.sleep(200);
        // Idling after the pause runs the callbacks those replies posted, before the harness
        // stops.
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    /**
     * Midnight of the day that is days away from today, in the default zone. dayStart(1) is the
     * start of tomorrow.
     */
    private static long dayStart(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    @Test
    public void customersWithoutAddressAreTheDaysScheduledOnesWithoutCoordinates() throws Exception {
        app.signInAndSync("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisitNavNoAddrActivity.class);
        // The day is passed as the text of its milliseconds.
        intent.putExtra("daystamp", String.valueOf(dayStart(1)));
        VisitNavNoAddrActivity page = SignedInApp.open(VisitNavNoAddrActivity.class, intent).get();
        RecyclerView list = page.findViewById(R.id.visit_nav_no_addr_recycler);
        // tomorrow's visit has two customers; the one the customer list holds with coordinates is left out
        assertNotNull(SignedInApp.await(() -> list.getAdapter().getItemCount() > 0 ? list : null, 20000));
        assertEquals(1, list.getAdapter().getItemCount());
        // Measuring and laying out the list makes it create the row views that getChildAt returns.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        assertEquals("永辉超市", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // Clicking the row starts the customer detail. awaitStarted catches that Intent, and open
        // launches the activity from it.
        row.performClick();
        Intent detail = SignedInApp.awaitStarted(CustomerDetailActivity.class, 15000);
        assertNotNull(detail);
        // the scheduled customer is one of the enterprise's: its detail shows it, not 客户不存在
        TextView name = SignedInApp.open(CustomerDetailActivity.class, detail).get().findViewById(R.id.tv_customer_name);
        assertNotNull(SignedInApp.await(() -> "永辉超市".equals(name.getText().toString()) ? name : null, 15000));

        // a failed load offers the reload text instead of the list
        app.stop();
        page.findViewById(R.id.visit_nav_no_addr_reload).performClick();
        TextView reload = page.findViewById(R.id.visit_nav_no_addr_reload);
        assertNotNull(SignedInApp.await(() -> reload.getVisibility() == View.VISIBLE ? reload : null, 20000));
        assertEquals(page.getString(R.string.jiazaishibai), reload.getText().toString());
        // On failure the list is made INVISIBLE rather than removed, and the reload view shows the
        // jiazaishibai string.
        assertEquals(View.INVISIBLE, list.getVisibility());
    }

    @Test
    public void agendaFiltersAreRenamedGivenANewDefaultAndSavedForThePickerToList() throws Exception {
        app.signInAndSync("13800000001");
        // Seeds two saved filters under agenda_filters_1. The first is the default and has one
        // item. The second is not a default and holds two items, which its range button shows as a
        // count of 2.
        PreferenceHelper.putString("agenda_filters_1", "[{\"code\":\"F1\",\"name\":\"华东\",\"isDefault\":\"1\",\"items\":[\"D100\"]},"
                + "{\"code\":\"F2\",\"name\":\"华南\",\"isDefault\":\"0\",\"items\":[\"D110\",\"E10002\"]}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubAgendaFiltersEditActivity.class);
        // PARAM_USEDIN 1 picks the filter set stored under the key ending in _1, which
        // loadFilters(1) reads back later.
        intent.putExtra("PARAM_USEDIN", 1);
        SubAgendaFiltersEditActivity page = SignedInApp.open(SubAgendaFiltersEditActivity.class, intent).get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        View second = list.getChildAt(1);
        assertEquals(page.getString(R.string.agenda_filter_edit_range_num, 2), ((TextView) second.findViewById(R.id.btn_range)).getText().toString());
        // Ticking the second filter's default box moves the default away from the first, as the
        // saved result shows.
        second.findViewById(R.id.ckb_default).performClick();
        ((EditText) second.findViewById(R.id.et_name)).setText("华南区");

        // an empty name is refused and nothing is saved
        EditText firstName = list.getChildAt(0).findViewById(R.id.et_name);
        firstName.setText("");
        // ButterKnife takes one click a main-looper turn
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.top_right_text).performClick();
        String emptyName = page.getString(R.string.toast_agenda_filter_edit_empty_name);
        // The empty first name brings up the refusal toast, and the page stays open.
        assertNotNull(SignedInApp.await(() -> emptyName.equals(ShadowToast.getTextOfLatestToast()) ? emptyName : null, 15000));
        assertFalse(page.isFinishing());

        firstName.setText("华东区");
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.top_right_text).performClick();
        // Once both names are filled, saving finishes the page at once with RESULT_OK. The filters
        // are then read back in their original order.
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        List<SubAgendaFiltersActivity.AgendaFilter> saved = SubAgendaFiltersActivity.loadFilters(1);
        assertEquals("华东区", saved.get(0).getName());
        assertFalse(saved.get(0).isDefault());
        assertEquals("华南区", saved.get(1).getName());
        assertTrue(saved.get(1).isDefault());
        assertEquals(2, saved.get(1).getRange().size());

        // the range picker lists the saved names
        SubAgendaFiltersActivity picker = SignedInApp.open(SubAgendaFiltersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SubAgendaFiltersActivity.class)).get();
        ListView names = picker.findViewById(R.id.agenda_filter_list);
        // The picker lists filters by position, so the renamed second filter is at index 1.
        assertEquals("华南区", names.getItemAtPosition(1));
    }

    @Test
    public void aDefaultCanBeGivenWhenNoAgendaFilterHasOne() throws Exception {
        app.signInAndSync("13800000001");
        // Neither seeded filter is a default, and ticking the second must still save it as one.
        PreferenceHelper.putString("agenda_filters_1", "[{\"code\":\"F1\",\"name\":\"华东\",\"isDefault\":\"0\",\"items\":[\"D100\"]},"
                + "{\"code\":\"F2\",\"name\":\"华南\",\"isDefault\":\"0\",\"items\":[\"D110\"]}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubAgendaFiltersEditActivity.class);
        intent.putExtra("PARAM_USEDIN", 1);
        SubAgendaFiltersEditActivity page = SignedInApp.open(SubAgendaFiltersEditActivity.class, intent).get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(1).findViewById(R.id.ckb_default).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.top_right_text).performClick();
        assertTrue(page.isFinishing());
        assertTrue(SubAgendaFiltersActivity.loadFilters(1).get(1).isDefault());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void columnSettingsReadTheKnownColumnsAndHandBackTheEditedOnes() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColumnSettingActivity.class);
        // Three column entries, each an object keyed by its column. Only known keys become rows,
        // so other is dropped and two rows remain. place is shown with the didian string.
        intent.putExtra("columnArr", "[{\"name\":{\"isNotnull\":\"1\"}},{\"other\":{}},{\"place\":{\"isNotnull\":\"0\"}}]");
        ColumnSettingActivity page = SignedInApp.open(ColumnSettingActivity.class, intent).get();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(page.getString(R.string.didian), ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        ((CheckBox) list.getChildAt(1).findViewById(R.id.cb_column_required)).performClick();
        // The top-left button hands the edited columns back in the result Intent under columnList,
        // in their original order.
        page.findViewById(R.id.top_left_text).performClick();
        List<ScheduleColumn> columns = (List<ScheduleColumn>) shadowOf(page).getResultIntent().getSerializableExtra("columnList");
        assertEquals(2, columns.size());
        assertEquals("name", columns.get(0).getColumnKey());
        assertEquals("1", columns.get(0).getIsNotnull());
        assertEquals("place", columns.get(1).getColumnKey());
        assertEquals("1", columns.get(1).getIsNotnull());
    }

    /** The view under root whose own text is that, or null. */
    private static View withText(View root, String text) {
        // Depth-first in child order, so the first match wins. Only TextViews are compared, by the
        // text of getText.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void enterpriseSettingsOpenTheScheduleTypesWithEachTypesSettings() throws Exception {
        // signIn without the sync gives the main screen. The work fragment's view, and
        // entSettingLayout inside it, may not exist yet, which is why the next step polls.
        MainFragmentActivity main = app.signIn("13800000001").get();
        View entSetting = SignedInApp.await(() -> {
            Fragment work = main.getSupportFragmentManager().findFragmentByTag(MainFragmentActivity.TAG_WORK);
            return work == null || work.getView() == null ? null : work.getView().findViewById(R.id.entSettingLayout);
        }, 20000);
        assertNotNull(entSetting);
        entSetting.performClick();
        Intent next = SignedInApp.awaitStarted(EntSettingActivity.class, 15000);
        assertNotNull(next);
        EntSettingActivity settings = SignedInApp.open(EntSettingActivity.class, next).get();
        // The label is found by its text, and its parent is clicked as the row.
        View row = withText(settings.getWindow().getDecorView(), settings.getString(R.string.richengguanli));
        assertNotNull(row);
        ((View) row.getParent()).performClick();
        next = SignedInApp.awaitStarted(ScheduleManageNewActivity.class, 15000);
        assertNotNull(next);
        ScheduleManageNewActivity manage = SignedInApp.open(ScheduleManageNewActivity.class, next).get();
        manage.findViewById(R.id.schedule_type_rl).performClick();
        next = SignedInApp.awaitStarted(ScheduleTypeManagerActivity.class, 15000);
        assertNotNull(next);
        ScheduleTypeManagerActivity types = SignedInApp.open(ScheduleTypeManagerActivity.class, next).get();
        ListView list = types.findViewById(R.id.schedule_type_list);
        // visits: three columns, other templates allowed, as the server holds them for the enterprise
        list.performItemClick(list.getChildAt(0), 0, 0);
        AlertDialog visit = SignedInApp.await(() -> ShadowAlertDialog.getLatestAlertDialog(), 20000);
        assertNotNull(visit);
        String text = String.valueOf(shadowOf(visit).getMessage());
        assertTrue(text, text.contains(types.getString(R.string.richengleixing_lanweishu, 3)));
        assertTrue(text, text.contains(types.getString(R.string.richengleixing_yunxuqitamoban)));
        // a type with nothing set: no columns, no other templates
        ShadowAlertDialog.reset();
        list.performItemClick(list.getChildAt(1), 1, 1);
        AlertDialog route = SignedInApp.await(() -> ShadowAlertDialog.getLatestAlertDialog(), 20000);
        assertNotNull(route);
        text = String.valueOf(shadowOf(route).getMessage());
        assertTrue(text, text.contains(types.getString(R.string.richengleixing_lanweishu, 0)));
        assertTrue(text, text.contains(types.getString(R.string.richengleixing_buyunxuqitamoban)));
        // the report templates are the server's web page
        manage.findViewById(R.id.report_template_rl).performClick();
        next = SignedInApp.awaitStarted(PluginActivity.class, 15000);
        assertNotNull(next);
        String url = next.getStringExtra("url");
        // The template page's URL is built on the host the app was given for the server.
        assertTrue(url, url.startsWith(app.server.getHost()) && url.endsWith("/report/template.do"));
    }

    @Test
    public void theLoadingSyncAndPush434BringTheVisitSettingsOfTheServer() throws Exception {
        app.signInAndSync("13800000001");
        // After sign-in and sync, the visit preferences hold the server's seeded values.
        RewardPreferences loaded = UserNotifySettingsManager.getSchedulePreferences();
        assertTrue(loaded.isRecordStartEndInfo());
        assertFalse(loaded.isRecordReportStartLoc());
        assertEquals("500", loaded.getLocationRange());
        // the enterprise changes the visit settings; the server pushes command 434
        JsonObject visit = app.server.getStore().findFirst("scheduleConfigs", "type", "1");
        visit.addProperty("recordStartEndInfo", 0);
        visit.addProperty("recordReportStartLoc", 1);
        visit.addProperty("locationRange", 200);
        // A received CMD message whose type attribute is 434, with empty id and content, goes to
        // the chat manager as if pushed. The poll then waits until the stored location range
        // becomes 200.
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        message.addBody(new EMCmdMessageBody("cmd"));
        message.setAttribute("type", "434");
        message.setAttribute("id", "");
        message.setAttribute("content", "");
        EMClient.getInstance().chatManager().receiveMessages(Collections.singletonList(message));
        RewardPreferences pushed = SignedInApp.await(() -> "200".equals(UserNotifySettingsManager.getSchedulePreferences().getLocationRange())
                ? UserNotifySettingsManager.getSchedulePreferences() : null, 20000);
        assertNotNull(pushed);
        assertFalse(pushed.isRecordStartEndInfo());
        assertTrue(pushed.isRecordReportStartLoc());
    }

    @Test
    public void theLoadingSyncAndScheduleCardsKeepTheUsersOwnSchedulesOnThePhone() throws Exception {
        app.signInAndSync("13800000001");
        // Both sync tables come from the one ScheduleSyncManager instance.
        ScheduleSyncManager sync = ScheduleSyncManager.getInst();
        // the user's own schedules and visit executions; a colleague's visit stays off the phone
        assertNotNull(SignedInApp.await(() -> sync.getPlanSelfScheduleDaoUtil().loadAll().size() == 4
                && sync.getExecSelfScheduleDaoUtil().loadAll().size() == 2 ? sync : null, 20000));
        assertNotNull(sync.findInPlanSelf("S1001"));
        assertNotNull(sync.findInPlanSelf("S1002"));
        assertNull(sync.findInPlanSelf("S1004"));
        // the weekly meeting is revoked on the server; a schedule card of the change makes the phone sync again
        JsonObject weekly = app.server.getStore().findFirst("schedules", "scheduleId", "S1002");
        // Marks S1002 as revoked and sets its updateTime to now.
        weekly.addProperty("isRevoke", "1");
        weekly.addProperty("updateTime", System.currentTimeMillis());
        IMCardEntity card = new IMCardEntity();
        // A card of type 2 with no other fields is enough for processCard to make the phone sync.
        card.setType(2);
        CardChangeHandler.processCard(card);
        // Only S1002 goes. S1001 stays.
        assertNotNull(SignedInApp.await(() -> sync.findInPlanSelf("S1002") == null ? sync : null, 20000));
        assertNotNull(sync.findInPlanSelf("S1001"));
    }

    @Test
    public void atLoginInTheReminderHoursTheDelayedTasksOfTheUserBecomeACard() throws Exception {
        // the seed: ENT001 reminds all day, and 张三's task 整理月度报表 ended yesterday, not done
        app.signInAndSync("13800000001");
        // Sign-in starts DelayTasksService but Robolectric does not run it, so the started Intent
        // is caught here. The reminder is not yet marked for today.
        Intent started = SignedInApp.awaitStartedService(DelayTasksService.class, 20000);
        assertNotNull(started);
        assertFalse(DelayTaskManager.getInstance().isRemindedToday());
        // run as the system runs a started service
        Robolectric.buildService(DelayTasksService.class, started).create().startCommand(0, 1);
        // Polls the card table for a record of type 10008, the card the service writes.
        CardRecord card = SignedInApp.await(() -> {
            for (CardRecord record : DaoManager.getInstance().getCardDao().loadAll()) {
                if (record.getType() == 10008) {
                    return record;
                }
            }
            return null;
        }, 20000);
        assertNotNull(card);
        assertTrue(String.valueOf(card.getContent()), String.valueOf(card.getContent()).contains("整理月度报表"));
        // Running the service marks today as reminded.
        assertTrue(DelayTaskManager.getInstance().isRemindedToday());
    }

    @Test
    public void theNextAccountSignedInOnThePhoneTheSameDayGetsItsOwnDelayedTasksCard() throws Exception {
        // 销售周会, which 张三 and 李四 execute, ended a minute ago
        JsonObject weekly = app.server.getStore().findFirst("schedules", "scheduleId", "S1002");
        // Moves S1002 so it began an hour ago and ended a minute ago. This makes it overdue for
        // both accounts that execute it.
        weekly.addProperty("startTime", System.currentTimeMillis() - 3600_000L);
        weekly.addProperty("endTime", System.currentTimeMillis() - 60_000L);
        app.signInAndSync("13800000001");
        String card = delayedTasksCard();
        // The first account's card counts two delayed tasks.
        assertTrue(card, card.contains("您有2个任务已延期"));
        Activity settings = SignedInApp.open(PersonalSettingActivity.class, null).get();
        // Logging out goes through the settings screen's confirm dialog. The positive button
        // confirms, and the poll waits until the session is no longer logged in.
        settings.findViewById(R.id.setting_logout).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(SignedInApp.await(() -> UserSession.getInstance().isLoggedIn() ? null : settings, 10000));
        // 李四, the same day on the same phone: 张三's reminder is not his
        app.signInAndSync("13800000002");
        card = delayedTasksCard();
        // The second account's card counts one task, S1002. The first account's reminder earlier
        // that day does not stop this one.
        assertTrue(card, card.contains("您有1个任务已延期") && card.contains("销售周会"));
    }

    /** Runs the delayed-task service that the sign-in started, as the system does; the content of its card. */
    private static String delayedTasksCard() throws Exception {
        Intent started = SignedInApp.awaitStartedService(DelayTasksService.class, 20000);
        assertNotNull(started);
        Robolectric.buildService(DelayTasksService.class, started).create().startCommand(0, 1);
        CardRecord card = SignedInApp.await(() -> {
            for (CardRecord record : DaoManager.getInstance().getCardDao().loadAll()) {
                if (record.getType() == 10008) {
                    return record;
                }
            }
            return null;
        }, 20000);
        assertNotNull(card);
        return String.valueOf(card.getContent());
    }
}
