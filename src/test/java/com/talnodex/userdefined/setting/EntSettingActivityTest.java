/*
 * Drives a signed-in app through the enterprise settings and the pages reached from it.
 * SignedInApp holds a local server whose store is seeded with users and applications. Each test
 * signs in with a seeded phone, clicks real views, takes the started Intent from the shadow and
 * reopens it with SignedInApp.open to go on. Asynchronous results are awaited with
 * SignedInApp.await, which gets a lambda and a timeout. Results are checked on screen and in the
 * server store, and tearDown idles the main looper before stopping the app.
 */
package com.talnodex.userdefined.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.talnodex.activity.AddColleagueActionActivity;
import com.talnodex.activity.ApplyNoticeActivity;
import com.talnodex.activity.InviteFriendActivity;
import com.talnodex.im.share.ShareActivity;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.QRCodeActivity;
import com.talnodex.data.UserInfo;
import com.talnodex.im.phone_contact.invite.PhoneContactImportActivity;
import android.provider.ContactsContract;
import org.robolectric.fakes.RoboCursor;
import com.talnodex.permission.PermissionCodes;
import java.util.ArrayList;
import java.util.Arrays;
import com.talnodex.activity.SignedInApp;
import com.talnodex.config.AppConfig;
import com.talnodex.enterprisemanager.activity.InviteColleagueActivity;
import com.talnodex.fragment.PendingDoFragment;
import com.talnodex.user.data.entity.JoinApplyEntity;
import com.talnodex.im.utils.IMNotificationHelper;
import com.talnodex.util.DensityUtil;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginActivity;
import com.talnodex.plugin.js.JsBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Collections;

/**
 * The enterprise settings from the work page: the administrator's rows open their pages, the rights entry
 * carries the server's employee counts, and a plain employee only learns that the page is for administrators; a
 * join application pushed to the administrator is agreed from its notification; inviting friends shares the
 * download link; the department page invites a colleague by phone.
 */
@RunWith(RobolectricTestRunner.class)
public class EntSettingActivityTest {
    /**
     * A new SignedInApp per test, built in setUp, so each test starts from the seeded store.
     */
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() {
        // Runs any tasks still posted to the main thread before the app is stopped.
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    private EntSettingActivity openFromWorkPage(String phone) throws Exception {
        // signIn returns the controller of the main page; get() gives the activity itself.
        MainFragmentActivity main = app.signIn(phone).get();
        // The empty loop body is intended: each call takes one started Intent, so this throws away
        // every Intent queued during sign-in.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        // The settings entry on the work page; the Intent it starts is caught below.
        main.findViewById(R.id.entSettingLayout).performClick();
        // Gives null if EntSettingActivity is not started within 5000 ms, which the next assert
        // catches.
        Intent intent = SignedInApp.awaitStarted(EntSettingActivity.class, 5000);
        assertNotNull(intent);
        return SignedInApp.open(EntSettingActivity.class, intent).get();
    }

    /**
     * A depth-first search that checks a view before its children, and children in index order. It
     * returns the first TextView whose whole text equals the given text, or null.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row titled so and returns the page it opens, or null. */
    private static Intent tapRow(EntSettingActivity page, String title) {
        ((View) withText(page.getWindow().getDecorView(), title).getParent()).performClick();
        // Lets click handlers that were posted to the main thread run before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the click started nothing, which the plain-employee test relies on.
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void theOwnerOpensTheAdministratorPagesAndTheRightsWithTheEmployeeCounts() throws Exception {
        // A seeded account whose enterprise the tests treat as owned by this user.
        EntSettingActivity page = openFromWorkPage("13800000001");
        Intent enterprise = tapRow(page, page.getString(R.string.wodeqiye));
        // The enterprise row opens the plugin page and passes the page address as the "url" extra.
        assertEquals(PluginActivity.class.getName(), enterprise.getComponent().getClassName());
        assertEquals(AppConfig.getMyEnterpriseUrl(), enterprise.getStringExtra("url"));
        // The department row opens the same plugin page with the department management address.
        assertEquals(AppConfig.getDepartmentManageUrl(), tapRow(page, page.getString(R.string.bumenguanli)).getStringExtra("url"));

        // the seed's enterprise has three employees of fifty
        Intent rights = SignedInApp.await(() -> {
            // The click is inside the polled lambda, so it is repeated until one click starts an
            // activity within 10000 ms.
            page.findViewById(R.id.enterprise_right).performClick();
            return shadowOf(page).getNextStartedActivity();
        }, 10000);
        assertNotNull(rights);
        String url = rights.getStringExtra("url");
        // The part of the url from "&currentEmpCount" on must be exactly these two parameters,
        // with the whole url as the failure message. If the marker were missing, indexOf would
        // give -1 and substring would throw.
        assertEquals(url, "&currentEmpCount=3&maxEmpCount=50", url.substring(url.indexOf("&currentEmpCount")));
    }

    @Test
    public void anEmployeeWhoIsNoAdministratorIsToldSo() throws Exception {
        // A seeded employee who is not an administrator.
        EntSettingActivity page = openFromWorkPage("13800000002");
        // The row starts no page for this user.
        assertNull(tapRow(page, page.getString(R.string.wodeqiye)));
        // A toast is shown instead, and it is the latest toast.
        assertEquals(page.getString(R.string.jinqiyeguanliyuankeyichakan), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aJoinApplicationPushedToTheAdministratorIsAgreedFromItsNotification() throws Exception {
        // the seed's application of 周九, waiting
        JsonObject apply = app.server.getStore().findFirst("joinApplies", "telPhone", "13900000009");
        // Signs in and syncs as the administrator before the push arrives.
        app.signInAndSync("13800000001");

        // A command message of type "301" carries the application's JSON in "content",
        // Base64-encoded as UTF-8. NO_WRAP keeps line breaks out of the encoded text.
        EMMessage push = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        push.addBody(new EMCmdMessageBody("cmd"));
        push.setAttribute("type", "301");
        push.setAttribute("id", "");
        push.setAttribute("content", Base64.encodeToString(apply.toString().getBytes("UTF-8"), Base64.NO_WRAP));
        // Passes the message through the chat manager's receive path, as a pushed message would
        // be.
        EMClient.getInstance().chatManager().receiveMessages(Collections.singletonList(push));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls up to 10000 ms for a notification posted under APPLY_NOTIFY_ID.
        Notification notice = SignedInApp.await(() -> shadowOf(manager).getNotification(IMNotificationHelper.APPLY_NOTIFY_ID), 10000);
        assertNotNull(notice);
        // Sending the content intent acts like tapping the notification; the ApplyNoticeActivity
        // it starts is then awaited and opened.
        notice.contentIntent.send();
        ApplyNoticeActivity page = SignedInApp.open(ApplyNoticeActivity.class, SignedInApp.awaitStarted(ApplyNoticeActivity.class, 5000)).get();

        // Looks up the waiting-list fragment by its "notDone" name.
        PendingDoFragment pending = waitingList(page);
        ListView list = (ListView) pending.getView().findViewById(R.id.list_view);
        // Waits until the waiting list has loaded exactly the one application.
        assertNotNull(SignedInApp.await(() -> list.getAdapter().getCount() == 1 ? list : null, 10000));
        // Passing a null convertView builds a fresh row, so its current views can be read.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("周九", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // Agreeing should take the application out of the waiting list and update the store.
        row.findViewById(R.id.btn_agree).performClick();
        assertNotNull(SignedInApp.await(() -> list.getAdapter().getCount() == 0 ? list : null, 10000));
        JsonObject decided = app.server.getStore().findFirst("joinApplies", "telPhone", "13900000009");
        // The stored application is marked state "0" and names the signed-in administrator as the
        // one who acted on it.
        assertEquals("0", decided.get("state").getAsString());
        assertEquals("张三", decided.get("operationAdminName").getAsString());
    }

    @Test
    public void theWaitingApplicationsShowAgainWhenTheScreenIsRebuilt() throws Exception {
        // Here the page is opened directly, without a push.
        app.signInAndSync("13800000001");
        org.robolectric.android.controller.ActivityController<ApplyNoticeActivity> page = SignedInApp.open(ApplyNoticeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApplyNoticeActivity.class));
        // recreate destroys the activity and builds it again, so the fragment is looked up afresh
        // on page.get().
        page.recreate();
        PendingDoFragment pending = waitingList(page.get());
        ListView list = (ListView) pending.getView().findViewById(R.id.list_view);
        // The waiting application is loaded again into the rebuilt list.
        assertNotNull(SignedInApp.await(() -> list.getAdapter().getCount() == 1 ? list : null, 10000));
    }

    @Test
    public void anApplicationAddedAfterAnEmptyWaitingListIsShownAlone() throws Exception {
        app.signInAndSync("13800000001");
        ApplyNoticeActivity page = SignedInApp.open(ApplyNoticeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApplyNoticeActivity.class)).get();
        PendingDoFragment pending = waitingList(page);
        ListView list = (ListView) pending.getView().findViewById(R.id.list_view);
        assertNotNull(SignedInApp.await(() -> list.getAdapter().getCount() == 1 ? list : null, 10000));
        // Keeps the loaded application so it can be added back after the list is emptied.
        JoinApplyEntity zhou = (JoinApplyEntity) list.getAdapter().getItem(0);
        // Empties the list first; addItem must then make the list visible again and show only the
        // added item.
        pending.showItems(new ArrayList<JoinApplyEntity>());
        pending.addItem(zhou);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void inviteFriendsSharesTheDownloadLinkInTheAppOrCopiesIt() throws Exception {
        // A plain employee can also reach invite friends from the work page.
        MainFragmentActivity main = app.signIn("13800000002").get();
        // Throws away the Intents started during sign-in, as in openFromWorkPage.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        main.findViewById(R.id.invitefriendLayout).performClick();
        InviteFriendActivity invite = SignedInApp.open(InviteFriendActivity.class, SignedInApp.awaitStarted(InviteFriendActivity.class, 5000)).get();
        invite.findViewById(R.id.invitebutton).performClick();
        // The latest dialog is the share sheet opened by the invite button.
        android.app.Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.ll_share_to_rcm).performClick();
        // Choosing in-app sharing closes the sheet before the share page starts.
        assertFalse(share.isShowing());
        Intent inApp = SignedInApp.awaitStarted(ShareActivity.class, 5000);
        // The share page gets DensityUtil.shareUrl as its "share_url" extra.
        assertEquals(DensityUtil.shareUrl, inApp.getStringExtra("share_url"));

        // The sheet was closed, so it is opened again for the copy option.
        invite.findViewById(R.id.invitebutton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_copy_url).performClick();
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the same download link on the clipboard.
        assertEquals(DensityUtil.shareUrl, clipboard.getText().toString());
    }

    /** The department page's script asks to add an employee to its department (D110): the invite page it opens. */
    private InviteColleagueActivity openInviteFromDepartmentPage() throws Exception {
        EntSettingActivity page = openFromWorkPage("13800000001");
        PluginActivity departments = SignedInApp.open(PluginActivity.class, tapRow(page, page.getString(R.string.bumenguanli))).get();
        shadowOf(Looper.getMainLooper()).idle();
        // The page's JavaScript interface is fetched by its NATIVE_INTERFACE name from the WebView
        // shadow.
        WebView webView = (WebView) departments.findViewById(R.id.webview);
        Object bridge = shadowOf(webView).getJavascriptInterface(JsBridge.NATIVE_INTERFACE);
        // The method is found by reflection because the bridge's type is not known here.
        // setAccessible allows the call even if that class is not public.
        Method call = bridge.getClass().getMethod("call", String.class, String.class, int.class);
        call.setAccessible(true);
        // Calls the bridge with the action name, a JSON argument naming department D110, and the
        // int 1 as the third argument.
        call.invoke(bridge, "biz.enterprise.employeeAdd", "{\"deptCode\":\"D110\",\"deptName\":\"销售部\"}", 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The invite page is started for a result, so it is taken from the for-result queue.
        return SignedInApp.open(InviteColleagueActivity.class, shadowOf(departments).getNextStartedActivityForResult().intent).get();
    }

    @Test
    public void theDepartmentPageInvitesAColleagueByPhoneOnce() throws Exception {
        // Both passes use the same phone number, so the second request hits an existing invite.
        InviteColleagueActivity invite = openInviteFromDepartmentPage();
        for (String tel : new String[]{"13900000011", "13900000011"}) {
            invite.findViewById(R.id.add_colleague).performClick();
            AddColleagueActionActivity form = SignedInApp.open(AddColleagueActionActivity.class, shadowOf(invite).getNextStartedActivity()).get();
            ((EditText) form.findViewById(com.talnodex.api.R.id.name)).setText("吴十");
            ((EditText) form.findViewById(R.id.tel)).setText(tel);
            // The top-right text submits the form.
            form.findViewById(R.id.top_right_text).performClick();
            // Each pass waits up to 10000 ms for the form to finish before the next one starts.
            assertNotNull(SignedInApp.await(() -> form.isFinishing() ? form : null, 10000));
        }
        // the second time the server says the phone is invited already
        assertEquals(invite.getString(R.string.gaizhanghaoyibeiyaoqing), ShadowToast.getTextOfLatestToast());
        // Only the first request was stored, and it carries the department the script passed in.
        assertEquals(1, app.server.getStore().all("colleagueInvites").size());
        assertEquals("D110", app.server.getStore().all("colleagueInvites").get(0).get("deptCode").getAsString());
    }

    @Test
    public void theInvitePageShowsTheJoinCardAndInvitesAPhoneContactWhoIsNoColleague() throws Exception {
        InviteColleagueActivity invite = openInviteFromDepartmentPage();
        // The QR entry opens the enterprise join card.
        invite.findViewById(R.id.qr_code).performClick();
        QRCodeActivity card = SignedInApp.open(QRCodeActivity.class, shadowOf(invite).getNextStartedActivity()).get();
        assertEquals(UserInfo.getUserInfo().getEntName(), ((TextView) card.findViewById(R.id.tv_qr_ent_name)).getText().toString());
        // The card shows the enterprise code and the department code D110 through the formatted
        // strings.
        assertEquals(card.getString(R.string.qr_code_ent_code, "ENT001"), ((TextView) card.findViewById(R.id.tv_qr_ent_code)).getText().toString());
        assertEquals(card.getString(R.string.qr_code_dept_code, "D110"), ((TextView) card.findViewById(R.id.tv_qr_dept_code)).getText().toString());

        // the phone book: a colleague (李四) and someone new
        RoboCursor phoneBook = new RoboCursor();
        // The cursor has the three phone columns the import page reads: name, number and photo
        // URI.
        phoneBook.setColumnNames(Arrays.asList(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
        // The first row's number belongs to a seeded colleague. The second row's number contains
        // spaces.
        phoneBook.setResults(new Object[][]{{"李四", "13800000002", null}, {"赵六", "139 0000 0021", null}});
        // Queries for the phone content URI now return this cursor.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phoneBook);
        // the user lets the app read the contacts
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionCodes.CONTACTS);
        invite.findViewById(R.id.contact_import).performClick();
        PhoneContactImportActivity contacts = SignedInApp.open(PhoneContactImportActivity.class, shadowOf(invite).getNextStartedActivity()).get();
        ListView list = (ListView) contacts.findViewById(R.id.phone_contact_list);
        // Waits up to 15000 ms for the list to fill.
        assertNotNull(SignedInApp.await(() -> list.getAdapter().getCount() > 0 ? list : null, 15000));
        // Idles once more so any work posted after the first fill has run before counting.
        shadowOf(Looper.getMainLooper()).idle();
        // Only one row remains, because the contact who is already a colleague is left out.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The number is shown with its spaces removed.
        assertEquals("13900000021", ((TextView) row.findViewById(R.id.tel)).getText().toString());

        row.findViewById(R.id.tv_invite).performClick();
        // Waits until the server store holds the invite.
        assertNotNull(SignedInApp.await(() -> app.server.getStore().all("colleagueInvites").isEmpty() ? null : list, 15000));
        String invited = contacts.getString(R.string.yaoqingchenggong);
        // Then waits for the success toast.
        assertNotNull(SignedInApp.await(() -> invited.equals(ShadowToast.getTextOfLatestToast()) ? list : null, 15000));
        JsonObject saved = app.server.getStore().all("colleagueInvites").get(0);
        // The stored invite carries the contact's display name and the department from the page
        // that opened the import.
        assertEquals("赵六", saved.get("userName").getAsString());
        assertEquals("D110", saved.get("deptCode").getAsString());
        // A freshly built row shows the already-invited label and hides the invite button.
        View invitedRow = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, invitedRow.findViewById(R.id.tv_already_invited).getVisibility());
        assertEquals(View.GONE, invitedRow.findViewById(R.id.tv_invite).getVisibility());
    }

    /**
     * Returns the last PendingDoFragment named "notDone" in the fragment manager, or null when
     * there is none.
     */
    private static PendingDoFragment waitingList(ApplyNoticeActivity page) {
        PendingDoFragment pending = null;
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PendingDoFragment && "notDone".equals(((PendingDoFragment) fragment).getFragmentName())) {
                pending = (PendingDoFragment) fragment;
            }
        }
        return pending;
    }
}
