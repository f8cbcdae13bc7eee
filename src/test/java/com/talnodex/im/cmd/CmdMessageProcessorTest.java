/*
 * Drives the app's IM command handling end to end under Robolectric. Each test signs in through
 * SignedInApp, whose server it may seed or route. It then builds a CMD message carrying type, id
 * and Base64 content attributes and hands it to the IM client's chat manager as a received
 * message. Finally it polls caches, preferences, DAOs, the event bus or started activities and
 * services until the command's effect shows. Commands are handled off the test thread, so every
 * check goes through await, which retries and reads a RuntimeException as "not yet". signIn comes
 * first in every test, and tearDown drains pending work before the server is stopped.
 */
package com.talnodex.im.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.talnodex.activity.SignedInApp;
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.config.entconfig.WorkTimeConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.data.settings.RewardPreferences;
import com.talnodex.data.settings.UserNotifySettingsManager;
import com.talnodex.db.DaoManager;
import com.talnodex.db.dao.DuangDao;
import com.talnodex.db.dao.FenceDao;
import com.talnodex.db.dao.GroupNoticeDao;
import com.talnodex.db.entity.Duang;
import com.talnodex.db.entity.Employee;
import com.talnodex.duang.util.DuangMessage;
import com.talnodex.employee.data.EmployeeField;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.smartmessage.card.action.ApprovalCardAction;
import com.talnodex.im.smartmessage.model.CardManager;
import com.talnodex.location.attendance.sync.entity.SignConfig;
import com.talnodex.messages.EventBusObject;
import com.talnodex.messages.ImRefreshEvent;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.goods.data.manager.CommodityTypeManager;
import com.talnodex.service.LoginService;
import com.talnodex.user.page.login.loginByPhoneNumber.LoginInputPasswordActivity;
import com.talnodex.user.data.entity.GroupNotice;
import com.talnodex.user.data.entity.JoinApplyEntity;
import com.talnodex.util.PreferenceHelper;
import com.talnodex.visit.event.VisitRefreshEvent;
import com.talnodex.widget._dialogactivity.DialogBuilder;
import com.talnodex.widget._dialogactivity.DialogHostActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

/**
 * Push commands as the IM client hands them to the app's message listener after sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CmdMessageProcessorTest {
    /**
     * Built fresh in setUp for each test and stopped in tearDown; its server field is where tests
     * seed store rows or intercept requests.
     */
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() throws Exception {
        // the last command's work (a reply, a screen started) ends before the server stops
        Thread.sleep(300);
        // Idling the main looper runs whatever background work posted there during the sleep, such
        // as a started screen, so it does not run after stop.
        shadowOf(Looper.getMainLooper()).idle();
        // Stopped last, after the looper is drained, so no queued task reaches a stopped server.
        app.stop();
    }

    /**
     * Signs in and loads the application's group and customer-conversation caches on this thread: each loads itself on
     * first use, and loaded at the same time by a command on the IM thread, one load would replace the other.
     */
    private void signIn() throws Exception {
        // This number is the user's IM login id; the removal test asserts that getImLoginId
        // returns it.
        app.signInAndSync("13800000002");
        // The returned maps are discarded; the two calls exist only for their load-on-first-use
        // side effect, and their order against the IM thread is the point.
        SOSApplication.getInstance().getGroupMap();
        SOSApplication.getInstance().getIMCustomerMap();
    }

    /** Waits for the condition; a look at a cache the IM thread is changing just then counts as "not yet". */
    private static <T> T await(Callable<T> condition, long millis) throws Exception {
        // SignedInApp.await polls until the callable yields non-null or the time runs out; every
        // caller asserts the result is non-null, so null means the condition never held.
        return SignedInApp.await(() -> {
            try {
                return condition.call();
            } catch (RuntimeException changing) {
                // Only RuntimeException is swallowed (for example a
                // ConcurrentModificationException while a map is being changed); checked
                // exceptions from the callable still propagate and fail the test.
                return null;
            }
        }, millis);
    }

    private static <T> T await(Callable<T> condition) throws Exception {
        // Default wait of 20 seconds, the same limit most calls pass explicitly.
        return await(condition, 20000);
    }

    private static String when(boolean condition) {
        // Adapts a boolean to await, which waits for non-null: true gives a non-null marker and
        // false gives null, so await keeps polling.
        return condition ? "" : null;
    }

    private static void push(String type, String id, String content) {
        // Pushes without a sender; the from attribute stays null.
        push(null, type, id, content);
    }

    /** @param from the colleague whose change the server pushes */
    private static void push(String from, String type, String id, String content) {
        // A receive-type CMD message with a cmd body. The app's handler is driven by the three
        // string attributes set below: type picks the command, id names its target and content
        // holds the encoded payload.
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        message.setFrom(from);
        message.addBody(new EMCmdMessageBody("cmd"));
        message.setAttribute("type", type);
        message.setAttribute("id", id);
        message.setAttribute("content", content);
        // Delivered as a one-element list through the chat manager, the same way a server push
        // arrives.
        EMClient.getInstance().chatManager().receiveMessages(Collections.singletonList(message));
    }

    private static String encoded(String json) {
        // NO_WRAP keeps the encoded value on one line, so no newline is placed inside the
        // attribute; the bytes come from the platform default charset.
        return Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
    }

    @Test
    public void fullSyncCommandLoadsTheServersNewColleague() throws Exception {
        signIn();
        // A user row in the server's users store, with the empCode the assertion below looks up;
        // it is added before the command so the sync can fetch it.
        com.google.gson.JsonObject user = new com.google.gson.JsonObject();
        user.addProperty("uid", "10433");
        user.addProperty("empCode", "E10433");
        user.addProperty("entCode", "ENT001");
        user.addProperty("name", "New");
        user.addProperty("telPhone", "13800000433");
        user.addProperty("deptCode", "D110");
        app.server.getStore().add("users", user);
        // the sign-in's own run of that sync, if still going, would ignore the command (it fetched before the add)
        java.lang.reflect.Field running = com.talnodex.sync.model.SingletonSyncHandler.class.getDeclaredField("INSTANCE");
        running.setAccessible(true);
        // Nulling the static field by reflection leaves the command no running handler to defer
        // to; this set throws if the field is ever made final.
        running.set(null, null);
        // Type 433 with empty id and content; the command carries no payload, so the new colleague
        // has to come from the server's store.
        push("433", "", "");
        // findByCode yields null until the sync has stored the employee, so await keeps polling
        // until then.
        assertNotNull(await(() -> com.talnodex.contact.DataManagerFactory.createEmployeeRepository().findByCode("E10433"), 20000));
    }

    @Test
    public void accountCheckCommandAsksTheServerAboutTheUsersAccount() throws Exception {
        signIn();
        java.util.concurrent.atomic.AtomicReference<String> asked = new java.util.concurrent.atomic.AtomicReference<>();
        // Intercepts the account-check request and records its account parameter, replying ok with
        // no body.
        app.server.route("user/checkAccount.do", request -> {
            asked.set(request.param("account"));
            return standin.backend.BackendServer.Reply.ok(null);
        });
        push("311", "", "");
        // The command must ask about the signed-in user's own number, the one passed to
        // signInAndSync.
        assertEquals("13800000002", await(asked::get, 20000));
    }

    @Test
    public void fenceSyncCommandReloadsTheServersFences() throws Exception {
        // a salesman: the administrators are not tracked, so the push commands skip them
        signIn();
        FenceDao fences = DaoManager.getInstance().getFenceDao();
        // Emptying the table first means a count of 2 can only come from the command's reload.
        fences.deleteAll();
        push("421", "", "");
        // the server's two seeded fences are stored again
        assertNotNull(await(() -> fences.count() == 2 ? fences : null, 20000));
    }

    @Test
    public void removedFromTheEnterpriseCommandDropsTheColleagueAndSignsOutOnlyTheUserHimself() throws Exception {
        signIn();
        String me = UserInfo.getUserInfo().getImLoginId();
        // the login keeps the user's own IM id, the one his colleagues' contact lists give him
        assertEquals("13800000002", me);
        Employee colleague = null;
        // The loop keeps the last colleague whose login id differs from the user's, not the first.
        for (Employee employee : EmployeeManager.getInstance().getColleagues()) {
            if (!employee.getLoginId().equals(me)) {
                colleague = employee;
            }
        }
        assertNotNull(colleague);
        String removed = colleague.getLoginId();
        // Type 4 carries the removed person's login id in the id attribute.
        push("4", removed, "");
        // Returns the login id as the non-null marker once isEmployee turns false.
        assertNotNull(await(() -> EmployeeManager.getInstance().isEmployee(removed) ? null : removed, 20000));
        // A short window with no login screen: removing someone else must not sign this user out.
        assertNull(SignedInApp.awaitStarted(LoginInputPasswordActivity.class, 500));

        // The same command, naming the user himself, must end his session.
        push("4", me, "");
        Intent login = SignedInApp.awaitStarted(LoginInputPasswordActivity.class, 15000);
        assertNotNull(login);
        // The login screen's message extra tells him why he was signed out.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.invalid_account), login.getStringExtra("message"));
    }

    @Test
    public void enterpriseSettingCommandsStoreTheirContent() throws Exception {
        signIn();
        // Type 363 stores the decoded content verbatim under customer_cards.
        push("363", "", encoded("[{\"code\":\"visit\"}]"));
        assertNotNull(await(() -> when("[{\"code\":\"visit\"}]".equals(PreferenceHelper.getString("customer_cards", null)))));
        // The content's config and extraConfig are strings holding JSON; the asserts below expect
        // the inner text to be stored unwrapped, e.g. the config string becomes {"a":1} under
        // ent_config.
        push("410", "", encoded("{\"config\":\"{\\\"a\\\":1}\",\"extraConfig\":\"{\\\"b\\\":2}\"}"));
        assertNotNull(await(() -> when("{\"b\":2}".equals(PreferenceHelper.getString("ent_extra_config", null)))));
        // Read without waiting, so this relies on ent_config being written no later than
        // ent_extra_config.
        assertEquals("{\"a\":1}", PreferenceHelper.getString("ent_config", null));
        push("426", "", encoded("{\"flag\":\"1\"}"));
        assertNotNull(await(() -> when("1".equals(PreferenceHelper.<SignConfig>getSignConfig().getFlag()))));
        // Only the start time is awaited; the end time is then read from the same stored work-time
        // config.
        push("320", "", encoded("{\"startTime\":\"08:30\",\"endTime\":\"17:30\",\"workDays\":\"1,2,3,4,5,6\"}"));
        assertNotNull(await(() -> when("08:30".equals(WorkTimeConfig.getWorkTime().getStartTime()))));
        assertEquals("17:30", WorkTimeConfig.getWorkTime().getEndTime());
    }

    @Test
    public void pcClientLoginCommandsSilenceThePhoneUntilThePcLogsOut() throws Exception {
        signIn();
        // The user's choice is not to keep notifications on while a PC client is logged in; the
        // three commands below toggle against this setting.
        UserInfo.getUserInfo().setNotificationEnableOnPcClientLogin(false);
        push("318", "", "");
        // Type 318 turns notifications off.
        assertNotNull(await(() -> UserInfo.getUserInfo().isNotificationEnable() ? null : "", 20000));
        push("319", "", "");
        // Type 319 turns them back on.
        assertNotNull(await(() -> UserInfo.getUserInfo().isNotificationEnable() ? "" : null, 20000));
        // the PC client's own login command
        push("1001", "", "");
        assertNotNull(await(() -> UserInfo.getUserInfo().isNotificationEnable() ? null : "", 20000));
    }

    @Test
    public void passwordChangedElsewhereSignsOutButNotWhenChangedOnThisPhone() throws Exception {
        signIn();
        // Both pushes carry an operation time one minute ahead of the clock, so they differ only
        // in clientType.
        long later = System.currentTimeMillis() + 60000;
        push("322", "", encoded("{\"clientType\":\"ANDROID\",\"operationTime\":" + later + "}"));
        // A one-second window with no login screen for a change made from an Android client.
        assertNull(SignedInApp.awaitStarted(LoginInputPasswordActivity.class, 1000));

        push("322", "", encoded("{\"clientType\":\"PC\",\"operationTime\":" + later + "}"));
        Intent login = SignedInApp.awaitStarted(LoginInputPasswordActivity.class, 15000);
        assertNotNull(login);
        // R.string.mimayijingxiugai is the message the login screen receives for a password
        // changed elsewhere.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.mimayijingxiugai), login.getStringExtra("message"));
    }

    @Test
    public void groupCommandsAddTheGroupAndChangeItsOwnerAndAdmins() throws Exception {
        signIn();
        String me = UserInfo.getUserInfo().getImLoginId();
        // Type 303 creates group g19 with members a, b, c and the user, owned by a; the user must
        // be a member for the group to be kept.
        push("303", "g19", encoded("{\"imGroupCode\":\"g19\",\"groupName\":\"Team\",\"type\":2,\"members\":\"a,b,c," + me + "\",\"owner\":\"a\"}"));
        assertNotNull(await(() -> when(members("g19").contains("a"))));
        // Type 324 moves ownership from a to b; owners() reads login ids from the group's owner
        // list.
        push("324", "g19", encoded("{\"groupId\":\"g19\",\"groupOwner\":\"b\",\"oldGroupOwner\":\"a\"}"));
        assertNotNull(await(() -> Arrays.asList("b").equals(owners()) ? "" : null, 20000));

        // Type 448 edits that same owner list as the admin list: [b] plus c, minus b, leaves
        // exactly [c].
        push("448", "g19", encoded("{\"groupId\":\"g19\",\"addAdmins\":[\"c\"],\"deleteAdmins\":[\"b\"]}"));
        assertNotNull(await(() -> Arrays.asList("c").equals(owners()) ? "" : null, 20000));
    }

    @Test
    public void newColleagueCommandAddsHimToTheContacts() throws Exception {
        signIn();
        // Type 3 names the colleague by code, uid and loginId; the check below looks him up by
        // loginId.
        push("3", "", encoded("{\"code\":\"e19\",\"uid\":\"u19\",\"loginId\":\"x19\",\"name\":\"New\"}"));
        assertNotNull(await(() -> EmployeeManager.getInstance().isEmployee("x19") ? "" : null, 20000));
    }

    @Test
    public void accountStoppedCommandSignsOut() throws Exception {
        signIn();
        push("427", "", "");
        // Type 427 needs no payload; the stop_account message tells the user why he was signed
        // out.
        Intent login = SignedInApp.awaitStarted(LoginInputPasswordActivity.class, 15000);
        assertNotNull(login);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.stop_account), login.getStringExtra("message"));
    }

    @Test
    public void groupChangeCommandsRenameTheGroupChangeItsMembersAndDestroyIt() throws Exception {
        signIn();
        String me = UserInfo.getUserInfo().getImLoginId();
        // Sent by a, the group's owner; the four-argument push sets the sender.
        push("a", "303", "g19", encoded("{\"imGroupCode\":\"g19\",\"groupName\":\"Team\",\"type\":2,\"members\":\"a,b," + me + "\",\"owner\":\"a\"}"));
        assertNotNull(await(() -> when(members("g19").contains("b"))));
        // Type 8 renames the group; its decoded content is the new name.
        push("a", "8", "g19", encoded("Sales"));
        assertNotNull(await(() -> when("Sales".equals(new IMGroup.GroupDao().getgroupByLoginId("g19").getGroupName()))));
        // Type 9 adds the comma-separated login ids as members.
        push("a", "9", "g19", encoded("c,d"));
        assertNotNull(await(() -> when(members("g19").contains("d"))));
        push("a", "10", "g19", encoded("b"));
        // The non-empty check is needed because a missing group also yields an empty list, which
        // would already lack b.
        assertNotNull(await(() -> when(!members("g19").isEmpty() && !members("g19").contains("b"))));
        // The order follows the changes: a, b and the user from creation, c and d appended, then b
        // removed.
        assertEquals(Arrays.asList("a", me, "c", "d"), members("g19"));
        assertEquals("Sales", SOSApplication.getInstance().getGroupMap().get("g19").getGroupName());
        // what the commands changed is stored, not only kept in memory
        assertEquals("Sales", new IMGroup.GroupDao().getgroupByLoginId("g19").getGroupName());

        // removed himself: the group goes from the phone, as when the owner destroys one
        push("a", "303", "g20", encoded("{\"imGroupCode\":\"g20\",\"groupName\":\"Other\",\"type\":2,\"members\":\"a," + me + "\",\"owner\":\"a\"}"));
        assertNotNull(await(() -> when(members("g20").contains(me))));
        // the command takes the group out of memory, then out of the store: both are awaited
        push("a", "10", "g20", encoded(me));
        assertNotNull(await(() -> when(!SOSApplication.getInstance().getGroupMap().containsKey("g20")
                && new IMGroup.GroupDao().getgroupByLoginId("g20") == null)));
        // Type 11 destroys the group and needs no content.
        push("a", "11", "g19", "");
        assertNotNull(await(() -> when(!SOSApplication.getInstance().getGroupMap().containsKey("g19")
                && new IMGroup.GroupDao().getgroupByLoginId("g19") == null)));
    }

    @Test
    public void removedFromAGroupTogetherWithOthersTheUserLeavesIt() throws Exception {
        signIn();
        String me = UserInfo.getUserInfo().getImLoginId();
        push("a", "303", "g21", encoded("{\"imGroupCode\":\"g21\",\"groupName\":\"Team\",\"type\":2,\"members\":\"a,b," + me + "\",\"owner\":\"a\"}"));
        assertNotNull(await(() -> when(members("g21").contains(me))));
        // The removal lists b together with the user; the user being among several removed must
        // still drop the group.
        push("a", "10", "g21", encoded("b," + me));
        assertNotNull(await(() -> when(!SOSApplication.getInstance().getGroupMap().containsKey("g21")
                && new IMGroup.GroupDao().getgroupByLoginId("g21") == null)));
    }

    @Test
    public void friendCommandsAddTheColleagueToTheCompanyGroupAndChangeHisPicture() throws Exception {
        signIn();
        // Group type 1 is the company group that type 5 adds new colleagues to.
        push("a", "303", "g1", encoded("{\"imGroupCode\":\"g1\",\"groupName\":\"Company\",\"type\":1,\"members\":\"a\",\"owner\":\"a\"}"));
        assertNotNull(await(() -> when(members("g1").contains("a"))));
        // Type 5 carries the colleague's uid, code, login id and nickname; the group is expected
        // to gain his uid while contacts are searched by loginId.
        push("a", "5", "", encoded("{\"uid\":\"u5\",\"empCode\":\"e5\",\"loginId\":\"x5\",\"nickName\":\"Five\",\"state\":\"1\"}"));
        assertNotNull(await(() -> when(members("g1").contains("u5")
                && EmployeeManager.getInstance().findEmployee(EmployeeField.LOGIN_ID, "x5") != null)));
        // Type 6 takes the colleague's login id as id and his picture's URL as content.
        push("a", "6", "x5", encoded("http://head/x5.png"));
        assertNotNull(await(() -> {
            Employee five = EmployeeManager.getInstance().findEmployee(EmployeeField.LOGIN_ID, "x5");
            return five != null && "http://head/x5.png".equals(five.getImage()) ? five : null;
        }, 20000));
        // The contact's name comes from the nickName sent with type 5.
        assertEquals("Five", EmployeeManager.getInstance().findEmployee(EmployeeField.LOGIN_ID, "x5").getName());
        // The company group's member list holds the uid u5 after a, not the login id.
        assertEquals(Arrays.asList("a", "u5"), members("g1"));
    }

    @Test
    public void customerConversationCommandKeepsTheConversationUnreadUnlessTheUserSentIt() throws Exception {
        signIn();
        String me = UserInfo.getUserInfo().getImLoginId();
        // Type 14 from another person's loginId, a, leaves the customer conversation unread.
        push("a", "14", "", encoded("{\"customerCode\":\"c14\",\"customerName\":\"Shop\",\"loginId\":\"a\",\"digest\":\"hello\"}"));
        assertNotNull(await(() -> SOSApplication.getInstance().getIMCustomerMap().get("c14"), 20000));
        assertEquals("hello", SOSApplication.getInstance().getIMCustomerMap().get("c14").getDigest());
        assertEquals(false, SOSApplication.getInstance().getIMCustomerMap().get("c14").isRead());

        // The same customer with the user's own loginId: the conversation is marked read and the
        // digest replaced.
        push("a", "14", "", encoded("{\"customerCode\":\"c14\",\"customerName\":\"Shop\",\"loginId\":\"" + me + "\",\"digest\":\"mine\"}"));
        assertNotNull(await(() -> SOSApplication.getInstance().getIMCustomerMap().get("c14").isRead() ? "" : null, 20000));
        assertEquals("mine", SOSApplication.getInstance().getIMCustomerMap().get("c14").getDigest());
    }

    @Test
    public void employeeOrgCommandUpdatesTheColleaguesTitle() throws Exception {
        signIn();
        // Any colleague works; the command finds him by empCode.
        Employee colleague = EmployeeManager.getInstance().getColleagues().get(0);
        String code = colleague.getCode();
        // Type 422 changes title and email; the wait is on the title, and the email is read after
        // it.
        push("422", "", encoded("{\"empCode\":\"" + code + "\",\"title\":\"Boss\",\"email\":\"b@x\"}"));
        assertNotNull(await(() -> "Boss".equals(EmployeeManager.getInstance().findEmployee(EmployeeField.USER_CODE, code).getTitle()) ? "" : null, 20000));
        assertEquals("b@x", EmployeeManager.getInstance().findEmployee(EmployeeField.USER_CODE, code).getEmail());
    }

    @Test
    public void refreshCommandsTellTheOpenScreensToReload() throws Exception {
        signIn();
        Events events = new Events();
        // Registered on the shared default bus, so it must be unregistered in finally or it would
        // receive events in later tests.
        EventBus.getDefault().register(events);
        try {
            push("428", "", "");
            assertNotNull(await(() -> when(events.received.contains("VisitRefreshEvent"))));
            // Type 450 is sent with an empty JSON object as content.
            push("450", "", encoded("{}"));
            assertNotNull(await(() -> when(events.received.contains("ImRefreshEvent"))));
            push("446", "", "");
            // EventBusObject events are recorded by their type number, so this matches one whose
            // type is 1034.
            assertNotNull(await(() -> when(events.received.contains("1034"))));
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void resetCommandsDropTheirCachesAndPartSyncCommandStartsTheSync() throws Exception {
        signIn();
        SharedPreferences upload = RuntimeEnvironment.getApplication().getSharedPreferences("OssRequestFactory.xml", Context.MODE_PRIVATE);
        // commit rather than apply, so the value is on disk before the reset command runs.
        upload.edit().putString("config", "{\"name\":\"OSS\"}").commit();
        push("425", "", "");
        // Type 425 must remove this stored upload configuration.
        assertNotNull(await(() -> upload.contains("config") ? null : "", 20000));

        push("445", "", "");
        // Type 445 opens a dialog whose message is the
        // R.string.yewushujubeichushihua_chongxinjiazai text.
        Intent dialog = SignedInApp.awaitStarted(DialogHostActivity.class, 15000);
        assertNotNull(dialog);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.yewushujubeichushihua_chongxinjiazai),
                dialog.getStringExtra(DialogBuilder.KEY_MESSAGE));

        push("364", "", "");
        Intent sync = await(() -> {
            Intent next;
            // getNextStartedService removes each service as it is read, so services started
            // earlier are skipped and a poll resumes where the last one stopped.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (LoginService.ACTION_PART_SYNC.equals(next.getAction())) {
                    return next;
                }
            }
            return null;
        }, 20000);
        assertNotNull(sync);
        // The part sync must be aimed at LoginService, not only carry its action.
        assertEquals(LoginService.class.getName(), sync.getComponent().getClassName());
    }

    @Test
    public void approvalRecordChangeCommandMarksItsCardAgreed() throws Exception {
        signIn();
        // the approval's card, shared to the user
        push("309", "", encoded("{\"code\":\"k390\",\"msgtype\":\"oa\",\"type\":70,\"action\":\"11\",\"uid\":\"u0\","
                + "\"content\":{\"type\":70,\"detailId\":\"d390\",\"title\":\"Leave\",\"ext\":{\"templateId\":\"t390\"}}}"));
        assertNotNull(await(() -> CardManager.findTemplateCard("d390", "t390"), 20000));

        // Type 390 reports item status 1 for the same detail and template.
        push("390", "", encoded("{\"type\":\"examine\",\"action\":\"update\",\"items\":[{\"templateId\":\"t390\",\"detailId\":\"d390\",\"status\":\"1\"}]}"));
        // The card's button result must become ApprovalCardAction.agreedText.
        assertNotNull(await(() -> ApprovalCardAction.agreedText.equals(
                CardManager.findTemplateCard("d390", "t390").getContent().getBtnResult()) ? "" : null, 20000));
    }

    @Test
    public void permissionCommandsReloadTheAuthorityAndTellTheUserOnlyWhenItChanged() throws Exception {
        signIn();
        // An empty module list guarantees the server's modules differ, so type 430 has a change to
        // report.
        AuthorityManager.getInstance().saveModules(Collections.emptyList());
        push("430", "", "");
        Intent modules = SignedInApp.awaitStarted(DialogHostActivity.class, 15000);
        assertNotNull(modules);
        // Dialog type 1 is the notice for changed modules.
        assertEquals(1, modules.getIntExtra(DialogBuilder.KEY_TYPE, 0));
        // the modules are the server's now: the same command again changes nothing
        push("430", "", "");
        // A one-second window with no dialog, since nothing differs now.
        assertNull(SignedInApp.awaitStarted(DialogHostActivity.class, 1000));

        // Emptied for the same reason as the modules above, so type 431 has a change to report.
        AuthorityManager.getInstance().saveFunctions(Collections.emptyList());
        push("431", "", "");
        // the function change's notice (type 5), whatever else was started before it
        Intent functions = await(() -> {
            Intent next;
            // Started activities are consumed one by one until a DialogHostActivity of type 5
            // shows up; others are dropped.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (DialogHostActivity.class.getName().equals(next.getComponent().getClassName())
                        && next.getIntExtra(DialogBuilder.KEY_TYPE, 0) == 5) {
                    return next;
                }
            }
            return null;
        });
        assertNotNull(functions);
    }

    @Test
    public void syncCommandsStoreTheServersListsAgain() throws Exception {
        signIn();
        // The stored lists these sync commands write again, in the same order as the command types
        // below.
        List<String> keys = Arrays.asList("warehouselistkey1", "commoditytypelistkey1", "commoditytaglistkey1",
                "commoditybrandlistkey1", "commodityconfigkey_1", "orderflowconfigtaskkey1", "hqorderssettingskey1", "advert_list");
        SharedPreferences.Editor editor = PreferenceHelper.getPreferences().edit();
        for (String key : keys) {
            editor.remove(key);
        }
        // Committed before any push, so the keys are gone before the first command runs.
        editor.commit();
        List<String> types = Arrays.asList("437", "438", "439", "440", "441", "447", "449", "442");
        for (int i = 0; i < types.size(); i++) {
            // An effectively final copy of the count, so the lambda can read it.
            int stored = i + 1;
            push(types.get(i), "", "");
            // one command's list is stored again before the next command comes
            assertNotNull(types.get(i), await(() -> when(keys.size() - missing(keys).size() >= stored)));
        }
        assertEquals(Collections.emptyList(), missing(keys));
    }

    @Test
    public void homeDataReportCommandLoadsTheServersHomePageSubscriptionsAgain() throws Exception {
        signIn();
        // Reports B, A and C with indexes 2, 1 and 3, C marked invalid, and one card D; no modules
        // are seeded.
        com.google.gson.JsonObject settings = new com.google.gson.JsonParser().parse("{\"uid\":\"10002\",\"reports\":["
                + "{\"type\":\"report\",\"name\":\"B\",\"index\":2},{\"type\":\"report\",\"name\":\"A\",\"index\":1},"
                + "{\"type\":\"report\",\"name\":\"C\",\"index\":3,\"valid\":false}],"
                + "\"cards\":[{\"type\":\"card\",\"name\":\"D\",\"index\":1}]}").getAsJsonObject();
        app.server.getStore().add("homepageSettings", settings);
        com.talnodex.homepage.data.cache.SubscriptionCache cache = com.talnodex.homepage.data.cache.SubscriptionCache.getInstance();
        // The cache starts empty, so anything found afterwards came from the command.
        assertEquals(0, cache.getValidReports().size());
        ReportEvents events = new ReportEvents();
        EventBus.getDefault().register(events);
        try {
            push("452", "", "");
            assertNotNull(await(() -> when(events.completed)));
            List<Integer> indices = new ArrayList<>();
            for (com.talnodex.homepage.data.entity.SubscriptionItem item : cache.getValidReports()) {
                indices.add(item.getIndex());
            }
            // in the user's order; the one he can no longer see apart
            assertEquals(Arrays.asList(1, 2), indices);
            assertEquals(1, cache.getInvalidReports().size());
            assertEquals(1, cache.getValidCards().size());
            assertEquals(0, cache.getValidModules().size());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void reportDataCommandStoresTheUsersReportOrderFromTheServerAndTellsTheHomePage() throws Exception {
        signIn();
        // the report order the user set on another phone, as the server keeps his setting 1
        com.google.gson.JsonObject setting = new com.google.gson.JsonObject();
        // The setting's key joins the uid and type as uid#type; upsert matches on that key field.
        setting.addProperty("key", "10002#1");
        setting.addProperty("uid", "10002");
        setting.addProperty("type", "1");
        setting.add("value", new com.google.gson.JsonParser().parse("[{\"key\":\"reportFormInfo\",\"value\":"
                + "[{\"formType\":\"6\"},{\"formType\":\"1\"},{\"formType\":\"2\"}]}]"));
        app.server.getStore().upsert("userSettings", "key", setting);
        // Before the command the stored order must differ, or the final assertion would prove
        // nothing.
        org.junit.Assert.assertNotEquals(Arrays.asList("6", "2"), subscribedReports());
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            // Type 436 takes the decoded word report as content; a PluginStub event tells the home
            // page.
            push("436", "", encoded("report"));
            assertNotNull(await(() -> when(events.received.contains("PluginStub"))));
        } finally {
            EventBus.getDefault().unregister(events);
        }
        // in his order; type 1 is no report of the home page
        assertEquals(Arrays.asList("6", "2"), subscribedReports());
    }

    /**
     * Report types of the stored custom items, in stored order.
     */
    private static List<String> subscribedReports() {
        List<String> types = new ArrayList<>();
        for (com.talnodex.report.firstpage.SubscriptionItem item
                : com.talnodex.report.firstpage.SubscriptionManager.loadCustomItems()) {
            types.add(item.getType());
        }
        return types;
    }

    /** Hears that the home page's reports were loaded again. */
    public static class ReportEvents {
        /**
         * volatile because onEvent sets it on the posting thread while await reads it on the test
         * thread.
         */
        volatile boolean completed;

        public void onEvent(com.talnodex.datareport.event.DataReportCompleteEvent event) {
            completed = true;
        }
    }

    @Test
    public void scheduleConfigCommandStoresTheServersVisitSettings() throws Exception {
        signIn();
        RewardPreferences schedule = UserNotifySettingsManager.getSchedulePreferences();
        // A value differing from the seeded 500, so reading 500 later can only come from the
        // command.
        schedule.setLocationRange("1");
        push("434", "", "");
        // the seeded visit settings' location range
        assertNotNull(await(() -> when("500".equals(schedule.getLocationRange()))));
    }

    @Test
    public void goodsRefreshCommandDropsTheGoodsAndLoadsTheCategoriesAgain() throws Exception {
        signIn();
        PreferenceHelper.getPreferences().edit().remove("commoditytypelistkey1").commit();
        // Marked dirty with its stored list gone; type 444 must both clear the flag and store the
        // categories again.
        CommodityTypeManager.getInstance().setDirty(true);
        push("444", "", "");
        assertNotNull(await(() -> when(!CommodityTypeManager.getInstance().isDirty()
                && PreferenceHelper.getPreferences().contains("commoditytypelistkey1"))));
    }

    @Test
    public void joinApplicationCommandCountsTheApplicationAndTellsTheOpenScreens() throws Exception {
        signIn();
        // Compared as a difference, so counts left by earlier work don't matter.
        int before = PreferenceHelper.getInt("apply_notice_count", 0);
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            push("301", "", encoded("{\"userName\":\"Li\",\"telPhone\":\"13900000301\",\"state\":\"1\"}"));
            // One application raises the count by exactly one, stores the applicant's name and
            // posts a JoinApplyEntity.
            assertNotNull(await(() -> when(PreferenceHelper.getInt("apply_notice_count", 0) == before + 1
                    && events.received.contains("JoinApplyEntity"))));
            assertEquals("Li", PreferenceHelper.getString("apply_notice_name", null));
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void joinEnterpriseStatusCommandTellsTheScreensThatWatchIt() throws Exception {
        signIn();
        // Synchronized because the receiver adds to it while the poll reads it.
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        };
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        // Only broadcasts with this action reach the receiver, so any entry means type 307 sent
        // it.
        broadcasts.registerReceiver(receiver, new IntentFilter("com.talnodex.management.joinEnterpriseStatusChanged"));
        try {
            push("307", "", "");
            assertNotNull(await(() -> when(!heard.isEmpty())));
        } finally {
            broadcasts.unregisterReceiver(receiver);
        }
    }

    @Test
    public void groupNoticeCommandMarksTheStoredNoticeUnreadAgain() throws Exception {
        signIn();
        GroupNoticeDao notices = new GroupNoticeDao();
        // A notice stored as read (readState 1) under group g308; type 308 names it by code and
        // group.
        GroupNotice read = GroupNotice.createFromJson("{\"code\":\"n308\",\"readState\":\"1\"}");
        notices.saveNotice(read, "g308");
        // Confirms the stored notice starts out read, so the unread state below is the command's
        // doing.
        assertEquals(true, notices.getNotice("n308").isRead());
        push("308", "", encoded("{\"code\":\"n308\",\"groupCode\":\"g308\"}"));
        // the notice changed on the server: it shows again
        assertNotNull(await(() -> when(!notices.getNotice("n308").isRead())));
    }

    @Test
    public void duangCommandsStoreThePushedDuangAndTellTheOpenScreensWhich() throws Exception {
        signIn();
        DuangEvents events = new DuangEvents();
        EventBus.getDefault().register(events);
        try {
            // a new duang for the user
            push("302", "", encoded("{\"duangCode\":\"d302\"}"));
            // The DuangEvents list records each DuangMessage's type; type 302 is expected to post
            // this kind and store the duang.
            assertNotNull(await(() -> when(events.types.contains(-1073741824))));
            assertNotNull(new DuangDao().queryByCode("d302"));
            // one sent to him: the stored one is updated, the screens hear another kind
            push("304", "", encoded("{\"duangCode\":\"d302\"}"));
            assertNotNull(await(() -> when(events.types.contains(-1073741822))));
            // Exactly one d302 row after type 304: the stored duang is updated in place, not added
            // again.
            assertEquals(1, Collections.frequency(codes(new DuangDao().queryAll()), "d302"));
            // deleted, and a detail update: the same door, each with its own kind (the update's is the new duang's)
            push("305", "", encoded("{\"duangCode\":\"d302\"}"));
            assertNotNull(await(() -> when(events.types.contains(-1073741823))));
            push("312", "", encoded("{\"duangCode\":\"d312\"}"));
            // At least two events of the new-duang kind: one from type 302 and one from type 312.
            assertNotNull(await(() -> when(new DuangDao().queryByCode("d312") != null
                    && Collections.frequency(events.types, -1073741824) >= 2)));
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    /**
     * Codes in queryAll order, used to count copies of one duang.
     */
    private static List<String> codes(List<Duang> duangs) {
        List<String> codes = new ArrayList<>();
        for (Duang duang : duangs) {
            codes.add(duang.getDuangCode());
        }
        return codes;
    }

    /** The duang pushes the open screens hear. */
    public static class DuangEvents {
        /**
         * Synchronized because onEvent adds from the posting thread while await reads it.
         */
        final List<Integer> types = Collections.synchronizedList(new ArrayList<>());

        public void onEvent(DuangMessage message) {
            types.add(message.getType());
        }
    }

    /**
     * Keys absent from the app's preferences, in the given order; empty when all are stored.
     */
    private static List<String> missing(List<String> keys) {
        List<String> missing = new ArrayList<>();
        for (String key : keys) {
            if (!PreferenceHelper.getPreferences().contains(key)) {
                missing.add(key);
            }
        }
        return missing;
    }

    /** What the open screens hear. */
    public static class Events {
        /**
         * Each event is recorded by a fixed name, except EventBusObject, which is recorded by its
         * type number as text.
         */
        final List<String> received = Collections.synchronizedList(new ArrayList<>());

        public void onEvent(VisitRefreshEvent event) {
            received.add("VisitRefreshEvent");
        }

        public void onEvent(ImRefreshEvent event) {
            received.add("ImRefreshEvent");
        }

        public void onEvent(JoinApplyEntity event) {
            received.add("JoinApplyEntity");
        }

        public void onEvent(EventBusObject event) {
            received.add(String.valueOf(event.getType()));
        }

        public void onEvent(com.talnodex.report.module.plugin.PluginStub event) {
            received.add("PluginStub");
        }
    }

    private static List<String> members(String groupId) {
        IMGroup group = SOSApplication.getInstance().getGroupMap().get(groupId);
        // An absent group gives an empty list, so contains checks stay false instead of throwing
        // while the group is not yet there.
        return group == null ? Collections.emptyList() : group.getMemberList();
    }

    private static List<String> owners() {
        // Reads group g19 only, the group the owner and admin commands change.
        IMGroup group = SOSApplication.getInstance().getGroupMap().get("g19");
        List<String> owners = new ArrayList<>();
        if (group != null) {
            for (IMGroup.Member member : group.getOwnerList()) {
                owners.add(member.getLoginId());
            }
        }
        return owners;
    }
}
