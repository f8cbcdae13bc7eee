/*
 * Calls the plug-in page's JavaScript bridge the way a page script would and checks the answers,
 * the screens and dialogs each call opens, and the state it changes. Most tests sign in and open a
 * work-page module's PluginActivity through openPage. They then use send, call and answer from
 * PluginPageTest to post a named call under a numbered callback and read back the JSON that the
 * page received for that number. Results of the screens the page starts are handed back with
 * receiveResult, so each step of the flow runs in order on the main looper. Two shadows are
 * installed for every test: OffScreenPages records WebView loads and PrintJobs records print jobs,
 * both in static lists that the printing test clears.
 */
package com.talnodex.plugin;

import static com.talnodex.plugin.PluginPageTest.answer;
import static com.talnodex.plugin.PluginPageTest.call;
import static com.talnodex.plugin.PluginPageTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.mgm.R;
import com.talnodex.plugin.js.JsBridge;
import com.talnodex.product.activity.ProductActivity;
import com.talnodex.product.activity.ProductAddActivity;
import com.talnodex.product.activity.ProductAddClassActivity;
import com.talnodex.product.activity.ProductEditClassActivity;
import com.talnodex.product.activity.ProductTypeSelectActivity;
import com.talnodex.product.activity.ProductWithClassifySelectActivity;
import com.google.gson.JsonObject;
import android.support.v7.widget.RecyclerView;
import org.robolectric.shadows.ShadowActivity;
import com.talnodex.treesift.datapicker.ListAndSearchDataPickerActivity;
import com.talnodex.visit.widget.PickerScrollView;
import com.talnodex.user.page.login.loginByPhoneNumber.LoginInputPasswordActivity;
import com.talnodex.work.WorkModulesTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * Bridge names of the H5 container, family by family, each called on a work-page plug-in's page as its script
 * calls it, with the answer read back as the page gets it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PluginBridgeTest.OffScreenPages.class, PluginBridgeTest.PrintJobs.class})
public class PluginBridgeTest {
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        // A fresh signed-in app per test, backed by its own test server whose store some tests
        // edit before signing in.
        app = new SignedInApp();
    }

    @After
    public void tearDown() throws Exception {
        // Gives work started on other threads (uploads, thumbnails, location) a moment to post
        // back before the looper is drained and the app is stopped.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    // Signs in, lets WorkModulesTest open the module to get the intent meant for PluginActivity,
    // builds the page from it and drains the looper so the bridge is ready for calls.
    private PluginActivity openPage() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        PluginActivity page = SignedInApp.open(PluginActivity.class,
                WorkModulesTest.openModule(main, "巡店", PluginActivity.class)).get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    // Popups are recorded on the application's shadow, not the activity's, so the latest one is
    // read from there.
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPagesPromptActionSheetModalAndCheckboxPromptAnswerWithWhatTheUserChose() throws Exception {
        PluginActivity page = openPage();
        WebView webView = (WebView) page.findViewById(R.id.webview);

        // prompt: the typed text comes back with the tapped button; text with a quote is not taken
        send(webView, "device.notification.prompt",
                "{\"title\":\"备注\",\"message\":\"请输入\",\"buttonLabels\":[\"取消\",\"确定\"]}", 1);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定", prompt.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        EditText input = (EditText) shadowOf(prompt).getView();
        input.setText("门店A");
        // A quote is appended after the text; the answer below still holds only the text before
        // it.
        input.append("'");
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        JSONObject typed = answer(webView, 1).getJSONObject("data");
        // buttonIndex is the tapped label's index in buttonLabels, so the positive button answers
        // 1.
        assertEquals(1, typed.getInt("buttonIndex"));
        assertEquals("门店A", typed.getString("value"));

        // action sheet: the picked row's index; its cancel button answers -1
        send(webView, "device.notification.actionSheet",
                "{\"title\":\"操作\",\"cancelButton\":\"取消\",\"otherButtons\":[\"拍照\",\"相册\"]}", 2);
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        // A new dialog, not the prompt reused.
        assertTrue(sheet != prompt);
        // clickOnItem indexes otherButtons, so item 1 answers buttonIndex 1; the cancel button is
        // answered below as -1.
        shadowOf(sheet).clickOnItem(1);
        idle();
        assertEquals(1, answer(webView, 2).getJSONObject("data").getInt("buttonIndex"));
        send(webView, "device.notification.actionSheet",
                "{\"title\":\"操作\",\"cancelButton\":\"取消\",\"otherButtons\":[\"拍照\",\"相册\"]}", 3);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(-1, answer(webView, 3).getJSONObject("data").getInt("buttonIndex"));

        // modal: title and content shown; the second label is the positive button
        send(webView, "device.notification.modal",
                "{\"title\":\"新功能\",\"content\":\"支持拍照上传\",\"buttonLabels\":[\"稍后\",\"去看看\"]}", 4);
        AlertDialog modal = ShadowAlertDialog.getLatestAlertDialog();
        // The modal shows its content in the app's own layout, found by id rather than as the
        // dialog message.
        assertEquals("支持拍照上传", ((TextView) modal.findViewById(R.id.modelContent)).getText().toString());
        assertEquals("去看看", modal.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        modal.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(modal.isShowing());
        assertEquals(1, answer(webView, 4).getJSONObject("data").getInt("buttonIndex"));

        // prompt with check boxes: the text, the tapped button and each box's state
        send(webView, "device.notification.promptWithCheckbox", "{\"title\":\"驳回\",\"placeholder\":\"原因\","
                + "\"buttonLabels\":[\"取消\",\"驳回\"],\"checkbox\":[{\"display\":\"通知发起人\"},{\"display\":\"抄送\"}]}", 5);
        // Not an AlertDialog, so the latest plain dialog is read; its right button carries the
        // second label.
        Dialog boxes = ShadowDialog.getLatestDialog();
        assertEquals("驳回", ((TextView) boxes.findViewById(R.id.tv_right_button)).getText().toString());
        LinearLayout container = boxes.findViewById(R.id.checkbox_container);
        assertEquals(2, container.getChildCount());
        assertEquals("抄送", ((CheckBox) container.getChildAt(1)).getText().toString());
        ((CheckBox) container.getChildAt(1)).setChecked(true);
        ((EditText) boxes.findViewById(R.id.input)).setText("金额不对");
        boxes.findViewById(R.id.tv_right_button).performClick();
        idle();
        assertFalse(boxes.isShowing());
        JSONObject rejected = answer(webView, 5).getJSONObject("data");
        assertEquals(1, rejected.getInt("buttonIndex"));
        assertEquals("金额不对", rejected.getString("value"));
        // Each box is answered in order as the string "0" or "1": the first box was left unticked,
        // the second ticked.
        assertEquals("0", rejected.getJSONArray("checkbox").getJSONObject(0).getString("value"));
        assertEquals("1", rejected.getJSONArray("checkbox").getJSONObject(1).getString("value"));
    }

    @Test
    public void aPagesOwnLeftButtonAnswersTheBackTapAndItCanHideTheBarClearItsStorageAndSignOut() throws Exception {
        PluginActivity page = openPage();
        WebView webView = (WebView) page.findViewById(R.id.webview);
        TextView back = (TextView) page.findViewById(R.id.tv_back);

        // a left button of the page's own: back tells that call, keeps it open, and the page stays
        send(webView, "biz.navigation.setLeft", "{\"text\":\"取消\"}", 1);
        assertEquals("取消", back.getText().toString());
        back.performClick();
        idle();
        JSONObject tapped = answer(webView, 1);
        // keep true tells the page the call remains live for later taps, and the page stays open
        // instead of closing.
        assertTrue(tapped.getBoolean("keep"));
        assertFalse(page.isFinishing());
        // set without text: the plain back button again, which closes the page
        send(webView, "biz.navigation.setLeft", "{}", 2);
        assertEquals(page.getString(R.string.fanhui), back.getText().toString());

        // the page hides and shows the container's bar
        View bar = page.findViewById(R.id.top_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // call waits for the answer, so the bar's visibility can be read straight after it.
        assertTrue(call(webView, "biz.navigation.set", "{\"visible\":false}", 3).getBoolean("success"));
        assertEquals(View.GONE, bar.getVisibility());
        call(webView, "biz.navigation.set", "{\"visible\":true}", 4);
        assertEquals(View.VISIBLE, bar.getVisibility());

        // clear drops what the page kept
        call(webView, "util.localStorage.setItem", "{\"name\":\"draft\",\"value\":\"门店A\"}", 5);
        assertTrue(call(webView, "util.localStorage.clear", null, 6).getBoolean("success"));
        // After clear, a missing item is answered with an empty string rather than an error.
        assertEquals("", call(webView, "util.localStorage.getItem", "{\"name\":\"draft\"}", 7)
                .getJSONObject("data").getString("value"));

        // the page signs the user out: the password screen opens in a new task, telling why
        send(webView, "biz.navigation.logOut", null, 8);
        // Waited for up to 15000 ms because the sign-out starts the password screen
        // asynchronously.
        Intent login = SignedInApp.awaitStarted(LoginInputPasswordActivity.class, 15000);
        // The clear-task flag drops the signed-in screens beneath the password screen.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(page.getString(R.string.dengluzhuangtaiyiguoqi_weibao), login.getStringExtra("message"));

        // With the default back button restored, the same tap now finishes the page.
        back.performClick();
        idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPagesDateAndTimePickersAnswerThePickedValueInThePagesFormat() throws Exception {
        PluginActivity page = openPage();
        WebView webView = (WebView) page.findViewById(R.id.webview);

        // date: opened on the page's value, answered in its format
        send(webView, "biz.util.datepicker", "{\"format\":\"yyyy-MM-dd\",\"value\":\"2026-03-05\"}", 1);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(2026, date.getDatePicker().getYear());
        // DatePicker months are zero-based, so the value's third month opens as 2.
        assertEquals(2, date.getDatePicker().getMonth());
        assertEquals(5, date.getDatePicker().getDayOfMonth());
        // Month index 3 is the fourth month, answered as 04 in the page's yyyy-MM-dd format.
        date.updateDate(2026, 3, 9);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2026-04-09", answer(webView, 1).getJSONObject("data").getString("value"));
        // the newer form wraps the same arguments, here a month
        send(webView, "biz.util.datepickerNew", "{\"params\":{\"format\":\"yyyy-MM\",\"value\":\"2026-03\"}}", 2);
        DatePickerDialog month = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(month != date);
        // Month index 10 is answered as 11 in yyyy-MM.
        month.updateDate(2026, 10, 1);
        month.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2026-11", answer(webView, 2).getJSONObject("data").getString("value"));

        // time: a value not in the page's format is refused; a good one is picked and answered
        assertEquals(JsBridge.ERROR_BAD_ARGUMENT, call(webView, "biz.util.timepicker",
                "{\"format\":\"HH:mm\",\"value\":\"9点\"}", 3).getString("errorCode"));
        send(webView, "biz.util.timepicker", "{\"format\":\"HH:mm\",\"value\":\"09:30\"}", 4);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(14, 5);
        time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("14:05", answer(webView, 4).getJSONObject("data").getString("value"));

        // date and time together; cancelled, the page hears so
        send(webView, "biz.util.datetimepicker", "{\"format\":\"yyyy-MM-dd HH:mm\",\"value\":\"2026-03-05 09:30\"}", 5);
        AlertDialog both = ShadowAlertDialog.getLatestAlertDialog();
        android.widget.DatePicker datePicker = both.findViewById(R.id.datepicker);
        android.widget.TimePicker timePicker = both.findViewById(R.id.timepicker);
        // The combined dialog opens on the page's value, so the hour reads 9 from 09:30.
        assertEquals(9, (int) timePicker.getCurrentHour());
        // Month index 5 is answered as the sixth month, joined with the picked 18:00 in the page's
        // format.
        datePicker.updateDate(2026, 5, 1);
        timePicker.setCurrentHour(18);
        timePicker.setCurrentMinute(0);
        both.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2026-06-01 18:00", answer(webView, 5).getJSONObject("data").getString("value"));
        send(webView, "biz.util.datetimepicker", "{\"format\":\"yyyy-MM-dd HH:mm\"}", 6);
        // Cancelling the dialog, without tapping a button, answers the user-cancelled error code.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle();
        assertEquals(JsBridge.ERROR_USER_CANCELLED, answer(webView, 6).getString("errorCode"));
    }

    @Test
    public void theAppsOwnDialRangeDurationAndTimeSlotPickersAnswerThePage() throws Exception {
        PluginActivity page = openPage();
        WebView webView = (WebView) page.findViewById(R.id.webview);
        Calendar start = Calendar.getInstance();
        // Calendar months are zero-based: 2 is the third month; seconds and milliseconds are
        // zeroed so the millisecond values compared below match exactly.
        start.set(2026, 2, 5, 9, 30, 0);
        start.set(Calendar.MILLISECOND, 0);

        // the dial picker: a day (no time asked), answered as the day's start in milliseconds
        send(webView, "biz.util.datepickerByDial", "{\"oriTime\":\"" + start.getTimeInMillis() + "\"}", 1);
        PopupWindow dial = latestPopup();
        android.widget.DatePicker dialDate = dial.getContentView().findViewById(R.id.tp_datepicker);
        assertEquals(5, dialDate.getDayOfMonth());
        dialDate.updateDate(2026, 3, 9);
        dial.getContentView().findViewById(R.id.tv_confirm).performClick();
        idle();
        assertFalse(dial.isShowing());
        Calendar picked = Calendar.getInstance();
        // No time is picked, so the answer is midnight of the picked day in milliseconds.
        picked.set(2026, 3, 9, 0, 0, 0);
        picked.set(Calendar.MILLISECOND, 0);
        assertEquals(picked.getTimeInMillis(), answer(webView, 1).getJSONObject("data").getLong("data"));

        // a date range: an end before the start is refused, a good range is answered as whole days
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DATE, 3);
        send(webView, "biz.enterprise.getDate", "{\"startTime\":\"" + start.getTimeInMillis()
                + "\",\"endTime\":\"" + end.getTimeInMillis() + "\"}", 2);
        PopupWindow range = latestPopup();
        View rangeView = range.getContentView();
        // Switches the popup's picker to the end of the range.
        rangeView.findViewById(R.id.rl_end).performClick();
        android.widget.DatePicker rangeDate = rangeView.findViewById(R.id.tp_datepicker);
        // An end on day 1 falls before the start on day 5: the popup stays open and a toast
        // explains.
        rangeDate.updateDate(2026, 2, 1);
        rangeView.findViewById(R.id.tv_confirm).performClick();
        idle();
        assertTrue(range.isShowing());
        assertEquals(page.getString(com.talnodex.base.R.string.jieshushijianbude_), ShadowToast.getTextOfLatestToast());
        rangeDate.updateDate(2026, 2, 10);
        rangeView.findViewById(R.id.tv_confirm).performClick();
        idle();
        assertFalse(range.isShowing());
        JSONObject days = answer(webView, 2).getJSONObject("data").getJSONObject("data");
        // The start is answered at the start of its day; seconds and milliseconds were already
        // zero from start.
        Calendar dayStart = (Calendar) start.clone();
        dayStart.set(Calendar.HOUR_OF_DAY, 0);
        dayStart.set(Calendar.MINUTE, 0);
        assertEquals(dayStart.getTimeInMillis(), days.getLong("startTime"));
        Calendar dayEnd = Calendar.getInstance();
        // The end is answered as the last millisecond of its day, 23:59:59.999.
        dayEnd.set(2026, 2, 10, 23, 59, 59);
        dayEnd.set(Calendar.MILLISECOND, 999);
        assertEquals(dayEnd.getTimeInMillis(), days.getLong("endTime"));

        // a duration in days and hours, opened on the page's one
        send(webView, "biz.util.durationpicker", "{\"day\":\"1\",\"hour\":\"20\"}", 3);
        AlertDialog duration = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker day = duration.findViewById(R.id.apply_value_day);
        NumberPicker hour = duration.findViewById(R.id.apply_value_hour);
        // The dialog opens on the page's values, read from strings "1" and "20".
        assertEquals(1, day.getValue());
        assertEquals(20, hour.getValue());
        day.setValue(2);
        hour.setValue(3);
        duration.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        JSONObject length = answer(webView, 3).getJSONObject("data");
        assertEquals("2", length.getString("day"));
        // The picked values are answered as strings.
        assertEquals("3", length.getString("hour"));

        // a time slot on the page's step: nothing is taken at zero hours and zero minutes
        send(webView, "biz.util.timeSlotPicker", "{\"hour\":1,\"minute\":30,\"step\":15}", 4);
        PopupWindow slot = latestPopup();
        PickerScrollView hours = slot.getContentView().findViewById(R.id.hour_picker);
        PickerScrollView minutes = slot.getContentView().findViewById(R.id.minis_picker);
        // The minute list runs in steps of 15 (0, 15, 30, 45), so 30 minutes opens at index 2 and
        // hour 1 at index 1.
        assertEquals(1, hours.getSelectedIndex());
        assertEquals(2, minutes.getSelectedIndex());
        hours.setSelectedByIndex(0);
        minutes.setSelectedByIndex(0);
        slot.getContentView().findViewById(R.id.tv_confirm).performClick();
        idle();
        // Zero hours and zero minutes are not taken: the popup stays open and nothing is answered
        // yet.
        assertTrue(slot.isShowing());
        // Index 3 at step 15 is 45 minutes, answered with hour 0.
        minutes.setSelectedByIndex(3);
        slot.getContentView().findViewById(R.id.tv_confirm).performClick();
        idle();
        assertFalse(slot.isShowing());
        JSONObject chosen = answer(webView, 4);
        assertTrue(chosen.toString(), chosen.getBoolean("success"));
        assertEquals(0, chosen.getJSONObject("data").getInt("hour"));
        assertEquals(45, chosen.getJSONObject("data").getInt("minute"));
    }

    @Test
    public void aTemplatePageReadsItsTemplateKeepsAndDeletesItsDraftAndStepsThroughSubmittedLogs() throws Exception {
        PluginActivity page = openPage();
        WebView webView = (WebView) page.findViewById(R.id.webview);

        // the template from the synced catalogue; one the catalogue lacks is not found
        JSONObject template = call(webView, "biz.template.getTemplate", "{\"templateId\":\"EX2\"}", 1).getJSONObject("data");
        assertEquals("采购审批", template.getString("templateName"));
        assertEquals("ERROR_RECORD_NOT_FOUND", call(webView, "biz.template.getTemplate", "{\"templateId\":\"NO1\"}", 2)
                .getString("errorCode"));

        // a draft is kept with what the page wrote and read back by its id
        assertTrue(call(webView, "biz.template.saveDetail", "{\"submit\":\"0\",\"templateType\":\"log\",\"draftId\":\"7\","
                + "\"data\":{\"templateId\":\"301\",\"empCode\":\"E10001\",\"content\":{\"summary\":\"拜访3家\"}}}", 3)
                .getBoolean("success"));
        JSONObject draft = call(webView, "biz.template.getDetail", "{\"templateType\":\"log\",\"detailId\":\"7\"}", 4)
                .getJSONObject("data");
        assertEquals("301", draft.getString("templateId"));
        assertEquals("拜访3家", draft.getJSONObject("content").getString("summary"));
        // a save that is neither draft nor submit keeps nothing
        call(webView, "biz.template.saveDetail", "{\"submit\":\"2\",\"templateType\":\"log\",\"draftId\":\"8\","
                + "\"data\":{\"templateId\":\"301\"}}", 5);
        assertEquals("ERROR_RECORD_NOT_FOUND", call(webView, "biz.template.getDetail",
                "{\"templateType\":\"log\",\"detailId\":\"8\"}", 6).getString("errorCode"));

        // two submitted logs: the page steps from one to the next older and back
        for (int i = 1; i <= 2; i++) {
            call(webView, "biz.template.saveDetail", "{\"submit\":\"1\",\"templateType\":\"log\",\"data\":{\"templateId\":\"301\","
                    + "\"detailId\":\"D" + i + "\",\"empCode\":\"E10001\",\"createTime\":\"" + (i * 1000) + "\"}}", 6 + i);
        }
        // Offset 1 steps from D2 to the next older log, D1; offset -1 steps back from D1 to D2.
        assertEquals("D1", call(webView, "biz.template.getDetailIdOffset",
                "{\"templateType\":\"log\",\"detailId\":\"D2\",\"offset\":\"1\"}", 9).getJSONObject("data").getString("detailId"));
        assertEquals("D2", call(webView, "biz.template.getDetailIdOffset",
                "{\"templateType\":\"log\",\"detailId\":\"D1\",\"offset\":\"-1\"}", 10).getJSONObject("data").getString("detailId"));
        // Nothing is older than D1, so offset 1 from it is not found.
        assertEquals("ERROR_RECORD_NOT_FOUND", call(webView, "biz.template.getDetailIdOffset",
                "{\"templateType\":\"log\",\"detailId\":\"D1\",\"offset\":\"1\"}", 11).getString("errorCode"));

        // the page deletes its draft
        assertTrue(call(webView, "biz.template.delDraft", "{\"templateType\":\"log\",\"draftId\":\"7\"}", 12).getBoolean("success"));
        assertEquals("ERROR_RECORD_NOT_FOUND", call(webView, "biz.template.getDetail",
                "{\"templateType\":\"log\",\"detailId\":\"7\"}", 13).getString("errorCode"));
    }

    // The request intent is stored in opened[0] so handBack can later answer the page under the
    // same request.
    private static ListAndSearchDataPickerActivity picker(PluginActivity page, Intent[] opened) {
        opened[0] = shadowOf(page).getNextStartedActivityForResult().intent;
        return SignedInApp.open(ListAndSearchDataPickerActivity.class, opened[0]).get();
    }

    /** Taps the row of that name: a department opens, a person is checked. */
    private static void tap(ListAndSearchDataPickerActivity picker, String name, boolean check) {
        ListView list = picker.findViewById(R.id.picker_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A fresh row is built for each position with no convertView, so the lookup does not
            // rely on the list having been laid out.
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.item_picker_name)).getText().toString())) {
                if (check) {
                    // A person is picked with the row's check box, while an item click opens a
                    // department's level.
                    row.findViewById(R.id.item_picker_check).performClick();
                } else {
                    shadowOf(list).performItemClick(i);
                }
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    // Used for the list picker: Java picks this overload over the Activity one below because its
    // parameter type is more specific, so these calls skip the isFinishing check.
    private static void handBack(PluginActivity page, Intent opened, ListAndSearchDataPickerActivity picker) {
        shadowOf(page).receiveResult(opened, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    @Test
    public void aPagesPeopleAndDepartmentPickersStartAtTheEnterprisesTopAndHandThePicksBack() throws Exception {
        PluginActivity page = openPage();
        WebView webView = (WebView) page.findViewById(R.id.webview);
        Intent[] opened = new Intent[1];

        // people, from the whole enterprise: into 总部 and 销售部, two people checked
        send(webView, "biz.enterprise.choose", "{\"title\":\"选择同事\",\"type\":\"2\",\"multiple\":true}", 1);
        ListAndSearchDataPickerActivity people = picker(page, opened);
        assertEquals("选择同事", ((TextView) people.findViewById(R.id.picker_title)).getText().toString());
        // Item clicks walk into the top department and then its sales department before any person
        // is checked.
        tap(people, "总部", false);
        tap(people, "销售部", false);
        tap(people, "李四", true);
        tap(people, "王五", true);
        people.findViewById(R.id.picker_confirm).performClick();
        assertTrue(people.isFinishing());
        handBack(page, opened[0], people);
        JSONArray picked = answer(webView, 1).getJSONObject("data").getJSONArray("data");
        assertEquals(2, picked.length());
        // Both picked colleagues' codes appear in the answer.
        assertTrue(picked.toString(), picked.toString().contains("E10002") && picked.toString().contains("E10003"));

        // departments: a person cannot be checked, the department can
        send(webView, "biz.enterprise.choose", "{\"title\":\"选择部门\",\"type\":\"0\",\"multiple\":false}", 2);
        ListAndSearchDataPickerActivity departments = picker(page, opened);
        tap(departments, "总部", false);
        // Checking a person row does nothing here, so only the department is answered.
        tap(departments, "张三", true);
        tap(departments, "销售部", true);
        departments.findViewById(R.id.picker_confirm).performClick();
        handBack(page, opened[0], departments);
        JSONArray department = answer(webView, 2).getJSONObject("data").getJSONArray("data");
        assertEquals(1, department.length());
        assertEquals("D110", department.getJSONObject(0).getString("code"));

        // the contact picker answers with what was picked; backing out of a picker tells the page it was cancelled
        send(webView, "biz.contact.choose", "{\"title\":\"选择联系人\",\"multiple\":true}", 3);
        ListAndSearchDataPickerActivity contacts = picker(page, opened);
        ((android.widget.EditText) contacts.findViewById(R.id.picker_search)).setText("王");
        tap(contacts, "王五", true);
        contacts.findViewById(R.id.picker_confirm).performClick();
        handBack(page, opened[0], contacts);
        assertEquals("E10003", answer(webView, 3).getJSONObject("data").getJSONArray("data").getJSONObject(0).getString("code"));
        send(webView, "biz.enterprise.choose", "{\"type\":\"2\"}", 4);
        ListAndSearchDataPickerActivity left = picker(page, opened);
        // Backing out of the picker hands back a result that the page answers as cancelled.
        left.onBackPressed();
        handBack(page, opened[0], left);
        assertEquals(JsBridge.ERROR_USER_CANCELLED, answer(webView, 4).getString("errorCode"));
    }

    @Test
    public void aPagesColleagueDataImageToolsAndSharingReachTheirScreensAndAnswers() throws Exception {
        PluginActivity page = openPage();
        WebView webView = (WebView) page.findViewById(R.id.webview);

        // colleagues from the synced address book, by uid (unknown ones skipped) or all of them
        JSONArray byUid = call(webView, "internal.data.call",
                "{\"method\":\"getEmployees\",\"arguments\":[\"10002\",\"19999\"]}", 1).getJSONObject("data").getJSONArray("data");
        assertEquals(1, byUid.length());
        assertEquals("李四", byUid.getJSONObject(0).getString("nickName"));
        String all = call(webView, "internal.data.call", "{\"method\":\"getColleagues\"}", 2)
                .getJSONObject("data").getJSONArray("data").toString();
        assertTrue(all, all.contains("王五") && all.contains("张三"));

        // preview opens the picture viewer on the page's current picture
        send(webView, "biz.util.previewImage", "{\"urls\":[\"http://img/a.jpg\",\"http://img/b.jpg\"],\"current\":\"http://img/b.jpg\"}", 3);
        Intent preview = shadowOf(page).getNextStartedActivity();
        assertEquals(com.talnodex.camera.ImagePagerActivity.class.getName(), preview.getComponent().getClassName());
        // image_index is the position of current within urls, here 1.
        assertEquals(1, preview.getIntExtra("image_index", -1));

        // a thumbnail of a local picture, made off the main thread and named back to the page
        java.io.File picture = new java.io.File(page.getCacheDir(), "shelf.jpg");
        // A 1600 x 1200 JPEG, large enough that a thumbnail is visibly smaller.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(1600, 1200, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        send(webView, "biz.util.compressImg", "{\"params\":{\"url\":[\"" + picture.getAbsolutePath() + "\"],\"ratio\":0.5}}", 4);
        String prefix = JsBridge.JS_OBJECT + "._handleResponse(4,";
        // The thumbnail is made off the main thread, so this polls for up to 15000 ms until the
        // page has been handed the script answering callback 4.
        assertNotNull(SignedInApp.await(() -> {
            String last = shadowOf(webView).getLastEvaluatedJavascript();
            return last != null && last.contains(prefix) ? last : null;
        }, 15000));
        String name = answer(webView, 4).getJSONObject("data").getJSONArray("data").getString(0);
        // The answer names the thumbnail file, which ThumbnailPlugin resolves to a path.
        assertTrue(name, name.endsWith("_hq_h5_thumbnails.jpg"));
        android.graphics.BitmapFactory.Options bounds = new android.graphics.BitmapFactory.Options();
        // Only the bounds are decoded, which is enough to compare the width.
        bounds.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(
                com.talnodex.plugin.handler.ThumbnailPlugin.getThumbnailFile(name).getAbsolutePath(), bounds);
        // Width must be above 0 and below the source's 1600.
        assertTrue(String.valueOf(bounds.outWidth), bounds.outWidth > 0 && bounds.outWidth < 1600);

        // sharing a link goes to the phone's share chooser with the page's text and link
        send(webView, "biz.util.share", "{\"title\":\"新品\",\"content\":\"春季新品上市\",\"url\":\"http://h5/p/1\"}", 5);
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share text sits in the intent wrapped inside the chooser, holding both the content
        // and the link.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("春季新品上市") && text.contains("http://h5/p/1"));

        // a card goes to the in-app share screen
        send(webView, "biz.util.shareCard", "{\"data\":{\"title\":\"名片\",\"name\":\"李四\"}}", 6);
        Intent card = shadowOf(page).getNextStartedActivity();
        assertEquals(com.talnodex.im.share.ShareActivity.class.getName(), card.getComponent().getClassName());
        // A card is shared in card mode with its data passed as text.
        assertEquals("start_mode_card", card.getStringExtra("start_mode"));
        assertTrue(card.getStringExtra("im_card").contains("李四"));
    }

    @Test
    public void aPagesImagePreviewAddressServesTheAppsPicturesAndThumbnailsButNoOtherFileOfTheApp() throws Exception {
        app.signIn("13800000001").get();
        // Four empty files: an app picture and a thumbnail, which may be served, and a private
        // file and a thumbnail-named file outside the thumbnail folder, which may not.
        java.io.File picture = new java.io.File(com.talnodex.util.DensityUtil.generateTempPath(RuntimeEnvironment.getApplication(), ".jpg"));
        java.io.File thumbnail = com.talnodex.plugin.handler.ThumbnailPlugin.getThumbnailFile("a_hq_h5_thumbnails.jpg");
        java.io.File secret = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "secret.txt");
        java.io.File hidden = new java.io.File(secret.getParentFile(), "b_hq_h5_thumbnails.txt");
        for (java.io.File file : new java.io.File[]{picture, thumbnail, secret, hidden}) {
            file.createNewFile();
        }
        // a private file by its full path, and one reached from the thumbnail folder
        String escape = thumbnail.getParentFile().toPath().relativize(hidden.toPath()).toString();
        PluginManager plugins = PluginManager.getInstance();
        assertNotNull(plugins.interceptRequest(com.talnodex.util.DensityUtil.getRemoteUrl(picture.getName())));
        assertNotNull(plugins.interceptRequest(com.talnodex.util.DensityUtil.getRemoteUrl(thumbnail.getName())));
        // interceptRequest answers null for the private file's full path, so the WebView would get
        // no response from the app for it.
        assertEquals(null, plugins.interceptRequest(com.talnodex.util.DensityUtil.getRemoteUrl(secret.getAbsolutePath())));
        // The same for the relative path out of the thumbnail folder, although its name carries
        // the thumbnail suffix.
        assertEquals(null, plugins.interceptRequest(com.talnodex.util.DensityUtil.getRemoteUrl(escape)));
    }

    @Test
    public void aPagesBundledFontComesWithItsMimeType() throws Exception {
        app.signIn("13800000001").get();
        android.webkit.WebResourceResponse font = PluginManager.getInstance()
                .interceptRequest("http://localhost/talnodexRegular/font/milanting.ttf");
        // The bundled font is served with the font/ttf type.
        assertEquals("font/ttf", font.getMimeType());
    }

    @Test
    public void aPickedProductWhoseTemplateConfigIsNotJsonStillOpensThePickerTicked() throws Exception {
        app.signIn("13800000001").get();
        com.talnodex.db.entity.Product cola = new com.talnodex.db.entity.Product();
        cola.setId("PR12");
        cola.setCode("P002");
        cola.setName("可乐");
        cola.setParent_code("PC01");
        cola.setEnt_code("ENT001");
        cola.setIs_product("1");
        cola.setIs_sale("1");
        // The config is not JSON; the picker must still list the product and open with it ticked.
        cola.setConfig_json("not json");
        // Saved straight to the local database, so no sync is needed before the picker lists it.
        new com.talnodex.db.dao.ProductDao().save(cola);
        java.util.ArrayList<com.talnodex.plugin.js.entity.MultiProductParam.ProductSpec> picked = new java.util.ArrayList<>();
        // The picked product is passed by id alone, with no spec.
        picked.add(new com.talnodex.plugin.js.entity.MultiProductParam.ProductSpec("PR12", null));
        ProductWithClassifySelectActivity picker = SignedInApp.open(ProductWithClassifySelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductWithClassifySelectActivity.class)
                        .putExtra("isMulti", true).putExtra("selected", picked)).get();
        // Each poll advances the looper 50 ms, then searches the list container for the row, for
        // up to 15000 ms.
        View row = SignedInApp.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return productRow(picker.findViewById(R.id.fl_list_container), "可乐");
        }, 15000);
        assertNotNull(row);
        // The ticked state shows as the visible select view.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.tv_select).getVisibility());
    }

    // Depth-first search for the first row whose tv_name matches; within a RecyclerView only its
    // direct children's tv_name is checked, while any other view group is searched recursively.
    // Null if nothing matches.
    private static View productRow(View root, String name) {
        if (root instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) root;
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(R.id.tv_name);
                if (text != null && name.equals(text.getText().toString())) {
                    return list.getChildAt(i);
                }
            }
        } else if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = productRow(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // Waits until the latest dialog is a showing AlertDialog with exactly this message, then
    // presses its positive button and drains; the assertion reports the expected message when no
    // such dialog shows.
    private static void tapAlert(String message) throws Exception {
        AlertDialog dialog = SignedInApp.await(() -> {
            Dialog latest = ShadowAlertDialog.getLatestDialog();
            return latest instanceof AlertDialog && latest.isShowing()
                    && message.equals(String.valueOf(shadowOf((AlertDialog) latest).getMessage())) ? (AlertDialog) latest : null;
        }, 15000);
        assertNotNull(message, dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void aPagesProductPickerCategoryPickerAndProductScreensHandTheirResultsBack() throws Exception {
        // no product template: a new product saves without the template's form
        app.server.getStore().remove("templates", app.server.getStore().findFirst("templates", "templateType", "product"));
        MainFragmentActivity main = app.signIn("13800000001").get();
        // the product module syncs the catalogue the pickers list
        ProductActivity products = SignedInApp.open(ProductActivity.class,
                WorkModulesTest.openModule(main, "产品", ProductActivity.class)).get();
        // Advances 200 ms so the product module starts syncing the catalogue that the pickers
        // list.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        ListView catalogue = products.findViewById(R.id.listview);
        // Waits until the catalogue shows at least three rows.
        assertNotNull(SignedInApp.await(() -> catalogue.getAdapter().getCount() >= 3 ? catalogue : null, 15000));
        PluginActivity page = SignedInApp.open(PluginActivity.class,
                WorkModulesTest.openModule(main, "巡店", PluginActivity.class)).get();
        idle();
        WebView webView = (WebView) page.findViewById(R.id.webview);

        // one product: a "multiple" that is neither 0 nor 1 is refused
        assertEquals(JsBridge.ERROR_BAD_ARGUMENT, call(webView, "biz.product.choose", "{\"multiple\":\"2\"}", 1).getString("errorCode"));
        send(webView, "biz.product.choose", "{\"multiple\":\"0\"}", 2);
        ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
        ProductWithClassifySelectActivity picker = SignedInApp.open(ProductWithClassifySelectActivity.class, opened.intent).get();
        View cola = SignedInApp.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return productRow(picker.findViewById(R.id.fl_list_container), "可乐");
        }, 15000);
        assertNotNull(cola);
        TextView confirm = picker.findViewById(R.id.tv_confirm);
        String unpicked = confirm.getText().toString();
        cola.findViewById(R.id.iv_select).performClick();
        // The confirm label changes once a product is ticked; waiting for that change keeps the
        // confirm tap from running before the pick is taken.
        assertNotNull(SignedInApp.await(() -> unpicked.equals(confirm.getText().toString()) ? null : confirm, 15000));
        confirm.performClick();
        shadowOf(page).receiveResult(opened.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        JSONArray product = answer(webView, 2).getJSONObject("data").getJSONArray("data");
        assertEquals(1, product.length());
        assertEquals("PR12", product.getJSONObject(0).getString("productID"));

        // a category
        send(webView, "biz.product.cateChoose", "{}", 3);
        opened = shadowOf(page).getNextStartedActivityForResult();
        ProductTypeSelectActivity categories = SignedInApp.open(ProductTypeSelectActivity.class, opened.intent).get();
        RecyclerView children = categories.findViewById(R.id.child_type_recyclerView);
        // Each poll looks for the wanted category among the visible children.
        View snacks = SignedInApp.await(() -> {
            for (int i = 0; i < children.getChildCount(); i++) {
                TextView text = children.getChildAt(i).findViewById(R.id.tv_sift_org_item);
                if ("零食".equals(text.getText().toString())) {
                    return children.getChildAt(i);
                }
            }
            // opened from a page the tree starts at an "all" node over the catalogue's root: go down
            if (children.getChildCount() == 1) {
                children.getChildAt(0).performClick();
            }
            return null;
        }, 15000);
        assertNotNull(snacks);
        snacks.performClick();
        categories.findViewById(R.id.btn_sift_confirm).performClick();
        shadowOf(page).receiveResult(opened.intent, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
        idle();
        // The picked category's code is in the answer.
        assertTrue(answer(webView, 3).getJSONObject("data").getJSONArray("data").toString().contains("PC02"));

        // a new category, kept by the server; the page hears it was added
        send(webView, "biz.product.addCate", "{}", 4);
        opened = shadowOf(page).getNextStartedActivityForResult();
        ProductAddClassActivity addCategory = SignedInApp.open(ProductAddClassActivity.class, opened.intent).get();
        ((EditText) addCategory.findViewById(R.id.et_class_name)).setText("坚果");
        addCategory.findViewById(R.id.top_right_text).performClick();
        tapAlert(addCategory.getString(R.string.xinzengchanpinfenleichenggong));
        // The new category is on the test server, and its id is used to rename it below.
        JsonObject nuts = app.server.getStore().findFirst("products", "name", "坚果");
        assertNotNull(nuts);
        shadowOf(page).receiveResult(opened.intent, shadowOf(addCategory).getResultCode(), shadowOf(addCategory).getResultIntent());
        idle();
        assertTrue(answer(webView, 4).getBoolean("success"));

        // that category renamed from the page's category screen
        send(webView, "biz.product.editCate", "{\"cateid\":\"" + nuts.get("id").getAsString()
                + "\",\"cateName\":\"坚果\",\"parentCode\":\"ENT001\",\"parentName\":\"\"}", 5);
        opened = shadowOf(page).getNextStartedActivityForResult();
        ProductEditClassActivity edit = SignedInApp.open(ProductEditClassActivity.class, opened.intent).get();
        ((EditText) edit.findViewById(R.id.et_class_name)).setText("坚果炒货");
        edit.findViewById(R.id.top_right_text).performClick();
        AlertDialog sure = SignedInApp.await(() -> {
            Dialog latest = ShadowAlertDialog.getLatestDialog();
            return latest instanceof AlertDialog && latest.isShowing() ? (AlertDialog) latest : null;
        }, 15000);
        // The rename goes ahead after the negative button, as the success alert that follows
        // shows.
        sure.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        tapAlert(edit.getString(R.string.gengxinchanpinfenleichenggong));
        assertEquals("坚果炒货", app.server.getStore().findFirst("products", "id", nuts.get("id").getAsString()).get("name").getAsString());
        shadowOf(page).receiveResult(opened.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        idle();
        // The renamed category is answered as not deleted.
        assertEquals("0", answer(webView, 5).getJSONObject("data").getJSONArray("data").getJSONObject(0).getString("isDeleted"));

        // a new product from the page
        send(webView, "biz.product.add", "{}", 6);
        opened = shadowOf(page).getNextStartedActivityForResult();
        ProductAddActivity add = SignedInApp.open(ProductAddActivity.class, opened.intent).get();
        ((EditText) add.findViewById(R.id.et_customer_name)).setText("饼干");
        add.findViewById(R.id.top_right_text).performClick();
        // The new product reaches the test server before its success alert is tapped.
        assertNotNull(SignedInApp.await(() -> app.server.getStore().findFirst("products", "name", "饼干"), 15000));
        AlertDialog ok = SignedInApp.await(() -> ShadowAlertDialog.getLatestDialog() instanceof AlertDialog
                && ShadowAlertDialog.getLatestDialog().isShowing() ? (AlertDialog) ShadowAlertDialog.getLatestDialog() : null, 15000);
        ok.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        shadowOf(page).receiveResult(opened.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        idle();
        assertTrue(answer(webView, 6).getBoolean("success"));
    }

    @Test
    public void aPagesPictureFromTheGalleryIsUploadedACancelledCameraIsToldAndACameraFileIsNamedBack() throws Exception {
        PluginActivity page = openPage();
        WebView webView = (WebView) page.findViewById(R.id.webview);
        java.io.File picture = new java.io.File(page.getCacheDir(), "door.jpg");
        // A small real JPEG so the upload has bytes to send.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }

        // the gallery's pick is copied, uploaded to the server, and its address answered
        send(webView, "biz.util.uploadImageFromGallery", null, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // The pick is handed back as a file Uri; the page copies and uploads it in the background.
        shadowOf(page).receiveResult(gallery.intent, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(picture)));
        String prefix = JsBridge.JS_OBJECT + "._handleResponse(1,";
        assertNotNull(SignedInApp.await(() -> {
            String last = shadowOf(webView).getLastEvaluatedJavascript();
            return last != null && last.contains(prefix) ? last : null;
        }, 15000));
        JSONObject uploaded = answer(webView, 1);
        assertTrue(uploaded.toString(), uploaded.getBoolean("success"));
        String url = uploaded.getJSONObject("data").getString("url");
        assertTrue(url, url.startsWith("http"));
        java.net.HttpURLConnection fetch = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        assertEquals(200, fetch.getResponseCode());
        // The server serves back exactly as many bytes as the file holds.
        assertEquals(picture.length(), fetch.getInputStream().readAllBytes().length);

        // the camera closed without a picture: the page hears it was cancelled
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        send(webView, "biz.util.uploadImageFromCamera", null, 2);
        ShadowActivity.IntentForResult camera = SignedInApp.await(() -> shadowOf(page).getNextStartedActivityForResult(), 5000);
        assertEquals(com.talnodex.camera.CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        // A cancelled camera with no data answers the user-cancelled error code.
        shadowOf(page).receiveResult(camera.intent, android.app.Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(JsBridge.ERROR_USER_CANCELLED, answer(webView, 2).getString("errorCode"));

        // a file taken with the camera for a form: named back to the page, not uploaded
        send(webView, "biz.util.selectLocalFile", "{\"source\":[\"camera\"]}", 3);
        camera = SignedInApp.await(() -> shadowOf(page).getNextStartedActivityForResult(), 5000);
        // The camera's file path comes back as imgfilepath.
        shadowOf(page).receiveResult(camera.intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra("imgfilepath", picture.getAbsolutePath()));
        String filePrefix = JsBridge.JS_OBJECT + "._handleResponse(3,";
        assertNotNull(SignedInApp.await(() -> {
            String last = shadowOf(webView).getLastEvaluatedJavascript();
            return last != null && last.contains(filePrefix) ? last : null;
        }, 15000));
        JSONObject file = answer(webView, 3).getJSONObject("data");
        // The file is answered by its name and type, without an upload.
        assertEquals("door.jpg", file.getString("fileName"));
        assertEquals("image", file.getString("fileType"));
    }

    @Test
    public void aPageAskingForAPictureFromTheAlbumOnlyOpensTheAlbum() throws Exception {
        PluginActivity page = openPage();
        WebView webView = (WebView) page.findViewById(R.id.webview);
        send(webView, "biz.util.selectLocalFile", "{\"source\":[\"gallery\"]}", 1);
        ShadowActivity.IntentForResult album = SignedInApp.await(() -> shadowOf(page).getNextStartedActivityForResult(), 5000);
        // A single pick from the album uses the system's pick action.
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        send(webView, "biz.util.selectLocalFileContinuous", "{\"source\":[\"gallery\"],\"size\":3}", 2);
        album = SignedInApp.await(() -> shadowOf(page).getNextStartedActivityForResult(), 5000);
        // A continuous pick of several goes to the app's own picture picker instead.
        assertEquals(com.talnodex.picselect.ImageSelectorActivity.class.getName(), album.intent.getComponent().getClassName());
    }

    @Test
    public void aPagesLocateOpensTheLocatingScreenAndItsGetAnswersThePhonesPosition() throws Exception {
        PluginActivity page = openPage();
        WebView webView = (WebView) page.findViewById(R.id.webview);

        // the locating screen shows where the phone is; confirmed, the place goes back to the page
        send(webView, "biz.map.locate", null, 1);
        ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
        com.talnodex.activity.WithCurrentAddressLocationActivity locating = SignedInApp.open(
                com.talnodex.activity.WithCurrentAddressLocationActivity.class, opened.intent).get();
        View confirm = locating.findViewById(R.id.btn_location_confirm);
        // Waits up to 15000 ms for the confirm button to be enabled, which follows the screen
        // getting the phone's position.
        assertNotNull(SignedInApp.await(() -> confirm.isEnabled() ? confirm : null, 15000));
        String address = ((TextView) locating.findViewById(R.id.tv_location_address)).getText().toString();
        confirm.performClick();
        assertTrue(locating.isFinishing());
        shadowOf(page).receiveResult(opened.intent, shadowOf(locating).getResultCode(), shadowOf(locating).getResultIntent());
        idle();
        JSONObject place = answer(webView, 1).getJSONObject("data");
        assertEquals(address, place.getString("address"));
        // The answered latitude must be within 0.01 of the position RunLocation reports.
        assertEquals(standin.location.RunLocation.getLatitude(), place.getDouble("latitude"), 0.01);

        // a plain position, fixed off the page's thread
        send(webView, "device.geolocation.get", null, 2);
        String prefix = JsBridge.JS_OBJECT + "._handleResponse(2,";
        // Answered from another thread, so the evaluated script is polled for up to 15000 ms.
        assertNotNull(SignedInApp.await(() -> {
            String last = shadowOf(webView).getLastEvaluatedJavascript();
            return last != null && last.contains(prefix) ? last : null;
        }, 15000));
        JSONObject position = answer(webView, 2);
        assertTrue(position.toString(), position.getBoolean("success"));
        assertEquals(standin.location.RunLocation.getLongitude(), position.getJSONObject("data").getDouble("longitude"), 0.01);
    }

    @Test
    public void aPageAsksAColleaguesDepartmentPathAndSizesItsView() throws Exception {
        PluginActivity page = openPage();
        WebView webView = (WebView) page.findViewById(R.id.webview);

        // a colleague's departments from the top down, by name and as code paths
        JSONArray names = call(webView, "biz.util.getOrgTree", "{\"empCode\":\"E10003\"}", 1)
                .getJSONObject("data").getJSONArray("data");
        // Department names are listed from the top level down to the colleague's own department.
        assertEquals("[\"总部\",\"销售部\"]", names.toString());
        // Without empCode the call is refused.
        assertEquals(JsBridge.ERROR_BAD_ARGUMENT, call(webView, "biz.util.getOrgTree", "{}", 2).getString("errorCode"));
        JSONObject path = call(webView, "biz.enterprise.getPath", "{\"code\":[\"E10003\"]}", 3)
                .getJSONObject("data").getJSONArray("data").getJSONObject(0);
        assertEquals("E10003", path.getString("code"));
        // Path element 1 is the colleague's department, marked as not an employee.
        assertEquals("D110", path.getJSONArray("path").getJSONObject(1).getString("code"));
        assertEquals("0", path.getJSONArray("path").getJSONObject(1).getString("isEmployee"));

        // a height that is no number is refused
        assertEquals(JsBridge.ERROR_BAD_ARGUMENT, call(webView, "biz.util.adjustWebviewHeight", "{\"height\":\"高\"}", 4)
                .getString("errorCode"));
        assertTrue(call(webView, "biz.util.adjustWebviewHeight", "{\"height\":\"300\"}", 5).getBoolean("success"));
    }

    /** Subscriber for the page's eventChange posts (EventBus 2 finds public onEvent methods). */
    public static class EventChangeListener {
        /**
         * Volatile so the test thread sees the value the bus set in onEvent.
         */
        volatile com.talnodex.plugin.notice.JsNotifyHolder last;

        public void onEvent(com.talnodex.plugin.notice.JsNotifyHolder holder) {
            last = holder;
        }
    }

    @Test
    public void aPagesSmallCallsPostItsEventShowTheDissolvedAndU8NoticesReadThePrintSettingsAndOpenALink() throws Exception {
        PluginActivity page = openPage();
        WebView webView = (WebView) page.findViewById(R.id.webview);

        // eventChange: the page's type and data are posted on the app's event bus
        EventChangeListener listener = new EventChangeListener();
        // Registered before the call so the post is not missed; the finally removes it from the
        // default bus so it does not outlive this test.
        de.greenrobot.event.EventBus.getDefault().register(listener);
        try {
            assertTrue(call(webView, "biz.util.eventChange", "{\"type\":\"refresh\",\"data\":{\"fixedType\":\"7\"}}", 1)
                    .getBoolean("success"));
            assertNotNull(SignedInApp.await(() -> listener.last, 15000));
            assertEquals("refresh", listener.last.getParamJSNotify().getType());
            assertEquals("7", listener.last.getParamJSNotify().getData().getFixedType());
        } finally {
            de.greenrobot.event.EventBus.getDefault().unregister(listener);
        }

        // isFormal: the dissolved-enterprise notice is shown; its number dials the hotline, its button closes it and answers the page
        send(webView, "device.notification.isFormal", "{}", 2);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(notice);
        assertTrue(notice.isShowing());
        // The notice's phone number opens the dialler with a tel: address.
        notice.findViewById(R.id.telephone).performClick();
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-555-0100", dial.getDataString());
        notice.findViewById(com.talnodex.api.R.id.cancel).performClick();
        idle();
        assertFalse(notice.isShowing());
        assertTrue(answer(webView, 2).getBoolean("success"));

        // getPrintContent: the print flags kept under the kept content's prefix, and the paper type
        page.getSharedPreferences("print_content", android.content.Context.MODE_PRIVATE).edit()
                .putString("conent", "order").putBoolean("ordershowComment", true).putBoolean("showBelongInfo", true).commit();
        // print_type 1 answers as the small paper type.
        page.getSharedPreferences("print_settings", android.content.Context.MODE_PRIVATE).edit().putInt("print_type", 1).commit();
        JSONObject print = call(webView, "biz.enterprise.getPrintContent", "{}", 3).getJSONObject("data").getJSONObject("data");
        assertTrue(print.getBoolean("showComment"));
        assertFalse(print.getBoolean("showBelongInfo"));
        assertEquals("small", print.getString("type"));

        // openLink: the link opens in a new page in url mode; without a link it is refused
        send(webView, "biz.util.openLink", "{\"url\":\"http://h5/news/1\"}", 4);
        Intent link = shadowOf(page).getNextStartedActivity();
        assertEquals(PluginActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("url", link.getStringExtra("mode"));
        assertEquals("http://h5/news/1", link.getStringExtra("url"));
        // Without a url the call is refused.
        assertEquals(JsBridge.ERROR_BAD_ARGUMENT, call(webView, "biz.util.openLink", "{}", 5).getString("errorCode"));

        // biz.data.openURL: the link goes to whatever app views it, answered at once
        assertTrue(call(webView, "biz.data.openURL", "{\"url\":\"http://h5/news/2\"}", 6).getBoolean("success"));
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://h5/news/2", view.getDataString());
        // An implicit browsable view intent with no component, so any app that views the link may
        // take it.
        assertTrue(view.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(null, view.getComponent());
        // Drains whatever else was started and checks none of it is another plug-in page.
        for (Intent started; (started = shadowOf(page).getNextStartedActivity()) != null; ) {
            assertFalse(started.toString(), PluginActivity.class.getName().equals(started.getComponent().getClassName()));
        }

        // showU8Alert: the U8 notice shows, once however often asked, and its close hides it
        send(webView, "biz.util.showU8Alert", null, 7);
        Dialog u8 = ShadowDialog.getLatestDialog();
        assertTrue(u8.isShowing());
        assertNotNull(u8.findViewById(R.id.tv_close));
        // A second call shows no new dialog; the same notice stays the latest.
        send(webView, "biz.util.showU8Alert", null, 8);
        assertTrue(u8 == ShadowDialog.getLatestDialog());
        u8.findViewById(R.id.tv_close).performClick();
        idle();
        assertFalse(u8.isShowing());
    }

    @Test
    public void aPagesOnlineAndOfflineFormPostsAreRefusedWithoutAnAddressOrDataAndAnOfflinePictureIsKept() throws Exception {
        PluginActivity page = openPage();
        WebView webView = (WebView) page.findViewById(R.id.webview);

        // each refusal is told to the page in its own words, and nothing is posted
        assertEquals("请求地址不能为空", call(webView, "online.text", "{\"jsonObj\":\"{}\"}", 1).getString("errorCode"));
        assertEquals("请求数据不能为空", call(webView, "online.text", "{\"url\":\"http://h5/form\"}", 2).getString("errorCode"));
        assertEquals("请求地址不能为空", call(webView, "offline.text", "{\"url\":\"\",\"jsonObj\":\"{}\"}", 3).getString("errorCode"));
        assertEquals("请求数据不能为空", call(webView, "offline.text", "{\"url\":\"http://h5/form\"}", 4).getString("errorCode"));

        // offline.image: refused without a picture; a picture is kept with its customer for a later upload
        assertEquals("照片数据为空", call(webView, "offline.image", "{\"customerCode\":\"501\"}", 5).getString("errorCode"));
        assertTrue(call(webView, "offline.image", "{\"customerCode\":\"501\",\"imagePath\":\"/sdcard/shop.jpg\"}", 6)
                .getBoolean("success"));
        // Offline pictures are kept as JSON text in SharedPreferences with their customer code and
        // path.
        String kept = page.getSharedPreferences("offline_image", android.content.Context.MODE_PRIVATE)
                .getString("offline_image_records", "");
        assertTrue(kept, kept.contains("\"customerCode\":\"501\"") && kept.contains("/sdcard/shop.jpg"));
    }

    /** The class names of the screens started from the page since the last look. */
    private static java.util.List<String> startedScreens(PluginActivity page) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (Intent started; (started = shadowOf(page).getNextStartedActivity()) != null; ) {
            // An intent with no component is recorded by its action, so implicit starts show up
            // too.
            names.add(started.getComponent() == null ? String.valueOf(started.getAction()) : started.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void aPagesOpenCallOpensTheNamedScreenAndRefusesAnUnknownName() throws Exception {
        PluginActivity page = openPage();
        WebView webView = (WebView) page.findViewById(R.id.webview);
        // Called once to drain the screens started before the calls under test.
        startedScreens(page);

        assertTrue(call(webView, "biz.util.open", "{\"name\":\"profile:points\"}", 1).getBoolean("success"));
        java.util.List<String> points = startedScreens(page);
        // The points and invite names each open their own screen.
        assertTrue(points.toString(), points.contains(com.talnodex.usercenter.activity.TodayTaskRewardActivity.class.getName()));

        assertTrue(call(webView, "biz.util.open", "{\"name\":\"profile:invite\"}", 2).getBoolean("success"));
        java.util.List<String> invite = startedScreens(page);
        assertTrue(invite.toString(), invite.contains(com.talnodex.activity.InviteFriendActivity.class.getName()));

        // an unknown name or none at all is refused and opens nothing
        assertEquals(JsBridge.ERROR_BAD_ARGUMENT, call(webView, "biz.util.open", "{\"name\":\"nowhere:page\"}", 3).getString("errorCode"));
        assertEquals(JsBridge.ERROR_BAD_ARGUMENT, call(webView, "biz.util.open", "{}", 4).getString("errorCode"));
        // Neither screen was started again by the refused calls.
        java.util.List<String> none = startedScreens(page);
        assertFalse(none.toString(), none.contains(com.talnodex.usercenter.activity.TodayTaskRewardActivity.class.getName())
                || none.contains(com.talnodex.activity.InviteFriendActivity.class.getName()));
    }

    /** The next screen of that class started since the last look, if any. */
    private static Intent nextStarted(Class<?> screen) {
        // Reads the application-wide queue and consumes non-matching intents while looking; null
        // when none matches.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /** The intents of the screens started from the page since the last look. */
    private static java.util.List<Intent> startedIntents(PluginActivity page) {
        java.util.List<Intent> intents = new java.util.ArrayList<>();
        for (Intent started; (started = shadowOf(page).getNextStartedActivity()) != null; ) {
            intents.add(started);
        }
        return intents;
    }

    /** The one screen of that class that the call opened. */
    private static Intent openedBy(WebView webView, PluginActivity page, String params, int callbackId,
                                   Class<?> screen) throws Exception {
        // Asserts success, then drains the page's started intents and keeps the last one of that
        // class; the params text is the failure message when none opened.
        JSONObject answered = call(webView, "biz.util.open", params, callbackId);
        assertTrue(answered.toString(), answered.getBoolean("success"));
        Intent found = null;
        for (Intent started : startedIntents(page)) {
            if (started.getComponent() != null && screen.getName().equals(started.getComponent().getClassName())) {
                found = started;
            }
        }
        assertNotNull(params, found);
        return found;
    }

    @Test
    public void aPagesOpenCallOpensEachBusinessDetailAndTheMustReceiveSenderWithThePagesArguments() throws Exception {
        PluginActivity page = openPage();
        WebView webView = (WebView) page.findViewById(R.id.webview);
        // Drains earlier starts so openedBy sees only what each call opens.
        startedIntents(page);

        assertEquals("501", openedBy(webView, page, "{\"name\":\"customer:detail\",\"params\":{\"customerCode\":\"501\"}}", 1,
                com.talnodex.customer.page.detail.CustomerDetailActivity.class).getStringExtra("code"));
        // a colleague by uid or by code; a code that no colleague has is told as resigned and opens nothing
        assertEquals("E10003", openedBy(webView, page, "{\"name\":\"im:personDetail\",\"params\":{\"deviceId\":\"10003\"}}", 2,
                com.talnodex.activity.ContactInfoActivity.class).getStringExtra("code"));
        assertEquals("E10002", openedBy(webView, page, "{\"name\":\"im:personDetail\",\"params\":{\"empCode\":\"E10002\"}}", 3,
                com.talnodex.activity.ContactInfoActivity.class).getStringExtra("code"));
        // An unknown code is still answered with success, but only a toast shows and no screen
        // opens.
        assertTrue(call(webView, "biz.util.open", "{\"name\":\"im:personDetail\",\"params\":{\"empCode\":\"E99999\"}}", 4)
                .getBoolean("success"));
        assertEquals("该员工已离职", ShadowToast.getTextOfLatestToast());
        assertTrue(startedIntents(page).isEmpty());

        // must-receive messages: the receivers split from the page's list; an approval's one also carries the approval
        Intent duang = openedBy(webView, page, "{\"name\":\"mustreceived:send\",\"params\":{\"empCode\":\"E10002,,E10003\","
                + "\"content\":\"明早九点开会\"}}", 5, com.talnodex.duang.DuangSendActivity.class);
        assertEquals(java.util.Arrays.asList("E10002", "E10003"), duang.getStringArrayListExtra("extra_receivers"));
        assertEquals("明早九点开会", duang.getStringExtra("extra_content"));
        // 0 is the plain message type; the approval variant below carries BIZ_TYPE_APPROVAL
        // instead.
        assertEquals(0, duang.getIntExtra("extra_biz_type", -1));
        Intent approval = openedBy(webView, page, "{\"name\":\"newapprovalmustreceived:send\",\"params\":{\"empCode\":\"E10002\","
                + "\"detailId\":\"AP9\"}}", 6, com.talnodex.duang.DuangSendActivity.class);
        assertEquals(java.util.Collections.singletonList("E10002"), approval.getStringArrayListExtra("extra_receivers"));
        assertEquals(com.talnodex.duang.DuangSendActivity.BIZ_TYPE_APPROVAL, approval.getIntExtra("extra_biz_type", -1));
        JsonObject biz = new com.google.gson.JsonParser().parse(approval.getStringExtra("extra_biz_json")).getAsJsonObject();
        assertEquals("AP9", biz.get("detailId").getAsString());
        // The approval's JSON keeps detailId and leaves empCode out, since receivers travel in
        // their own extra.
        assertFalse(biz.has("empCode"));

        // the detail screens, each on the page's id
        assertEquals("PR11", openedBy(webView, page, "{\"name\":\"product:detail\",\"params\":{\"productId\":\"PR11\"}}", 7,
                com.talnodex.product.activity.ProductDetailActivity.class).getStringExtra("id"));
        assertEquals("AP9", openedBy(webView, page, "{\"name\":\"examine:detail\",\"params\":{\"detailId\":\"AP9\"}}", 8,
                com.talnodex.userdefined.approve.ApprovesDetailActivity.class).getStringExtra("detailId"));
        assertEquals("CC1", openedBy(webView, page, "{\"name\":\"customerContact:detail\",\"params\":{\"contactId\":\"CC1\"}}", 9,
                com.talnodex.customer.contact.detail.CustomerContactDetailActivity.class).getStringExtra("contact_id"));
        // The project id arrives as a string and is passed on as a long.
        assertEquals(7001L, openedBy(webView, page, "{\"name\":\"project:detail\",\"params\":{\"projectId\":\"7001\"}}", 10,
                com.talnodex.work.ui.activity.ProjectInfoDetailActivity.class).getLongExtra("PARAM_PROJECTID", 0));
        // the goods detail is an H5 page of the app's own server, at the customer's prices
        Intent goods = openedBy(webView, page, "{\"name\":\"commodity:detail\",\"params\":{\"commodityId\":\"G1\","
                + "\"customerCode\":\"501\"}}", 11, PluginActivity.class);
        android.net.Uri detail = android.net.Uri.parse(goods.getStringExtra("url"));
        // The goods detail opens as a new plug-in page on the test server's host with the
        // commodity and customer as query parameters.
        assertTrue(detail.toString(), detail.toString().startsWith(app.server.getHost()) && detail.getPath().endsWith("commodity/detail.html"));
        assertEquals("G1", detail.getQueryParameter("id"));
        assertEquals("501", detail.getQueryParameter("customerCode"));

        // the enterprise's function settings
        openedBy(webView, page, "{\"name\":\"enterprise:setting\",\"params\":{}}", 12,
                com.talnodex.authority.enterprisefunctionmanager.EnterpriseFunctionManagerActivity.class);

        // the CRM project screen is not part of this app: the call is taken and nothing opens
        assertTrue(call(webView, "biz.util.open", "{\"name\":\"crmProject:detail\",\"params\":{\"projectId\":\"7001\"}}", 13)
                .getBoolean("success"));
        assertTrue(startedIntents(page).isEmpty());
    }

    @Test
    public void aPagesSmallAnswersTrackAndDissolveSyncAColleagueCheckFilesRightsAndScopesAndCarryTheWorkReport() throws Exception {
        // the administrator's schedule revocation reaches 销售部 only
        com.google.gson.JsonObject revoke = null;
        for (com.google.gson.JsonObject function : app.server.getStore().all("authorityFunctions")) {
            if ("R_ADMIN".equals(function.get("roleCode").getAsString()) && "F_SCHEDULE".equals(function.get("functionCode").getAsString())) {
                revoke = function.getAsJsonArray("actions").get(0).getAsJsonObject();
            }
        }
        revoke.add("scopes", new com.google.gson.JsonParser().parse("[{\"deptCode\":\"D110\",\"includeSub\":\"1\"}]"));
        revoke.addProperty("includeSelf", "0");
        // Opened only after the store is edited, so sign-in syncs the limited scope.
        PluginActivity page = openPage();
        WebView webView = (WebView) page.findViewById(R.id.webview);

        // tracking and the dissolve notice are taken and do nothing more
        assertTrue(call(webView, "biz.util.usertrack", "{\"event\":\"open\"}", 1).getBoolean("success"));
        assertTrue(call(webView, "biz.enterprise.dismiss", "{}", 2).getBoolean("success"));

        // notifyChange: a colleague's update is kept; an add is not applied
        assertTrue(call(webView, "biz.data.notifyChange", "{\"type\":\"employee\",\"action\":\"update\",\"items\":[{\"code\":\"E10003\","
                + "\"uid\":\"10003\",\"name\":\"王五\",\"title\":\"主管\",\"deptCode\":\"D110\",\"entCode\":\"ENT001\"}]}", 3)
                .getBoolean("success"));
        com.talnodex.employee.data.EmployeeManager employees = com.talnodex.employee.data.EmployeeManager.getInstance();
        assertEquals("主管", employees.findEmployee(com.talnodex.employee.data.EmployeeField.USER_CODE, "E10003").getTitle());
        call(webView, "biz.data.notifyChange", "{\"type\":\"employee\",\"action\":\"add\",\"items\":[{\"code\":\"E10009\","
                + "\"name\":\"新人\"}]}", 4);
        assertEquals(null, employees.findEmployee(com.talnodex.employee.data.EmployeeField.USER_CODE, "E10009"));

        // hasFile: an attachment is there once its file lies in the attachment cache
        String file = "{\"params\":{\"fileInfo\":{\"md5\":\"a1b2c3\",\"fileName\":\"报价单.pdf\",\"fileSize\":3}}}";
        assertEquals("0", call(webView, "biz.util.hasFile", file, 5).getJSONObject("data").getString("result"));
        // Writes the attachment to the path the cache gives for that md5 and name; hasFile then
        // answers "1".
        java.nio.file.Files.write(new java.io.File(com.talnodex.plugin.view.attachfile.AttachCache.getInstance().getFilePath("a1b2c3", "报价单.pdf")).toPath(),
                new byte[]{1, 2, 3});
        assertEquals("1", call(webView, "biz.util.hasFile", file, 6).getJSONObject("data").getString("result"));

        // rights: an open action, one the role lacks, and an open action limited to a department's people
        JSONArray rights = call(webView, "biz.enterprise.getPermission", "{\"params\":["
                + "{\"functionCode\":\"F_CUSTOMER\",\"actionCode\":\"UPDATE\",\"belongCode\":[]},"
                + "{\"functionCode\":\"F_CUSTOMER\",\"actionCode\":\"TRANSFER\",\"belongCode\":[]},"
                + "{\"functionCode\":\"F_SCHEDULE\",\"actionCode\":\"REVOKE\",\"belongCode\":[\"E10003\"]},"
                + "{\"functionCode\":\"F_SCHEDULE\",\"actionCode\":\"REVOKE\",\"belongCode\":[\"E10001\"]}]}", 7)
                .getJSONObject("data").getJSONArray("data");
        assertTrue(rights.getJSONObject(0).getBoolean("F_CUSTOMER-UPDATE"));
        // The role lacks TRANSFER, so it answers false even with no owner given.
        assertFalse(rights.getJSONObject(1).getBoolean("F_CUSTOMER-TRANSFER"));
        assertTrue(rights.getJSONObject(2).getBoolean("F_SCHEDULE-REVOKE"));
        assertFalse(rights.getJSONObject(3).getBoolean("F_SCHEDULE-REVOKE"));
        // the action's scope, and none for an action the role lacks
        JSONArray scopes = call(webView, "biz.enterprise.getScope", "{\"functionCode\":\"F_SCHEDULE\",\"actionCode\":\"REVOKE\"}", 8)
                .getJSONObject("data").getJSONArray("data");
        assertEquals(1, scopes.length());
        // The action's scope is answered as the single department set above.
        assertEquals("D110", scopes.getJSONObject(0).getString("depCode"));
        assertEquals(0, call(webView, "biz.enterprise.getScope", "{\"functionCode\":\"F_CUSTOMER\",\"actionCode\":\"TRANSFER\"}", 9)
                .getJSONObject("data").getJSONArray("data").length());

        // the work report: the page sets its kind, the user writes the items, the page reads them; a new kind starts empty
        String kind = "日报" + System.nanoTime();
        assertTrue(call(webView, "biz.enterprise.appointTemplate", "{\"params\":{\"ioType\":\"set\",\"type\":\"" + kind + "\"}}", 10)
                .getBoolean("success"));
        // The report screen is opened directly; the items the user saves there are read back by
        // the page below.
        com.talnodex.visit.activity.WorkReportContentActivity report = SignedInApp.open(com.talnodex.visit.activity.WorkReportContentActivity.class,
                new Intent(page, com.talnodex.visit.activity.WorkReportContentActivity.class)).get();
        ((EditText) report.findViewById(R.id.et_item_name)).setText("拜访");
        ((EditText) report.findViewById(R.id.et_item_value)).setText("3家");
        report.findViewById(R.id.tv_biz_ok).performClick();
        idle();
        JSONObject written = call(webView, "biz.enterprise.appointTemplate", "{\"params\":{\"ioType\":\"get\"}}", 11).getJSONObject("data");
        assertEquals(kind, written.getString("type"));
        assertEquals("3家", written.getJSONArray("data").getJSONObject(0).getString("value"));
        // Setting a new kind leaves it with no items, and a get without ioType answers that empty
        // list.
        call(webView, "biz.enterprise.appointTemplate", "{\"params\":{\"ioType\":\"set\",\"type\":\"周报\"}}", 12);
        assertEquals(0, call(webView, "biz.enterprise.appointTemplate", "{\"params\":{}}", 13).getJSONObject("data").getJSONArray("data").length());

        // the server-update notice shows and its button closes it
        assertTrue(call(webView, "device.geolocation.alertUpdateInfo", null, 14).getBoolean("success"));
        Dialog notice = ShadowDialog.getLatestDialog();
        // The server-state dialog is shown, and its confirm closes it.
        assertTrue(notice instanceof com.talnodex.serverstate.widget.ServerStateDialog && notice.isShowing());
        notice.findViewById(R.id.tv_server_state_confirm).performClick();
        assertFalse(notice.isShowing());

        // the seat check: 3 of 6 used warns with the count and the limit in their places
        app.server.getStore().findFirst("enterprises", "entCode", "ENT001").addProperty("maxEmployeeNum", 6);
        send(webView, "biz.enterprise.checkEmpLimit", null, 16);
        // Waits for a dialog other than the server notice to become the latest.
        Dialog warning = SignedInApp.await(() -> ShadowDialog.getLatestDialog() != notice ? ShadowDialog.getLatestDialog() : null, 15000);
        assertEquals(page.getString(R.string.qiyerenshujijiangdadaoshangxian_, "3", "6"),
                ((TextView) warning.findViewById(R.id.message_other_tv)).getText().toString());
        warning.findViewById(R.id.btn_cancel_dialog).performClick();
        assertFalse(warning.isShowing());
    }

    /** Opens the screen the page started for a result, and hands what it returns back to the page. */
    private static <T extends android.app.Activity> T openForResult(PluginActivity page, Class<T> screen, Intent[] opened) {
        opened[0] = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), opened[0].getComponent().getClassName());
        return SignedInApp.open(screen, opened[0]).get();
    }

    private static void handBack(PluginActivity page, Intent opened, android.app.Activity screen) {
        // The screen must already be finishing, so its result is final when handed back.
        assertTrue(screen.isFinishing());
        shadowOf(page).receiveResult(opened, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    @Test
    public void aPagesSmallPickersChooseOptionsAColleagueATemplateAndRolesAndRestoreAColleague() throws Exception {
        PluginActivity page = openPage();
        WebView webView = (WebView) page.findViewById(R.id.webview);
        Intent[] opened = new Intent[1];

        // chosen: the page's options, two of them picked
        send(webView, "biz.util.chosen", "{\"multiple\":\"1\",\"source\":[{\"key\":\"a\",\"value\":\"陈列\"},"
                + "{\"key\":\"b\",\"value\":\"促销\"},{\"key\":\"c\",\"value\":\"补货\"}]}", 1);
        com.talnodex.activity.MultiChosenActivity chosen = openForResult(page, com.talnodex.activity.MultiChosenActivity.class, opened);
        ListView options = chosen.findViewById(R.id.lv_choice);
        assertEquals(3, options.getAdapter().getCount());
        // Ticks the second and third options, so the answer holds two entries and entry 1 is the
        // third option.
        options.setItemChecked(1, true);
        options.setItemChecked(2, true);
        chosen.findViewById(R.id.btn_choice_confirm).performClick();
        handBack(page, opened[0], chosen);
        JSONArray picked = answer(webView, 1).getJSONObject("data").getJSONArray("data");
        assertEquals(2, picked.length());
        assertEquals("补货", picked.getJSONObject(1).getString("value"));

        // search: a colleague found by name
        send(webView, "biz.enterprise.search", "{}", 2);
        com.talnodex.search.DataSearchActivity search = openForResult(page, com.talnodex.search.DataSearchActivity.class, opened);
        ((EditText) search.findViewById(R.id.et_biz_search)).setText("李");
        // The first row of the filtered search results is tapped.
        shadowOf((ListView) search.findViewById(R.id.lv_biz_list)).performItemClick(0);
        handBack(page, opened[0], search);
        JSONObject found = answer(webView, 2).getJSONObject("data").getJSONArray("data").getJSONObject(0);
        assertEquals("E10002", found.getString("code"));
        assertEquals("李四", found.getString("name"));

        // selectTemplate: the chooser lists the page's kind and hands the tapped template back
        send(webView, "biz.template.selectTemplate", "{\"templateType\":\"log\"}", 3);
        com.talnodex.plugin.template.SelectTemplateActivity templates =
                openForResult(page, com.talnodex.plugin.template.SelectTemplateActivity.class, opened);
        ListView list = templates.findViewById(R.id.template_listview);
        // the list loads on the pull-to-refresh that the screen starts a moment after it opens
        com.talnodex.db.entity.Template first = SignedInApp.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return list.getAdapter() != null && list.getAdapter().getCount() > 0
                    ? (com.talnodex.db.entity.Template) list.getAdapter().getItem(0) : null;
        }, 15000);
        assertNotNull(first);
        shadowOf(list).performItemClick(0);
        handBack(page, opened[0], templates);
        JSONObject template = answer(webView, 3).getJSONObject("data");
        assertEquals(first.getTemplateId(), template.getString("templateId"));
        assertEquals("log", template.getString("templateType"));

        // roleEdit: the colleague's roles saved on the server; without a colleague nothing opens
        send(webView, "biz.enterprise.roleEdit", "{\"code\":\"E10003\",\"roleList\":[{\"roleId\":\"R_SALES\",\"roleName\":\"销售\","
                + "\"isDefault\":\"0\"}]}", 4);
        com.talnodex.im.view.activity.RoleEditActivity roles = openForResult(page, com.talnodex.im.view.activity.RoleEditActivity.class, opened);
        ListView candidates = roles.findViewById(R.id.candidate_roles);
        // The candidate roles must load before save, or there would be nothing to save.
        assertNotNull(SignedInApp.await(() -> candidates.getAdapter().getCount() > 0 ? candidates : null, 15000));
        roles.findViewById(R.id.tv_save).performClick();
        assertNotNull(SignedInApp.await(() -> roles.isFinishing() ? roles : null, 15000));
        handBack(page, opened[0], roles);
        // status "1" tells the page the roles were saved.
        assertEquals("1", answer(webView, 4).getJSONObject("data").getString("status"));
        // Drains earlier for-result starts so the next check sees only what the call without a
        // code starts.
        while (shadowOf(page).getNextStartedActivityForResult() != null) {
            // the screens opened before (the page itself, from the work page) are looked past
        }
        send(webView, "biz.enterprise.roleEdit", "{\"roleList\":[]}", 5);
        // No code means no screen is started.
        assertEquals(null, shadowOf(page).getNextStartedActivityForResult());

        // employeeRestore and employeeRecovery: the colleague's card asks to confirm and hands the page's arguments back
        send(webView, "biz.enterprise.employeeRestore", "{\"arguments\":{\"empCode\":\"E10003\",\"reason\":\"返岗\"}}", 6);
        com.talnodex.activity.ContactInfoActivity restore = openForResult(page, com.talnodex.activity.ContactInfoActivity.class, opened);
        assertEquals("王五", ((TextView) restore.findViewById(R.id.tv_contact_name)).getText().toString());
        restore.findViewById(R.id.btn_contact_confirm).performClick();
        handBack(page, opened[0], restore);
        // The confirmed card answers with the page's own arguments, including the reason.
        assertEquals("返岗", answer(webView, 6).getJSONObject("data").getString("reason"));
        send(webView, "biz.enterprise.employeeRecovery", "{\"arguments\":{\"code\":\"E10002\"}}", 7);
        com.talnodex.activity.ContactInfoActivity recovery = openForResult(page, com.talnodex.activity.ContactInfoActivity.class, opened);
        assertEquals("李四", ((TextView) recovery.findViewById(R.id.tv_contact_name)).getText().toString());
        recovery.onBackPressed();
        handBack(page, opened[0], recovery);
        // Backing out of the card answers the user-cancelled error code.
        assertEquals(JsBridge.ERROR_USER_CANCELLED, answer(webView, 7).getString("errorCode"));
    }

    /** Waits for the page's answer to that call (uploads answer from the network's thread). */
    private static JSONObject awaitAnswer(WebView webView, int callbackId) throws Exception {
        // Polls for up to 30000 ms for the script answering this callback, then parses it with
        // answer.
        String prefix = JsBridge.JS_OBJECT + "._handleResponse(" + callbackId + ",";
        assertNotNull(SignedInApp.await(() -> {
            String last = shadowOf(webView).getLastEvaluatedJavascript();
            return last != null && last.contains(prefix) ? last : null;
        }, 30000));
        return answer(webView, callbackId);
    }

    // Writes a small real JPEG into the page's cache folder and returns it.
    private static java.io.File picture(PluginActivity page, String name) throws Exception {
        java.io.File picture = new java.io.File(page.getCacheDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(32, 24, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return picture;
    }

    /** The stand-in holds the uploaded file at that address. */
    private static void assertUploaded(String url) throws Exception {
        // A relative address is made absolute with AppConfig before it is fetched.
        String address = url.startsWith("http") ? url : com.talnodex.config.AppConfig.toPublicUrl(url);
        java.net.HttpURLConnection fetch = (java.net.HttpURLConnection) new java.net.URL(address).openConnection();
        assertEquals(address, 200, fetch.getResponseCode());
    }

    @Test
    public void aPagesOtherUploadsTakeTheirPicturesFromTheCameraOrAlbumAndItsVoiceInputAnswersTheText() throws Exception {
        PluginActivity page = openPage();
        WebView webView = (WebView) page.findViewById(R.id.webview);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);

        // uploadImage: the album's two pictures are uploaded, their addresses answered; cancelling the source is told
        send(webView, "biz.util.uploadImage", "{\"size\":2}", 1);
        // Item 1 of the source dialog is the album; the call's size reaches the picker as
        // MOST_IMAGE_NUM.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult album = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(com.talnodex.picselect.ImageSelectorActivity.class.getName(), album.intent.getComponent().getClassName());
        assertEquals(2, album.intent.getIntExtra("MOST_IMAGE_NUM", 0));
        shadowOf(page).receiveResult(album.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("all_path",
                new String[]{picture(page, "a.jpg").getAbsolutePath(), picture(page, "b.jpg").getAbsolutePath()}));
        // Uploaded addresses come back as one string joined with semicolons.
        String[] urls = awaitAnswer(webView, 1).getJSONObject("data").getString("url").split(";");
        assertEquals(2, urls.length);
        assertUploaded(urls[1]);
        send(webView, "biz.util.uploadImage", "{\"size\":2}", 2);
        // Cancelling the source dialog answers the user-cancelled error code.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(JsBridge.ERROR_USER_CANCELLED, answer(webView, 2).getString("errorCode"));

        // uploadAvatarImage: the cropped picture is uploaded; a crop without a picture fails
        send(webView, "biz.util.uploadAvatarImage", "{}", 3);
        ShadowActivity.IntentForResult avatar = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(com.talnodex.usercenter.activity.SelectPhotoActivity.class.getName(), avatar.intent.getComponent().getClassName());
        shadowOf(page).receiveResult(avatar.intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra("cutPic", picture(page, "head.jpg").getAbsolutePath()));
        assertUploaded(awaitAnswer(webView, 3).getJSONObject("data").getJSONObject("data").getString("url"));
        send(webView, "biz.util.uploadAvatarImage", "{}", 4);
        avatar = shadowOf(page).getNextStartedActivityForResult();
        // A crop result without cutPic fails with the unknown-error code.
        shadowOf(page).receiveResult(avatar.intent, android.app.Activity.RESULT_OK, new Intent());
        idle();
        assertEquals("ERROR_UNKOWN_ERROR", answer(webView, 4).getString("errorCode"));

        // selectLocalFileContinuous from the camera: the shots are kept as local files for the page, the camera's own copies dropped
        send(webView, "biz.util.selectLocalFileContinuous", "{\"source\":[\"camera\"],\"size\":3}", 5);
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(com.talnodex.camera.ContinuousCameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        // The call's size reaches the camera as count.
        assertEquals(3, camera.intent.getIntExtra("count", 0));
        java.io.File shot = picture(page, "shot.jpg");
        shadowOf(page).receiveResult(camera.intent, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("resultlist", new java.util.ArrayList<>(java.util.Collections.singletonList(shot.getAbsolutePath()))));
        JSONObject kept = awaitAnswer(webView, 5).getJSONObject("data").getJSONArray("data").getJSONObject(0);
        assertEquals("image", kept.getString("fileType"));
        assertTrue(new java.io.File(kept.getString("filePath")).exists());
        // The shot is kept as a local file for the page and the camera's own copy is deleted.
        assertFalse(shot.exists());

        // uploadMultiImageWithText from the album, continuousUploadImageFromCameraWithText and seniorExamine.getPhoto from the camera: each uploads
        send(webView, "biz.util.uploadMultiImageWithText", "{\"size\":1,\"isMark\":0}", 6);
        // Waits for the source dialog to show before choosing the album.
        AlertDialog source = SignedInApp.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing() ? ShadowAlertDialog.getLatestAlertDialog() : null, 15000);
        shadowOf(source).clickOnItem(1);
        album = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).receiveResult(album.intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra("all_path", new String[]{picture(page, "c.jpg").getAbsolutePath()}));
        assertUploaded(awaitAnswer(webView, 6).getJSONObject("data").getString("url"));
        send(webView, "biz.util.continuousUploadImageFromCameraWithText", "{\"size\":1,\"isMark\":0}", 7);
        camera = SignedInApp.await(() -> shadowOf(page).getNextStartedActivityForResult(), 15000);
        assertEquals(com.talnodex.camera.ContinuousCameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        shadowOf(page).receiveResult(camera.intent, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra("resultlist",
                new java.util.ArrayList<>(java.util.Collections.singletonList(picture(page, "d.jpg").getAbsolutePath()))));
        assertUploaded(awaitAnswer(webView, 7).getJSONObject("data").getString("url"));
        send(webView, "seniorExamine.getPhoto", "{\"type\":0,\"size\":1}", 8);
        camera = SignedInApp.await(() -> shadowOf(page).getNextStartedActivityForResult(), 15000);
        // The camera screen cancelled answers the user-cancelled error code.
        shadowOf(page).receiveResult(camera.intent, android.app.Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(JsBridge.ERROR_USER_CANCELLED, answer(webView, 8).getString("errorCode"));

        // voiceInput: the screen opens on the field's text and the spoken or typed text goes back
        send(webView, "biz.util.voiceInput", "{\"text\":\"门店\"}", 9);
        Intent[] opened = new Intent[1];
        com.talnodex.activity.H5VocoiceInputActivity voice = openForResult(page, com.talnodex.activity.H5VocoiceInputActivity.class, opened);
        EditText content = voice.findViewById(R.id.et_voice_input_content);
        assertEquals("门店", content.getText().toString());
        content.setText("门店货架已补齐");
        voice.findViewById(R.id.btn_voice_input_confirm).performClick();
        handBack(page, opened[0], voice);
        assertEquals("门店货架已补齐", answer(webView, 9).getJSONObject("data").getString("data"));
    }

    private static com.talnodex.lib_map.entity.Poi poi(String name, String address, String province, String city, String district) {
        com.talnodex.lib_map.entity.Poi poi = new com.talnodex.lib_map.entity.Poi();
        poi.setName(name);
        poi.setAddress(address);
        // Every place gets the same GCJ-02 coordinates.
        poi.setMapPoint(new com.talnodex.lib_map.entity.MapPoint(30.2741, 120.1551, com.talnodex.lib_map.type.CoordinateSystem.GCJ02));
        poi.setProvinceName(province);
        poi.setCityName(city);
        poi.setDistrictName(district);
        return poi;
    }

    /** Taps the row of that name once the list shows it. */
    private static void tapRow(ListView list, String name) throws Exception {
        // Waits until an item's text equals the name, since each level loads after the previous
        // tap.
        Integer row = SignedInApp.await(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (name.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                    return i;
                }
            }
            return null;
        }, 15000);
        shadowOf(list).performItemClick(row);
    }

    @Test
    public void aPagesMapCallsPickAPlaceOrACityShowAnAddressReadTheCheckInPointAndOpenATrack() throws Exception {
        PluginActivity page = openPage();
        WebView webView = (WebView) page.findViewById(R.id.webview);
        Intent[] opened = new Intent[1];

        // search: the place found on the map, its position in GPS coordinates
        send(webView, "device.geolocation.search", "{}", 1);
        ShadowActivity.IntentForResult map = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(com.talnodex.customer.page.map.customermap.CustomerMapActivity.class.getName(), map.intent.getComponent().getClassName());
        shadowOf(page).receiveResult(map.intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra("result_poi", poi("西湖文化广场", "杭州市下城区中山北路", "浙江省", "杭州市", "下城区")));
        JSONObject found = answer(webView, 1).getJSONObject("data");
        assertEquals("西湖文化广场", found.getString("locationName"));
        double lat = Double.parseDouble(found.getJSONObject("locationCoordinate").getString("lat"));
        // The answer's latitude must differ from the GCJ-02 input by more than 0.0001 and less
        // than 0.01, showing it was converted to GPS coordinates.
        assertTrue(String.valueOf(lat), Math.abs(lat - 30.2741) > 0.0001 && Math.abs(lat - 30.2741) < 0.01);

        // selectLcation: opened on the page's place, the picked place and its city path answered; backing out is told
        send(webView, "biz.util.selectLcation", "{\"params\":{\"poiInfo\":{\"name\":\"华联超市\",\"address\":\"杭州市文三路\","
                + "\"latitude\":\"30.28\",\"longitude\":\"120.13\"},\"cityList\":[\"浙江省\",\"杭州市\",\"西湖区\"]}}", 2);
        map = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("华联超市", ((com.talnodex.lib_map.entity.Poi) map.intent.getParcelableExtra("poi")).getName());
        // The map opens on the page's place and on the second entry of cityList as its city.
        assertEquals("杭州市", map.intent.getStringExtra("city"));
        shadowOf(page).receiveResult(map.intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra("result_poi", poi("华联超市(文三店)", "杭州市文三路100号", "浙江省", "杭州市", "西湖区")));
        JSONObject place = answer(webView, 2).getJSONObject("data");
        assertEquals("华联超市(文三店)", place.getJSONObject("poiInfo").getString("name"));
        assertEquals("[\"浙江省\",\"杭州市\",\"西湖区\"]", place.getJSONArray("cityList").toString());
        send(webView, "biz.util.selectLcation", "{\"params\":{\"poiInfo\":{},\"cityList\":[]}}", 3);
        map = shadowOf(page).getNextStartedActivityForResult();
        // With an empty cityList no city is passed.
        assertEquals(null, map.intent.getStringExtra("city"));
        shadowOf(page).receiveResult(map.intent, android.app.Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(JsBridge.ERROR_USER_CANCELLED, answer(webView, 3).getString("errorCode"));

        // openAddress: the customer's point on the map; back on the page, it is answered
        send(webView, "biz.util.openAddress", "{\"params\":{\"name\":\"华联超市\",\"address\":\"杭州市文三路\","
                + "\"latitude\":\"30.28\",\"longitude\":\"120.13\"}}", 4);
        map = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(com.talnodex.customer.page.map.mappoint.CustomerMapPointActivity.class.getName(), map.intent.getComponent().getClassName());
        assertEquals(30.28, map.intent.getDoubleExtra("latitude", 0), 0.0001);
        shadowOf(page).receiveResult(map.intent, android.app.Activity.RESULT_CANCELED, null);
        idle();
        // Closing the map answers success, whatever the result code.
        assertTrue(answer(webView, 4).getBoolean("success"));
        // a customer without coordinates: no map, the page is told its argument is bad
        send(webView, "biz.util.openAddress", "{\"params\":{\"name\":\"华联超市\",\"latitude\":\"\",\"longitude\":\"\"}}", 40);
        // Empty coordinates are refused and no map opens.
        assertEquals(JsBridge.ERROR_BAD_ARGUMENT, answer(webView, 40).getString("errorCode"));

        // selectCity: province, city and district walked down in the area picker
        send(webView, "biz.util.selectCity", "{\"params\":[\"上海市\",\"\",\"\"]}", 5);
        com.talnodex.deprecated._customernew.activity.ProCityAreaCasCadeActivity areas =
                openForResult(page, com.talnodex.deprecated._customernew.activity.ProCityAreaCasCadeActivity.class, opened);
        // The page's province reaches the area picker as its starting province.
        assertEquals("上海市", opened[0].getStringExtra("province"));
        ListView areaList = areas.findViewById(R.id.lv_area);
        tapRow(areaList, "浙江省");
        tapRow(areaList, "杭州市");
        tapRow(areaList, "西湖区");
        handBack(page, opened[0], areas);
        JSONObject city = answer(webView, 5).getJSONObject("data");
        assertEquals("浙江省", city.getString("provinceName"));
        assertEquals("西湖区", city.getString("districtName"));

        // getLocationById: the check-in screen's confirmed point, once, with its distance from the phone
        com.talnodex.activity.InitiativeLocationActivity checkIn = SignedInApp.open(com.talnodex.activity.InitiativeLocationActivity.class,
                new Intent(page, com.talnodex.activity.InitiativeLocationActivity.class)).get();
        View confirm = checkIn.findViewById(R.id.btn_location_confirm);
        assertNotNull(SignedInApp.await(() -> confirm.isEnabled() ? confirm : null, 15000));
        confirm.performClick();
        assertTrue(checkIn.isFinishing());
        // The check-in screen's confirmed point is answered with a distance from the phone.
        JSONObject point = call(webView, "biz.util.getLocationById", "{}", 6).getJSONObject("data");
        assertEquals(standin.location.RunLocation.getLatitude(), point.getDouble("latitude"), 0.01);
        assertTrue(point.has("distance"));
        // Reading the point clears it, so it is answered only once.
        assertEquals(null, com.talnodex.activity.InitiativeLocationActivity.pointInfo);

        // OpenTrajectoryList: a colleague's track over the page's time range
        assertTrue(call(webView, "biz.util.OpenTrajectoryList", "{\"params\":{\"empCode\":\"E10003\",\"startTime\":\"2026-12-01 08:00\","
                + "\"endTime\":\"2026-12-01 18:00\"}}", 7).getBoolean("success"));
        Intent track = shadowOf(page).getNextStartedActivity();
        assertEquals(com.talnodex.report.module.location.PersonTracHistoryActivity.class.getName(), track.getComponent().getClassName());
        assertEquals("E10003", track.getStringExtra("empCode"));
        // The page's time range is passed through as given, flagged as a range.
        assertEquals("2026-12-01 18:00", track.getStringExtra("endTime"));
        assertTrue(track.getBooleanExtra("isTimeRange", false));
    }

    // Cache keys of the visit report, removed in the finally block so later tests do not see this
    // visit's cached state.
    private static final String[] VISIT_REPORT_KEYS = {"schedule_report_cache_customer_detail", "schedule_report_cache_visit_record_detail",
            "schedule_report_catche_scheduleentity", "schedule_report_cache_data", "schedule_report_cache_visit_record_is_visiting",
            "schedule_report_cache_visit_record_is_current_time"};

    @Test
    public void aVisitReportPageOpenedFromTheVisitDetailReadsItsVisitEndsItReportsItAndOpensItsMapSettingsAndApproval() throws Exception {
        // S1003 is being visited: started at the customer 501
        com.google.gson.JsonObject s1003 = app.server.getStore().findFirst("schedules", "scheduleId", "S1003");
        // The schedule is marked as being visited by the signed-in user since ten minutes ago
        // (600000 ms).
        s1003.add("visitRecord", new com.google.gson.JsonParser().parse("{\"startInfo\":{\"empCode\":\"E10001\",\"happenTime\":"
                + (System.currentTimeMillis() - 600000) + "}}"));
        // attendance is closed: ending the visit asks for its place alone, with no clocking
        app.server.getStore().put("attendOpenInfo", new com.google.gson.JsonObject());
        MainFragmentActivity main = app.signIn("13800000001").get();
        // the visit's card opens its detail
        com.talnodex.im.smartmessage.card.CardFactoryRegistry.getInstance().createCard(com.talnodex.im.smartmessage.model.entity.IMCardEntity
                .createFromJson("{\"type\":49,\"content\":{\"detailId\":\"S1003\",\"ext\":{\"exeScheduleId\":\"X1003\"}}}")).onClick(main);
        Intent detailIntent = SignedInApp.awaitStarted(com.talnodex.visit.activity.VisitDetailActivityNew.class, 15000);
        assertNotNull(detailIntent);
        com.talnodex.visit.activity.VisitDetailActivityNew detail =
                SignedInApp.open(com.talnodex.visit.activity.VisitDetailActivityNew.class, detailIntent).get();
        TextView oper = detail.findViewById(R.id.detail_oper2);
        // Waits for the detail's operation label to read as the report action, showing the visit
        // has loaded.
        assertNotNull(SignedInApp.await(() -> detail.getString(R.string.huibaogongzuo).equals(oper.getText().toString()) ? oper : null, 20000));
        // the customer is loaded once the visit's start and end row opens the location report
        View startEnd = detail.findViewById(R.id.ll_visit_start_end_layout);
        // Tapped on each poll until the location report starts, which happens once the customer
        // has loaded.
        assertNotNull(SignedInApp.await(() -> {
            startEnd.performClick();
            return nextStarted(com.talnodex.visit.locationreport.VisitLocationReportActivity.class);
        }, 20000));

        // 汇报工作: the report's template page opens on a draft of the visit
        detail.findViewById(R.id.ll_oper2).performClick();
        Intent reportIntent = SignedInApp.awaitStarted(PluginActivity.class, 15000);
        assertNotNull(reportIntent);
        // The report page's address carries the draft id that the later save uses.
        String draftId = android.net.Uri.parse(reportIntent.getStringExtra("url")).getQueryParameter("draftId");
        PluginActivity page = SignedInApp.open(PluginActivity.class, reportIntent).get();
        idle();
        WebView webView = (WebView) page.findViewById(R.id.webview);
        Intent[] opened = new Intent[1];
        try {
            assertEquals("回访永辉超市", call(webView, "biz.util.getScheduleById", "{\"id\":\"S1003\"}", 1).getJSONObject("data").getString("name"));
            assertEquals("E10001", call(webView, "biz.data.getVisitRecord", "{}", 2).getJSONObject("data").getJSONObject("data")
                    .getJSONObject("visitRecord").getJSONObject("startInfo").getString("empCode"));

            // openMap: the visit's location report opens, the visit still running
            send(webView, "biz.map.openMap", "{}", 3);
            Intent report = shadowOf(page).getNextStartedActivityForResult().intent;
            assertEquals(com.talnodex.visit.locationreport.VisitLocationReportActivity.class.getName(), report.getComponent().getClassName());
            // The location report opens with the visit still running.
            assertTrue(report.getBooleanExtra("visiting", false));

            // closeVisit: the place picked to end the visit is submitted; the ended visit comes back to the page
            send(webView, "biz.data.closeVisit", "{\"detailId\":1003}", 4);
            ShadowActivity.IntentForResult end = SignedInApp.await(() -> shadowOf(page).getNextStartedActivityForResult(), 15000);
            assertEquals(com.talnodex.visit.activity.StartOrEndVisitLocationActivity.class.getName(), end.intent.getComponent().getClassName());
            // The numeric detailId reaches the place screen as the string "1003".
            assertEquals("1003", end.intent.getStringExtra("param_extra"));
            com.talnodex.dao.PointInfo there = new com.talnodex.dao.PointInfo();
            there.setLatitude(30.2801);
            there.setLongitude(120.1302);
            there.setAddress("杭州市文三路100号");
            shadowOf(page).receiveResult(end.intent, android.app.Activity.RESULT_OK,
                    new Intent().putExtra("pointInfo", there).putExtra("param_extra", "1003"));
            JSONObject ended = awaitAnswer(webView, 4).getJSONObject("data").getJSONObject("data").getJSONObject("visitRecord");
            assertEquals("杭州市文三路100号", ended.getJSONObject("endInfo").getJSONObject("poiInfo").getString("address"));
            // The test server's schedule now records the visit's end.
            assertTrue(s1003.getAsJsonObject("visitRecord").has("endInfo"));
            // backing out of the place picker is told
            send(webView, "biz.data.closeVisit", "{\"detailId\":1003}", 5);
            end = SignedInApp.await(() -> shadowOf(page).getNextStartedActivityForResult(), 15000);
            shadowOf(page).receiveResult(end.intent, android.app.Activity.RESULT_CANCELED, null);
            idle();
            assertEquals(JsBridge.ERROR_USER_CANCELLED, answer(webView, 5).getString("errorCode"));

            // the report submitted: the schedule is reported, and the visit detail reloads it and tells its list on leaving
            send(webView, "biz.template.saveDetail2", "{\"submit\":\"1\",\"templateType\":\"visit\",\"draftId\":\"" + draftId
                    + "\",\"data\":{\"templateId\":\"201\",\"content\":{\"summary\":\"补货完成\"}}}", 8);
            assertEquals("1", awaitAnswer(webView, 8).getJSONObject("data").getString("data"));
            // The server marks the schedule reported.
            assertEquals("1", s1003.get("reportStatus").getAsString());
            String supplement = detail.getString(R.string.buchonggongzuohuibao);
            // Once the report is submitted, the detail reloads and its label changes to the
            // supplementary report action.
            assertNotNull(SignedInApp.await(() -> supplement.equals(oper.getText().toString()) ? oper : null, 20000));
            detail.onBackPressed();
            // Leaving the detail sets result code 1005 for its list.
            assertEquals(1005, shadowOf(detail).getResultCode());
        } finally {
            for (String key : VISIT_REPORT_KEYS) {
                com.talnodex.data.CacheManager.getInstance().remove(key);
            }
        }

        // openScheduleCtrl: the schedule settings chosen on their screen
        send(webView, "biz.util.openScheduleCtrl", "{}", 6);
        com.talnodex.visit.activity.ScheduleManageSettingActivity settings =
                openForResult(page, com.talnodex.visit.activity.ScheduleManageSettingActivity.class, opened);
        ((android.widget.CompoundButton) settings.findViewById(R.id.sw_record_start_end_info)).setChecked(true);
        ((android.widget.CompoundButton) settings.findViewById(R.id.sw_record_report_start_loc)).setChecked(false);
        settings.findViewById(R.id.tv_biz_ok).performClick();
        handBack(page, opened[0], settings);
        JSONObject chosen = answer(webView, 6).getJSONObject("data").getJSONObject("data");
        // The chosen switches are answered as these codes.
        assertEquals("2", chosen.getString("hasTimer"));
        assertEquals("0", chosen.getString("hasLocation"));

        // toExamineDeatil: the approval opens and the page closes itself
        assertTrue(call(webView, "seniorExamine.toExamineDeatil", "{\"id\":\"AP1\",\"closeNowPage\":true}", 7).getBoolean("success"));
        Intent approval = null;
        for (Intent started : startedIntents(page)) {
            if (com.talnodex.approval.detail.view.ApprovalDetailActivity.class.getName().equals(started.getComponent().getClassName())) {
                approval = started;
            }
        }
        assertEquals("AP1", approval.getStringExtra("approvalId"));
        // closeNowPage finishes the page after the approval opens.
        assertTrue(page.isFinishing());
    }

    /** Keeps the pages a WebView is asked to load, so a test can find one loaded off-screen and finish it as the WebView would. */
    @Implements(WebView.class)
    public static class OffScreenPages extends ShadowWebView {
        /**
         * Shared by every WebView in the test; the copy-on-write list lets a lookup iterate while
         * another load adds to it.
         */
        static final java.util.List<WebView> LOADED = new java.util.concurrent.CopyOnWriteArrayList<>();
        @RealObject
        private WebView real;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // The shadow's own loadUrl keeps the last loaded URL that loaded() matches against.
            super.loadUrl(url);
            LOADED.add(real);
        }

        /**
         * Returns the first recorded WebView whose last loaded URL is this one, or null.
         */
        static WebView loaded(String url) {
            for (WebView view : LOADED) {
                if (url.equals(shadowOf(view).getLastLoadedUrl())) {
                    return view;
                }
            }
            return null;
        }
    }

    /** The phone's print service (the test machine has none): keeps each job's name and paper. */
    @Implements(android.print.PrintManager.class)
    public static class PrintJobs {
        static final java.util.List<String> JOBS = new java.util.concurrent.CopyOnWriteArrayList<>();

        @Implementation
        protected android.print.PrintJob print(String name, android.print.PrintDocumentAdapter adapter,
                                               android.print.PrintAttributes attributes) {
            // Each job is kept as its name and paper id; no real print job is returned.
            JOBS.add(name + " " + attributes.getMediaSize().getId());
            return null;
        }
    }

    @Test
    public void aPagesPrintLoadsItsFileOffScreenAndOnceLoadedHandsItToThePrintServiceOnTheSetPaper() throws Exception {
        PluginActivity page = openPage();
        WebView webView = (WebView) page.findViewById(R.id.webview);
        // Both static lists are cleared first, so only this test's loads and jobs are seen.
        OffScreenPages.LOADED.clear();
        PrintJobs.JOBS.clear();
        try {
            // a file at an address is loaded as given; nothing is printed before it has loaded
            String file = app.server.getHost() + "h5/print/order-7.html";
            send(webView, "biz.util.printHtml", "{\"fileName\":\"" + file + "\",\"data\":{}}", 1);
            WebView hidden = OffScreenPages.loaded(file);
            assertNotNull(hidden);
            // The file loads into a separate WebView that is not attached to any layout.
            assertTrue(hidden != webView && hidden.getParent() == null);
            assertTrue(PrintJobs.JOBS.isEmpty());
            // Nothing prints until the page finishes loading; calling onPageFinished hands it to
            // the print service.
            shadowOf(hidden).getWebViewClient().onPageFinished(hidden, file);
            // Without a paper setting the job goes on A4, named by the file's last segment.
            assertEquals("[order-7.html ISO_A4]", PrintJobs.JOBS.toString());

            // a local file is loaded from the phone; with the small-ticket paper set, the job is on 58 mm paper
            page.getSharedPreferences("print_settings", android.content.Context.MODE_PRIVATE).edit().putInt("print_type", 1).commit();
            String local = new java.io.File(page.getCacheDir(), "receipt.html").getAbsolutePath();
            send(webView, "biz.util.printHtml", "{\"fileName\":\"" + local + "\"}", 2);
            WebView receipt = OffScreenPages.loaded("file://" + local);
            assertNotNull(receipt);
            shadowOf(receipt).getWebViewClient().onPageFinished(receipt, "file://" + local);
            // With print_type 1 the second job uses 58 mm ticket paper.
            assertEquals("[order-7.html ISO_A4, receipt.html ticket_58]", PrintJobs.JOBS.toString());
        } finally {
            OffScreenPages.LOADED.clear();
        }
    }

    @Test
    public void aPagesGetLocateAnswersThePhonesPlaceWithItsRegionAndAFailedFixIsTold() throws Exception {
        PluginActivity page = openPage();
        WebView webView = (WebView) page.findViewById(R.id.webview);

        // the phone's fix, its address (no nearby place is known), and its region
        send(webView, "biz.map.getLocate", null, 1);
        JSONObject place = awaitAnswer(webView, 1);
        assertTrue(place.toString(), place.getBoolean("success"));
        JSONObject data = place.getJSONObject("data");
        assertEquals(standin.location.RunLocation.getAddress(), data.getString("address"));
        assertEquals(standin.location.RunLocation.getLatitude(), data.getDouble("latitude"), 0.01);
        assertEquals(standin.location.RunLocation.getLongitude(), data.getDouble("longitude"), 0.01);
        assertEquals(standin.location.RunLocation.getCity(), data.getString("city"));
        assertEquals(standin.location.RunLocation.getDistrict(), data.getString("district"));

        // no fix to be had: the page is told
        standin.location.RunLocation.setAvailable(false);
        try {
            send(webView, "biz.map.getLocate", null, 2);
            assertEquals(JsBridge.ERROR_UNKOWN_ERROR, awaitAnswer(webView, 2).getString("errorCode"));
        } finally {
            standin.location.RunLocation.setAvailable(true);
        }
    }

    @Test
    public void anApprovalOpenedFromAPageAsksItsPageForTheUserCardWhenShared() throws Exception {
        // the enterprise has the chat module, so the approval's menu offers sharing
        PluginActivity page = openPage();
        WebView webView = (WebView) page.findViewById(R.id.webview);
        startedIntents(page);

        assertTrue(call(webView, "seniorExamine.toExamineDeatil", "{\"id\":\"5003\"}", 1).getBoolean("success"));
        Intent opened = null;
        for (Intent started : startedIntents(page)) {
            if (com.talnodex.approval.detail.view.ApprovalDetailActivity.class.getName().equals(started.getComponent().getClassName())) {
                opened = started;
            }
        }
        assertNotNull(opened);
        com.talnodex.approval.detail.view.ApprovalDetailActivity detail =
                SignedInApp.open(com.talnodex.approval.detail.view.ApprovalDetailActivity.class, opened).get();
        idle();
        WebView approval = (WebView) detail.findViewById(R.id.webview);
        // The approval's own page sets the more icon on the right of the bar, and finishing its
        // load lets the menu show.
        send(approval, "biz.navigation.setRight", "{\"type\":\"icon\",\"value\":[\"more\"]}", 1);
        shadowOf(approval).getWebViewClient().onPageFinished(approval, shadowOf(approval).getLastLoadedUrl());
        idle();

        // share: the approval's page is asked for the user card it shares
        detail.findViewById(R.id.top_right_text).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        View share = menu.findViewById(R.id.tv_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        idle();
        assertFalse(menu.isShowing());
        String script = shadowOf(approval).getLastEvaluatedJavascript();
        // Sharing asks the approval's page for the user card by invoking shareUserCard with no
        // arguments.
        assertTrue(script, script.contains(JsBridge.JS_OBJECT + "._invoke(\"biz.util.shareUserCard\",null,"));
    }
}
