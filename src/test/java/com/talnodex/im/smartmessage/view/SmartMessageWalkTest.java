/*
 * Drives the app end to end under Robolectric against a fake server kept inside SignedInApp. Each
 * test seeds the server's store with card rows, settings or records, signs in, and then pushes
 * command messages through EMClient or opens SmartMessageActivity for a list type. Helpers build
 * card JSON, push Base64-encoded commands, lay out views at a fixed size so list rows exist, and
 * find rows and texts by what they show. Assertions read notifications from the shadow
 * NotificationManager, activities started on the shadow application, and rows in the server store.
 * EventBus watchers mark when a push has been handled, so a missing notification is checked only
 * after that point.
 */
package com.talnodex.im.smartmessage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.talnodex.activity.SignedInApp;
import com.talnodex.approval.detail.view.ApprovalDetailOperationActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.utils.IMNotificationHelper;
import com.talnodex.mgm.R;
import com.talnodex.visit.event.VisitRefreshEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import de.greenrobot.event.EventBus;

/**
 * Work notifications ("smart messages") as the server pushes them after sign-in: the notification, the card list it
 * opens, each card's target, read state and the block settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartMessageWalkTest {
    /**
     * Created anew in setUp for every test and stopped in tearDown. Tests reach the fake server's
     * store through app.server, and several seed it before signIn so the data arrives with the
     * sign-in sync.
     */
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
        // the helper keeps the context of the app that first used it; an earlier test's app would post and send
        IMNotificationHelper.instance = null;
    }

    @After
    public void tearDown() throws Exception {
        // the last request (a read report, a list sync) ends before the server stops
        Thread.sleep(300);
        // Runs any callbacks still queued on the main looper from the test's last taps before the
        // app and its server are stopped.
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    /**
     * Most tests sign in with this account. serverCard rows use receiver 10002 and the settings
     * rows use keys of the form 10002#n, and the tests expect both to belong to this account.
     */
    private void signIn() throws Exception {
        app.signInAndSync("13800000002");
    }

    /** A card as the server sends it: action "10" files it with the secretary, "01" with the work messages. */
    static String card(String code, int type, String action, String detailId, String title, String ext) {
        // The JSON is built by plain concatenation, so none of the values may contain quotes or
        // backslashes. ext is spliced in raw and must itself be valid JSON, and it is left out
        // entirely when null. For example, card("k1", 1, "10", "S1001", t, null) gives code k1,
        // type 1 at both levels, action 10, uid 10003, createon set to now, detailId S1001, a
        // message_url ending in /card/k1, and a body whose title and content are both t.
        return "{\"code\":\"" + code + "\",\"msgtype\":\"oa\",\"type\":" + type + ",\"action\":\"" + action
                + "\",\"uid\":\"10003\",\"createon\":" + System.currentTimeMillis() + ",\"content\":{\"type\":" + type
                + ",\"detailId\":\"" + detailId + "\",\"message_url\":\"http://localhost/card/" + code + "\",\"body\":{\"title\":\"" + title + "\",\"content\":\"" + title
                + "\"}" + (ext == null ? "" : ",\"ext\":" + ext) + "}}";
    }

    /** The card as the server keeps it for the signed-in user, unread. */
    private JsonObject serverCard(String receiver, String cardJson, String category) {
        // Wraps the card in a store row keyed by receiver and category. The category values used
        // in these tests are schedule, otherCardType and notice.
        JsonObject row = new JsonObject();
        row.addProperty("receiver", receiver);
        row.addProperty("category", category);
        row.add("card", new JsonParser().parse(cardJson));
        // Status "0" is unread. The first test waits for this field to turn "1" after the card is
        // opened.
        row.addProperty("status", "0");
        // The first test polls the returned object for its status. It therefore relies on this
        // being the stored row itself.
        return app.server.getStore().add("smartCards", row);
    }

    static void pushCard(String cardJson) {
        // Every card reaches the app as a command of type "309". The other commands use their own
        // type codes through push.
        push("309", cardJson);
    }

    static void push(String type, String content) {
        push(type, "", content);
    }

    /** @param id the command's target (a group's id for the group commands) */
    static void push(String type, String id, String content) {
        // A received CMD message from sender "a". Its payload is carried entirely in the type, id
        // and content attributes, not in the body's action.
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        message.setFrom("a");
        message.addBody(new EMCmdMessageBody("cmd"));
        message.setAttribute("type", type);
        message.setAttribute("id", id);
        // NO_WRAP keeps the Base64 on one line. getBytes() uses the platform default charset,
        // which is also what encodes the Chinese titles.
        message.setAttribute("content", Base64.encodeToString(content.getBytes(), Base64.NO_WRAP));
        // Feeds the message to the chat manager as if it had just arrived, so the app's receive
        // listeners handle it the same way they handle a real push.
        EMClient.getInstance().chatManager().receiveMessages(Collections.singletonList(message));
    }

    /** The screen the notification's tap opens (the last of its intents; the main screen is restarted under it). */
    private static Intent awaitNotificationScreen(int id) throws Exception {
        // Polls for up to 20 seconds, because the notification is posted only after the push has
        // been handled off the test's thread.
        Notification notification = SignedInApp.await(() -> shadowOf(notifications()).getNotification(id), 20000);
        assertNotNull("notification " + id, notification);
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        // The content intent holds a stack of intents, and getSavedIntents returns them in order,
        // so the screen the tap shows comes last.
        return intents[intents.length - 1];
    }

    private static String applyText() {
        Notification notification = shadowOf(notifications()).getNotification(IMNotificationHelper.APPLY_NOTIFY_ID);
        // Null until the join-application notification exists. The applicant test polls this until
        // the text changes after the second push.
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The card list of the screen's first tab, laid out so that its rows are views. */
    static ListView cardList(SmartMessageActivity page) throws Exception {
        // Lays out the window on every try, because Robolectric does not measure views unless
        // asked. findViewById stays null until the first tab's fragment is attached, so await
        // keeps retrying. As these tests use it, await retries the supplier until it returns
        // non-null and gives null once the time runs out.
        return SignedInApp.await(() -> {
            layOut(page.getWindow().getDecorView());
            return (ListView) page.findViewById(R.id.item_listview);
        }, 15000);
    }

    /** The row showing that title, once the list shows it, scrolled into view. */
    static View row(ListView list, String title) throws Exception {
        return SignedInApp.await(() -> {
            // Searches the adapter's items by their card's body title rather than the visible
            // views. Only the first item with that title is considered.
            for (int position = 0; position < list.getCount(); position++) {
                if (title.equals(((SmartMessageCard) list.getItemAtPosition(position)).getEntity().getContent().getBody().getTitle())) {
                    // setSelection brings the row to the top. The second layout then creates its
                    // view, which sits at child index position minus getFirstVisiblePosition().
                    list.setSelection(position);
                    layOut(list);
                    View row = list.getChildAt(position - list.getFirstVisiblePosition());
                    TextView titleView = row == null ? null : row.findViewById(com.talnodex.R.id.title);
                    // The row is returned only when its title view already shows the same title. A
                    // recycled row still bound to another card therefore gives null, and await
                    // tries again.
                    return titleView != null && title.equals(titleView.getText().toString()) ? row : null;
                }
            }
            // When no item has that title yet, laying out again lets pending adapter changes show
            // on the next try.
            layOut(list);
            return null;
        }, 20000);
    }

    private static void layOut(View view) {
        View root = view.getRootView();
        // The root is measured EXACTLY at 720 by 4000. The tall height lets many rows be laid out
        // at once, so a row found by setSelection is given a view.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 4000);
    }

    @Test
    public void aPushedScheduleCardNotifiesAndItsNotificationOpensTheListWhereTheCardOpensTheSchedule() throws Exception {
        signIn();
        // Action "10" files the card with the secretary list. The card's detail id S1001 is what
        // the schedule screen is expected to receive.
        String pushed = card("k1", 1, "10", "S1001", "拜访提醒", null);
        // The server keeps an unread copy of the same card, so the app's read report has a row to
        // mark. The test holds on to it to check that change at the end.
        JsonObject sent = serverCard("10002", pushed, "schedule");
        pushCard(pushed);
        Notification notification = SignedInApp.await(() -> shadowOf(notifications())
                .getNotification(IMNotificationHelper.SMART_NOTIFY_ID), 20000);
        assertNotNull(notification);
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        Intent open = intents[intents.length - 1];
        // Only the last saved intent is checked. That is the screen the user lands on when tapping
        // the notification.
        assertEquals(SmartMessageActivity.class.getName(), open.getComponent().getClassName());

        SmartMessageActivity page = SignedInApp.open(SmartMessageActivity.class, open).get();
        View card = row(cardList(page), "拜访提醒");
        assertNotNull(card);
        // The tap goes to the row's container view from the api module's resources, not to the row
        // itself.
        card.findViewById(com.talnodex.api.R.id.container).performClick();
        Intent schedule = SignedInApp.awaitStarted(com.talnodex.visit.activity.VisitDetailActivityNew.class, 15000);
        assertEquals("S1001", schedule.getStringExtra(com.talnodex.visit.ScheduleIdUtil.PARAM_KEY_ID));
        // the open card is reported read to the server
        assertNotNull(SignedInApp.await(() -> "1".equals(sent.get("status").getAsString()) ? sent : null, 20000));
    }

    @Test
    public void aVisitReplyCardOpensItsPlannedScheduleByItsDetailIdWhenItsExtNamesNone() throws Exception {
        // Seeded before sign-in, so the card arrives with the sync rather than by push. Its ext
        // carries only a replyCode and no schedule id.
        serverCard("10002", card("k15", 15, "10", "S1001", "T15", "{\"replyCode\":\"E10001\"}"), "schedule");
        signIn();
        // Type 1 opens the secretary's list, the same list the schedule notification opens.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SmartMessageActivity.class).putExtra("type", 1);
        SmartMessageActivity page = SignedInApp.open(SmartMessageActivity.class, open).get();
        View card = row(cardList(page), "T15");
        assertNotNull(card);
        card.findViewById(com.talnodex.api.R.id.container).performClick();
        Intent schedule = SignedInApp.awaitStarted(com.talnodex.visit.activity.VisitDetailActivityNew.class, 15000);
        assertNotNull(schedule);
        assertEquals("S1001", schedule.getStringExtra(com.talnodex.visit.ScheduleIdUtil.PARAM_KEY_ID));
        // The -1 default tells a missing mode extra apart from the expected mode 0.
        assertEquals(0, schedule.getIntExtra(com.talnodex.visit.ScheduleIdUtil.PARAM_KEY_MODE, -1));
    }

    @Test
    public void theSecretarysDoNotDisturbSwitchIsStoredOnTheServerAndSilencesItsCards() throws Exception {
        signIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SmartMessageActivity.class).putExtra("type", 1);
        SmartMessageActivity page = SignedInApp.open(SmartMessageActivity.class, open).get();
        // The title bar's right container opens this list's settings screen.
        page.findViewById(R.id.right_container).performClick();
        Intent settings = SignedInApp.awaitStarted(IMSecSetActivity.class, 15000);
        assertNotNull(settings);
        IMSecSetActivity set = SignedInApp.open(IMSecSetActivity.class, settings).get();
        // Toggles the block switch. The top-left tap then leaves the screen, and only after both
        // is the server's store polled for the saved setting.
        set.findViewById(R.id.tb_block_msg).performClick();
        set.findViewById(R.id.top_left_text).performClick();
        // setting 7, the secretary's do-not-disturb, as the server keeps it
        JsonObject stored = SignedInApp.await(() -> app.server.getStore().findFirst("userSettings", "key", "10002#7"), 20000);
        assertNotNull(stored);
        // A notDisturb value of "1" means the switch is on.
        assertEquals("1", stored.getAsJsonObject("value").get("notDisturb").getAsString());

        // a schedule card tells the visit screens after its notification would have been shown
        VisitRefreshWatch watch = new VisitRefreshWatch();
        // Registered before the push so the refresh event cannot be posted before the watcher
        // exists. The finally block unregisters it even when the wait fails.
        EventBus.getDefault().register(watch);
        try {
            pushCard(card("k2", 1, "10", "S1001", "拜访提醒", null));
            assertNotNull(SignedInApp.await(() -> watch.told ? watch : null, 20000));
        } finally {
            EventBus.getDefault().unregister(watch);
        }
        // Checked only after the refresh event, so a null here means no notification was posted,
        // not that it had not yet been posted.
        assertNull(shadowOf(notifications()).getNotification(IMNotificationHelper.SMART_NOTIFY_ID));
    }

    @Test
    public void anApprovalToDoNotifiesWithItsFormAndItsButtonsOpenItToAgreeOrToReject() throws Exception {
        signIn();
        // Written out by hand because its body carries a form array, which card() cannot build. It
        // also has no message_url.
        pushCard("{\"code\":\"k13\",\"msgtype\":\"oa\",\"type\":13,\"action\":\"10\",\"uid\":\"10003\",\"createon\":"
                + System.currentTimeMillis() + ",\"content\":{\"type\":13,\"detailId\":\"A13\",\"body\":{\"title\":\"报销\","
                + "\"content\":\"报销\",\"form\":[{\"key\":\"金额\",\"value\":\"200\"},{\"key\":\"事由\",\"value\":\"出差\"}]}}}");
        // Approval to-dos are looked up by the literal id 21 rather than a helper constant, here
        // and in the last test.
        Notification notification = SignedInApp.await(() -> shadowOf(notifications()).getNotification(21), 20000);
        assertNotNull(notification);
        assertEquals("报销", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Each form entry becomes "key: value" followed by a newline, the last entry included, in
        // the order the form lists them.
        assertEquals("金额: 200\n事由: 出差\n", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(2, notification.actions.length);
        String[] operations = {"agree", "reject"};
        for (int i = 0; i < operations.length; i++) {
            // Drains activities started earlier so the wait below sees only the one started by
            // this action's intent.
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Firing the PendingIntent under Robolectric starts the activity it wraps. The action
            // at index i must carry operation i: agree first, then reject.
            notification.actions[i].actionIntent.send();
            Intent approval = SignedInApp.awaitStarted(com.talnodex.userdefined.approve.ApprovesDetailActivity.class, 15000);
            assertNotNull(notification.actions[i].title.toString(), approval);
            assertEquals("A13", approval.getStringExtra("detailId"));
            assertEquals(operations[i], approval.getStringExtra("pending_operate"));
        }
        // The button labels come from the tongyi and jujue string resources, in that order.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tongyi), notification.actions[0].title.toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.jujue), notification.actions[1].title.toString());
    }

    @Test
    public void aCustomerConversationTheUserSilencedGivesNoNotificationTheOthersDo() throws Exception {
        // the user silenced customer 501's conversation on another phone: his setting 9 as the server keeps it
        JsonObject setting = new JsonObject();
        // Settings keys are the user id and the setting type joined by '#'. Here that is setting 9
        // of user 10002.
        setting.addProperty("key", "10002#9");
        setting.addProperty("uid", "10002");
        setting.addProperty("type", "9");
        setting.add("value", new JsonParser().parse(
                "[{\"clientCode\":\"501\",\"info\":{\"isTop\":\"0\",\"notDisturb\":\"1\",\"displayName\":\"0\"}}]"));
        // Upsert by key replaces any setting 9 row the store already holds for this user.
        app.server.getStore().upsert("userSettings", "key", setting);
        signIn();
        // Loads the customer conversations here, on the test's thread, before any push needs them.
        SOSApplication.getInstance().getIMCustomerMap();
        ConversationWatch watch = new ConversationWatch();
        EventBus.getDefault().register(watch);
        try {
            push("14", "{\"customerCode\":\"501\",\"customerName\":\"Shop\",\"loginId\":\"a\",\"digest\":\"hello\"}");
            // The work event marks that the first push has been handled. Only after it does the
            // missing customer notification prove that 501 was silenced.
            assertNotNull(SignedInApp.await(() -> watch.told ? watch : null, 20000));
            assertNull(shadowOf(notifications()).getNotification(IMNotificationHelper.CUSTOMER_NOTIFY_ID));

            push("14", "{\"customerCode\":\"502\",\"customerName\":\"Mart\",\"loginId\":\"a\",\"digest\":\"hi\"}");
            Intent conversation = awaitNotificationScreen(IMNotificationHelper.CUSTOMER_NOTIFY_ID);
            // The notification that does appear must be 502's, which the customerCode extra of its
            // tap target shows.
            assertEquals("502", conversation.getStringExtra("customerCode"));
        } finally {
            EventBus.getDefault().unregister(watch);
        }
    }

    /**
     * greenrobot EventBus 2 calls public methods named onEvent for the event type of their
     * parameter. Any WorkEvent sets the flag, whichever conversation it comes from.
     */
    public static class ConversationWatch {
        /**
         * volatile because the event may be posted from another thread while the test's await
         * reads the flag.
         */
        volatile boolean told;

        public void onEvent(com.talnodex.DataCenter.WorkEventCenter.WorkEvent event) {
            told = true;
        }
    }

    /** The text view of the row (or under it) showing exactly that text. */
    static TextView textIn(View view, String text) {
        // isShown() skips views that are hidden themselves or sit under a hidden parent. A null
        // view fails instanceof and gives null, so the result of row(), which may be null, can be
        // passed straight in.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (TextView) view;
        }
        // Depth-first and in child order. The first match is returned and any later match is
        // ignored.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = textIn(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean lists(ListView list, String code) {
        for (int position = 0; position < list.getCount(); position++) {
            // Compares the adapter's card codes rather than row views, so a removal shows as soon
            // as the adapter changes, without a layout.
            if (code.equals(((SmartMessageCard) list.getItemAtPosition(position)).getEntity().getCode())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void openingTheWorkMessagesReadsThemAndACardMarkedReadOrDeletedByTheServerShowsIt() throws Exception {
        // Two work cards (action "01") reach the app with the sync. A third, kU, is pushed after
        // sign-in.
        serverCard("10002", card("k47", 47, "01", "P47", "T47", null), "otherCardType");
        serverCard("10002", card("k48", 48, "01", "P48", "T48", null), "otherCardType");
        signIn();
        // a pushed work card is unread until the work messages are opened
        pushCard(card("kU", 47, "01", "PU", "TU", null));
        // countCards over type 47 and the Work property goes to 0 after markReadByCode in a later
        // test, so it counts unread cards. The push has been stored once this count reaches 1.
        assertNotNull(SignedInApp.await(() -> com.talnodex.im.smartmessage.model.CardManager.countCards(new int[]{47},
                com.talnodex.db.dao.CardDao.Properties.Work) == 1 ? "" : null, 20000));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SmartMessageActivity.class).putExtra("type", 2);
        ListView list = cardList(SignedInApp.open(SmartMessageActivity.class, open).get());
        // Opening list type 2 marks every card read, so the overall unread count falls to 0.
        assertNotNull(SignedInApp.await(() -> com.talnodex.im.smartmessage.model.CardManager.countUnread() == 0 ? "" : null, 20000));

        // "mark read" on a card: the server keeps it read and the card says so
        TextView markRead = SignedInApp.await(() -> textIn(row(list, "T47"), RuntimeEnvironment.getApplication().getString(R.string.biaojiyidu)), 20000);
        assertNotNull(markRead);
        // Registered before the tap so the post made on the tap itself is counted.
        CardPostWatch posts = new CardPostWatch("k47");
        EventBus.getDefault().register(posts);
        try {
            markRead.performClick();
            // Once the report is done, the row's label shows the yidu string instead.
            assertNotNull(SignedInApp.await(() -> textIn(row(list, "T47"), RuntimeEnvironment.getApplication().getString(R.string.yidu)), 20000));
            // Polls the server for a k47 row whose status has turned "1". The empty-string result
            // only serves to stop the wait.
            assertNotNull(SignedInApp.await(() -> app.server.getStore().find("smartCards", c -> "k47".equals(
                    c.getAsJsonObject("card").get("code").getAsString()) && "1".equals(c.get("status").getAsString()))
                    .isEmpty() ? null : "", 20000));
            // the card posts itself on the tap and again on the report's answer, which puts it back in the list
            assertNotNull(SignedInApp.await(() -> posts.count >= 2 ? posts : null, 20000));
        } finally {
            EventBus.getDefault().unregister(posts);
        }

        // the server deletes a card: it leaves the open list, the others stay
        push("390", "{\"type\":\"cardChange\",\"action\":\"delete\",\"items\":[\"k47\"]}");
        assertNotNull(SignedInApp.await(() -> lists(list, "k47") ? null : "", 20000));
        // T48 is still found, so only the listed code left the list.
        assertNotNull(row(list, "T48"));
    }

    @Test
    public void theWorkMessagesDoNotDisturbSwitchIsStoredOnTheServerAndSilencesTheirCards() throws Exception {
        signIn();
        VisitRefreshWatch watch = new VisitRefreshWatch();
        EventBus.getDefault().register(watch);
        try {
            // a work card rings and vibrates the phone
            pushCard(card("k45a", 45, "01", "R45a", "T45a", null));
            assertNotNull(SignedInApp.await(() -> watch.told ? watch : null, 20000));
            // The first card, pushed before the switch is set, vibrates for 300 ms.
            assertEquals(300L, shadowOf(vibrator()).getMilliseconds());
            // Resets the shadow vibrator so the second check starts from 0 and does not see the
            // first card's vibration.
            org.robolectric.shadows.ShadowVibrator.reset();

            Intent open = new Intent(RuntimeEnvironment.getApplication(), SmartMessageActivity.class).putExtra("type", 2);
            SmartMessageActivity page = SignedInApp.open(SmartMessageActivity.class, open).get();
            page.findViewById(R.id.right_container).performClick();
            Intent settings = SignedInApp.awaitStarted(IMWorkMsgSetActivity.class, 15000);
            assertNotNull(settings);
            IMWorkMsgSetActivity set = SignedInApp.open(IMWorkMsgSetActivity.class, settings).get();
            set.findViewById(R.id.tb_block_msg).performClick();
            set.findViewById(R.id.top_left_text).performClick();
            // setting 8, the work messages' do-not-disturb, as the server keeps it
            JsonObject stored = SignedInApp.await(() -> app.server.getStore().findFirst("userSettings", "key", "10002#8"), 20000);
            assertNotNull(stored);
            assertEquals("1", stored.getAsJsonObject("value").get("notDisturb").getAsString());

            // Clears the flag so the wait below stands for the second card's handling, not the
            // first's.
            watch.told = false;
            pushCard(card("k45b", 45, "01", "R45b", "T45b", null));
            assertNotNull(SignedInApp.await(() -> watch.told ? watch : null, 20000));
            // 0 ms after the handled push means the blocked card did not vibrate.
            assertEquals(0L, shadowOf(vibrator()).getMilliseconds());
        } finally {
            EventBus.getDefault().unregister(watch);
        }
    }

    private static android.os.Vibrator vibrator() {
        return (android.os.Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Counts the SmartMessageCard events posted for one card code and ignores the others. The read
     * test expects at least two for one tap.
     */
    public static class CardPostWatch {
        private final String code;
        volatile int count;

        CardPostWatch(String code) {
            this.code = code;
        }

        public void onEvent(SmartMessageCard card) {
            // Matches on the card entity's code, which card() sets to "k" plus the type in most
            // tests.
            if (code.equals(card.getEntity().getCode())) {
                count++;
            }
        }
    }

    /**
     * Set by any VisitRefreshEvent. Tests use it as the sign that a pushed card has been handled.
     */
    public static class VisitRefreshWatch {
        volatile boolean told;

        public void onEvent(VisitRefreshEvent event) {
            told = true;
        }
    }

    /** Opens a card list as the notification does (1 the secretary, 2 the work messages) and taps each card. */
    private void tapEach(int listType, String[][] cards) throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SmartMessageActivity.class).putExtra("type", listType);
        SmartMessageActivity page = SignedInApp.open(SmartMessageActivity.class, open).get();
        ListView list = cardList(page);
        for (String[] card : cards) {
            View row = row(list, "T" + card[0]);
            assertNotNull("card " + card[0] + " shows", row);
            // what the app started before (the main screen after the sync) is not the card's
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            row.findViewById(com.talnodex.api.R.id.container).performClick();
            // getNextStartedActivity removes the intent it returns. await therefore keeps asking
            // until the tap's start is queued.
            Intent started = SignedInApp.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 15000);
            assertNotNull("card " + card[0] + " opens " + card[3], started);
            // An implicit intent has no component, so its action is compared instead. The work
            // card of type 11 expects ACTION_VIEW this way.
            String target = started.getComponent() != null ? started.getComponent().getClassName() : started.getAction();
            assertEquals("card " + card[0], card[3], target);
            // Runs what the started screen queued before the next card is tapped, so its starts do
            // not mix with the next card's.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Each card the server sends: {type, detail id, ext, the screen its tap opens}. */
    @Test
    public void everyKindOfCardShowsInItsListAndOpensItsTarget() throws Exception {
        String approval = com.talnodex.userdefined.approve.ApprovesDetailActivity.class.getName();
        String visit = com.talnodex.visit.activity.VisitDetailActivityNew.class.getName();
        String alert = com.talnodex.location.page.LocationAlertActivity.class.getName();
        String main = com.talnodex.activity.MainFragmentActivity.class.getName();
        String plugin = com.talnodex.plugin.PluginActivity.class.getName();
        // 19 secretary cards, under the 20 a page the list shows, so every row can be reached
        // without loading another page.
        String[][] secretary = {
                {"13", "A13", null, approval},
                {"21", "A21", null, approval},
                {"25", "A25", null, approval},
                {"26", "A26", null, approval},
                {"126", "A126", null, com.talnodex.approval.detail.view.ApprovalDetailActivity.class.getName()},
                {"127", "A127", null, com.talnodex.approval.detail.view.ApprovalDetailActivity.class.getName()},
                {"14", "S1001", "{\"scheduleId\":\"S1001\"}", visit},
                {"24", "S1001", "{\"scheduleId\":\"S1001\"}", visit},
                {"49", "S1001", null, visit},
                {"20", "K20", null, com.talnodex.location.attendance.AttendanceManageActivity.class.getName()},
                {"120", "K120", "{\"attendDate\":\"" + System.currentTimeMillis() + "\"}",
                        com.talnodex.attendance.activity.AttendanceActivity.class.getName()},
                {"10001", "L1", null, com.talnodex.activity.PortableLocationActivity.class.getName()},
                {"46", "R46", null, com.talnodex.visit.activity.VisitRouteDetailListModeActivity.class.getName()},
                {"10008", "D1", null, main},
                {"45", "R45", null, main},
                {"90", "O90", null, com.talnodex.commodity.order.activity.OrderDetailActivity.class.getName()},
                {"94", "O94", null, com.talnodex.commodity.order.activity.ReturnOrderDetailActivity.class.getName()},
                {"1004", "G1", null, plugin},
                {"34", "F34", "{\"id\":\"F34\"}",
                        com.talnodex.deprecated._customernew.activity.CustomerFollowDetailActivity.class.getName()},
        };
        // Work cards are filed with action "01" and opened in list type 2.
        String[][] work = {
                {"5", "N5", null, com.talnodex.userdefined.notice.NoticeDetailActivity.class.getName()},
                {"6", "L6", null, com.talnodex.userdefined.daily.DailyDetailActivity.class.getName()},
                {"22", "L22", null, com.talnodex.userdefined.daily.DailyDetailActivity.class.getName()},
                {"11", "U11", null, Intent.ACTION_VIEW},
                {"12", "501", null, com.talnodex.customer.page.detail.CustomerDetailActivity.class.getName()},
                {"125", "C125", "{\"customerCode\":\"501\"}", com.talnodex.customer.page.detail.CustomerDetailActivity.class.getName()},
                {"10003", "L3", null, alert},
                {"10004", "L4", null, alert},
                {"30", "L30", "{\"key_no_trace_time\":\"30\"}", alert},
                {"29", "L29", null, alert},
                {"10006", "7", null, com.talnodex.work.ui.activity.ProjectInfoDetailActivity.class.getName()},
                {"70", "B70", null, com.talnodex.birthday.BirthdayActivity.class.getName()},
        };
        // Card codes are "k" plus the type, so each type may appear only once in a test.
        for (String[] c : secretary) {
            serverCard("10002", card("k" + c[0], Integer.parseInt(c[0]), "10", c[1], "T" + c[0], c[2]), "otherCardType");
        }
        for (String[] c : work) {
            serverCard("10002", card("k" + c[0], Integer.parseInt(c[0]), "01", c[1], "T" + c[0], c[2]), "otherCardType");
        }
        // the enterprise opens the staff-location module whose cards the rest need
        JsonObject opened = new JsonObject();
        // The fake server reads enabled modules from this store collection. The card-module test
        // removes a row from it instead.
        opened.addProperty("entCode", "ENT001");
        opened.addProperty("moduleCode", "M_EMPLOYEE_LOCATION");
        opened.addProperty("moduleEnable", 1);
        app.server.getStore().add("authorityModules", opened);
        signIn();
        // The secretary's list is tapped first and the work messages second, each through a list
        // opened freshly.
        tapEach(1, secretary);
        tapEach(2, work);
    }

    @Test
    public void aPluginCardOpensItsPagesAndAGroupCardIsTitledWithItsGroupOrAsDissolved() throws Exception {
        // Starts from a plain card and adds the plugin's name, detail page, amount and one button
        // inside content.
        JsonObject plugin = new JsonParser().parse(card("k71", 71, "01", "P71", "T71", null)).getAsJsonObject();
        JsonObject content = plugin.getAsJsonObject("content");
        content.addProperty("pluginName", "巡店");
        content.addProperty("detailUrl", "http://localhost/h5/app/a1/detail.html");
        content.add("amount", new JsonParser().parse("{\"title\":\"金额\",\"value\":\"¥100\"}"));
        content.add("buttons", new JsonParser().parse("[{\"butName\":\"去处理\",\"butUrl\":\"http://localhost/h5/app/a1/todo.html\"}]"));
        serverCard("10002", plugin.toString(), "otherCardType");
        // Two type-50 cards name two groups. Only g50 is pushed below, while "gone" never exists.
        serverCard("10002", card("k50", 50, "01", "P50", "T50", "{\"groupId\":\"g50\"}"), "otherCardType");
        serverCard("10002", card("k51", 50, "01", "P51", "T51", "{\"groupId\":\"gone\"}"), "otherCardType");
        signIn();
        // Loads the group map on the test's thread before the group push arrives.
        SOSApplication.getInstance().getGroupMap();
        // The signed-in user's IM id is put among the members, so the app keeps the pushed group.
        String me = com.talnodex.data.UserInfo.getUserInfo().getImLoginId();
        // Command 303 carries the group's id as the command id as well as in its content.
        push("303", "g50", "{\"imGroupCode\":\"g50\",\"groupName\":\"陈列项目群\",\"type\":2,\"members\":\"a," + me + "\",\"owner\":\"a\"}");
        assertNotNull(SignedInApp.await(() -> SOSApplication.getInstance().getGroupMap().get("g50"), 20000));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), SmartMessageActivity.class).putExtra("type", 2);
        ListView list = cardList(SignedInApp.open(SmartMessageActivity.class, open).get());
        // A card for a known group shows the group's name in place of its own title.
        assertNotNull(row(list, "陈列项目群"));
        // A card whose group is unknown shows the dissolved-group text.
        assertNotNull(row(list, "此群已解散"));

        View card = row(list, "T71");
        assertEquals("巡店", ((TextView) card.findViewById(R.id.plugin_name)).getText().toString());
        assertNotNull(textIn(card, "¥100"));
        // Drains earlier starts so each awaitStarted below sees the start caused by its own tap.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        card.findViewById(com.talnodex.api.R.id.container).performClick();
        Intent page = SignedInApp.awaitStarted(com.talnodex.plugin.PluginActivity.class, 15000);
        // The card's container opens its detailUrl.
        assertEquals("http://localhost/h5/app/a1/detail.html", page.getStringExtra("url"));
        ((View) textIn(card, "去处理").getParent()).performClick();
        page = SignedInApp.awaitStarted(com.talnodex.plugin.PluginActivity.class, 15000);
        assertEquals("http://localhost/h5/app/a1/todo.html", page.getStringExtra("url"));
    }

    /** The card's button or label with that text, once the list shows it (a card is drawn again after each change). */
    private static TextView button(ListView list, String title, String text) throws Exception {
        // Looks the row up again on each try, since an old row's views may have been replaced. It
        // returns null on timeout, which lets a test assert that a label never appears.
        return SignedInApp.await(() -> {
            View row = row(list, title);
            return row == null ? null : textIn(row, text);
        }, 20000);
    }

    /** The approval as the server keeps it, once it has that status. */
    private JsonObject record(String detailId, String status) {
        JsonObject record = app.server.getStore().findFirst("templateRecords", "detailId", detailId);
        // The record must already exist in the store. A null result from findFirst would throw
        // here rather than make await retry.
        return status.equals(record.get("status").getAsString()) ? record : null;
    }

    /** Taps the card's 回复 and sends that text from the dialog it opens. */
    private static void reply(SmartMessageActivity page, ListView list, String title, String text) throws Exception {
        button(list, title, "回复").performClick();
        // The reply dialog is found by its fragment tag comment_dialog once its view exists.
        com.talnodex.im.view.dialog.TitleMessageInputTwoButtonDialog reply = inputDialog(page, "comment_dialog");
        ((android.widget.EditText) reply.getView().findViewById(R.id.input)).setText(text);
        // The right button sends the text. The work-list reply shows that a blank text gets a
        // toast instead.
        reply.getView().findViewById(R.id.right_button).performClick();
    }

    /** The signed-in user (E10002) as the executor of that schedule on the server. */
    private JsonObject executor(String scheduleId) {
        // The schedule must exist. Its executor array is scanned for the entry with empCode
        // E10002, and null is returned when there is none.
        for (com.google.gson.JsonElement one : app.server.getStore().findFirst("schedules", "scheduleId", scheduleId).getAsJsonArray("executor")) {
            if ("E10002".equals(one.getAsJsonObject().get("empCode").getAsString())) {
                return one.getAsJsonObject();
            }
        }
        return null;
    }

    private static com.talnodex.im.view.dialog.TitleMessageInputTwoButtonDialog inputDialog(SmartMessageActivity page, String tag) throws Exception {
        return SignedInApp.await(() -> {
            android.support.v4.app.Fragment dialog = page.getSupportFragmentManager().findFragmentByTag(tag);
            // Returned only once the fragment has a view, since callers reach into it at once for
            // the input and button.
            return dialog != null && dialog.getView() != null ? (com.talnodex.im.view.dialog.TitleMessageInputTwoButtonDialog) dialog : null;
        }, 15000);
    }

    @Test
    public void approvalAndScheduleCardsButtonsAgreeOrRefuseWithAReasonAndAReplyFromAnApprovalVisitOrLogCardIsStoredAsAComment() throws Exception {
        // deepCopy so that changing detailId leaves X9102's row untouched. The copy gives a second
        // approval, X9103, still waiting.
        JsonObject waiting = app.server.getStore().findFirst("templateRecords", "detailId", "X9102").deepCopy();
        waiting.addProperty("detailId", "X9103");
        app.server.getStore().add("templateRecords", waiting);
        // A second copy of schedule S1002, made the same way, lets one schedule card be accepted
        // and the other refused.
        JsonObject meeting = app.server.getStore().findFirst("schedules", "scheduleId", "S1002").deepCopy();
        meeting.addProperty("scheduleId", "S1012");
        app.server.getStore().add("schedules", meeting);
        serverCard("10002", card("k1a", 1, "10", "S1002", "T1a", null), "schedule");
        serverCard("10002", card("k1b", 1, "10", "S1012", "T1b", null), "schedule");
        // The visit card's ext names who replied and which comment, plus the visit's type and
        // times.
        serverCard("10002", card("k14", 14, "10", "S1001", "T14", "{\"replyCode\":\"E10001\",\"replyCommentId\":\"C3\",\"visitType\":\"1\","
                + "\"startTime\":\"1700000000000\",\"endTime\":\"1700003600000\"}"), "schedule");
        serverCard("10002", card("k21", 21, "10", "X9101", "T21", "{\"id\":\"X9101\",\"replyCode\":\"E10001\",\"replyCommentId\":\"C2\"}"), "otherCardType");
        serverCard("10002", card("k13a", 13, "10", "X9102", "T13a", null), "otherCardType");
        serverCard("10002", card("k13b", 13, "10", "X9103", "T13b", null), "otherCardType");
        serverCard("10002", card("k22", 22, "01", "L9001", "T22", "{\"code\":\"L9001\",\"replyCode\":\"E10001\",\"replyCommentId\":\"C1\"}"), "otherCardType");
        signIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SmartMessageActivity.class).putExtra("type", 1);
        SmartMessageActivity secretary = SignedInApp.open(SmartMessageActivity.class, open).get();
        ListView list = cardList(secretary);

        button(list, "T13a", "同意").performClick();
        // Agreeing on the card sets the server record's status to "1" without asking for a reason.
        assertNotNull(SignedInApp.await(() -> record("X9102", "1"), 20000));

        button(list, "T13b", "拒绝").performClick();
        com.talnodex.im.view.dialog.TitleMessageInputTwoButtonDialog refuse = inputDialog(secretary, "refuse_dialog");
        ((android.widget.EditText) refuse.getView().findViewById(R.id.input)).setText("超出预算");
        refuse.getView().findViewById(R.id.right_button).performClick();
        // Refusing goes through refuse_dialog. The record then takes status "2" and keeps the
        // typed reason.
        JsonObject refused = SignedInApp.await(() -> record("X9103", "2"), 20000);
        assertNotNull(refused);
        assertEquals("超出预算", refused.get("reason").getAsString());

        // a schedule the user is to carry out: accepted, or refused with a reason
        button(list, "T1a", "同意").performClick();
        // On the executor entry, isRefuse "2" is expected after accepting and "1" after refusing.
        assertNotNull(SignedInApp.await(() -> "2".equals(executor("S1002").get("isRefuse").getAsString()) ? "" : null, 20000));
        button(list, "T1b", "拒绝").performClick();
        com.talnodex.im.view.dialog.TitleMessageInputTwoButtonDialog refuseSchedule = inputDialog(secretary, "refuse_dialog");
        ((android.widget.EditText) refuseSchedule.getView().findViewById(R.id.input)).setText("外出拜访");
        refuseSchedule.getView().findViewById(R.id.right_button).performClick();
        assertNotNull(SignedInApp.await(() -> "1".equals(executor("S1012").get("isRefuse").getAsString()) ? "" : null, 20000));
        assertEquals("外出拜访", executor("S1012").get("refuseReason").getAsString());
        // a comment on an approval answered from its card
        reply(secretary, list, "T21", "已看到");
        // The reply is stored as a comment whose parentId is the approval's id, with its text in
        // describe.
        JsonObject answered = SignedInApp.await(() -> app.server.getStore().findFirst("comments", "parentId", "X9101"), 20000);
        assertNotNull(answered);
        assertEquals("已看到", answered.get("describe").getAsString());
        // and on a visit
        reply(secretary, list, "T14", "好的");
        JsonObject onVisit = SignedInApp.await(() -> app.server.getStore().findFirst("comments", "parentId", "S1001"), 20000);
        assertNotNull(onVisit);
        assertEquals("好的", onVisit.get("describe").getAsString());

        open = new Intent(RuntimeEnvironment.getApplication(), SmartMessageActivity.class).putExtra("type", 2);
        SmartMessageActivity work = SignedInApp.open(SmartMessageActivity.class, open).get();
        ListView logs = cardList(work);
        // a blank reply is refused
        reply(work, logs, "T22", "   ");
        assertNotNull(SignedInApp.await(() -> "请输入内容".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()) ? "" : null, 15000));
        reply(work, logs, "T22", "收到, 明天跟进");
        JsonObject comment = SignedInApp.await(() -> app.server.getStore().findFirst("comments", "parentId", "L9001"), 20000);
        assertNotNull(comment);
        assertEquals("收到, 明天跟进", comment.get("describe").getAsString());
        // The comment keeps the replyCommentId taken from the card's ext, C1.
        assertEquals("C1", comment.get("replyCommentId").getAsString());
    }

    @Test
    public void aScheduleTheServerDoesNotLetTheUserAcceptIsNotShownAccepted() throws Exception {
        JsonObject other = app.server.getStore().findFirst("schedules", "scheduleId", "S1002").deepCopy();
        other.addProperty("scheduleId", "S1013");
        // The copy drops its second executor before it is stored as S1013, so the signed-in user
        // cannot accept that schedule.
        other.getAsJsonArray("executor").remove(1);
        app.server.getStore().add("schedules", other);
        serverCard("10002", card("k1c", 1, "10", "S1013", "T1c", null), "schedule");
        signIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SmartMessageActivity.class).putExtra("type", 1);
        ListView list = cardList(SignedInApp.open(SmartMessageActivity.class, open).get());
        button(list, "T1c", "同意").performClick();
        // Waits only 5 seconds. A null result means the accepted label 已接受 never appeared in that
        // time.
        assertNull(SignedInApp.await(() -> textIn(row(list, "T1c"), "已接受"), 5000));
        // The agree button still showing confirms that the card stayed waiting.
        assertNotNull(button(list, "T1c", "同意"));
    }

    /** The other order, return and approval card kinds (the list shows 20 cards a page: apart from the test above). */
    @Test
    public void everyOtherKindOfOrderAndApprovalCardOpensItsTarget() throws Exception {
        String order = com.talnodex.commodity.order.activity.OrderDetailActivity.class.getName();
        String approval = com.talnodex.approval.detail.view.ApprovalDetailActivity.class.getName();
        String[][] secretary = {
                {"95", "O95", null, com.talnodex.commodity.order.activity.ReturnOrderDetailActivity.class.getName()},
                {"1002", "O1002", null, order},
                {"91", "O91", null, order},
                {"92", "O92", null, order},
                {"93", "O93", null, order},
                {"96", "O96", null, order},
                {"97", "O97", null, order},
                {"98", "O98", null, order},
                {"111", "O111", null, order},
                {"112", "O112", null, order},
                {"128", "A128", null, approval},
                {"129", "A129", null, approval},
        };
        // All of these are filed with the secretary, as in the test above.
        for (String[] c : secretary) {
            serverCard("10002", card("k" + c[0], Integer.parseInt(c[0]), "10", c[1], "T" + c[0], c[2]), "otherCardType");
        }
        signIn();
        tapEach(1, secretary);
    }

    /** Taps the card's button, which opens the approval operation page (the work messages pause under it). */
    private static ApprovalDetailOperationActivity operate(ActivityController<SmartMessageActivity> work, ListView list,
                                                          String button) throws Exception {
        // Always acts on the T126 card. The operation page's start is awaited before the list is
        // paused, as if it had gone to the background.
        button(list, "T126", button).performClick();
        Intent intent = SignedInApp.awaitStarted(ApprovalDetailOperationActivity.class, 15000);
        work.pause();
        return SignedInApp.open(ApprovalDetailOperationActivity.class, intent).get();
    }

    /** The page's result handed back to the work messages, which then come back. */
    private static void returnTo(ActivityController<SmartMessageActivity> work, ApprovalDetailOperationActivity page) {
        // Hands the page's result code and intent to the list activity as its activity result,
        // then resumes it.
        shadowOf(work.get()).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        work.resume();
    }

    @Test
    public void anApprovalCardThatAsksForAnOpinionRefusesOrAgreesOnTheOperationPageAndShowsTheApprovalDone() throws Exception {
        // Signs in with a different account than signIn uses, whose approval process 5003 the
        // server holds.
        app.signInAndSync("13800000001");
        // isOpinionRequired 1 makes both the refuse and the agree page ask for a text before
        // confirming.
        pushCard(card("k126", 126, "01", "5003", "T126", "{\"processDetailId\":\"5003\",\"isOpinionRequired\":1}"));
        // The controller is kept so that the operate and returnTo helpers can pause and resume the
        // list.
        ActivityController<SmartMessageActivity> work = SignedInApp.open(SmartMessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SmartMessageActivity.class).putExtra("type", 2));
        ListView list = cardList(work.get());
        // 拒绝 opens the page to refuse: the reason is asked for; back from it, the card still waits
        ApprovalDetailOperationActivity refuse = operate(work, list, "拒绝");
        refuse.findViewById(R.id.tv_confirm).performClick();
        // Confirming with no reason only shows a toast, and the page stays open.
        assertEquals("请输入拒绝理由", ShadowToast.getTextOfLatestToast());
        refuse.onBackPressed();
        returnTo(work, refuse);
        // The card is read from the local store. Its content must not have taken the refused label
        // after backing out.
        assertFalse(com.talnodex.im.smartmessage.model.CardManager.loadCard("k126").getContent().contains("已拒绝"));
        // 同意 opens it to agree: refused with no opinion, recorded with one, and the card shows it done
        ApprovalDetailOperationActivity agree = operate(work, list, "同意");
        agree.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入同意理由", ShadowToast.getTextOfLatestToast());
        ((EditText) agree.findViewById(R.id.et_comment)).setText("同意，注意交接");
        // Idles the main looper so the work queued by the text change runs before confirming.
        shadowOf(Looper.getMainLooper()).idle();
        agree.findViewById(R.id.tv_confirm).performClick();
        // The page finishing is taken as the sign that the approval went through.
        assertNotNull(SignedInApp.await(() -> agree.isFinishing() ? agree : null, 15000));
        JsonObject process = app.server.getStore().findFirst("approvalProcesses", "processId", "5003");
        // On the server, the process moves to state "2", and its first record keeps the typed
        // opinion.
        assertEquals("2", process.get("processState").getAsString());
        assertEquals("同意，注意交接", process.getAsJsonArray("records").get(0).getAsJsonObject().get("opinion").getAsString());
        returnTo(work, agree);
        // Once the result comes back, the card's label shows the agreed text.
        assertNotNull(button(list, "T126", "已同意"));
    }

    @Test
    public void aCardMarkedReadStaysReadWhenItsContentIsUpdated() throws Exception {
        signIn();
        pushCard(card("kR", 47, "01", "PR", "TR", null));
        // Waits until the pushed card is stored and counted as unread.
        assertNotNull(SignedInApp.await(() -> com.talnodex.im.smartmessage.model.CardManager.countCards(new int[]{47}, com.talnodex.db.dao.CardDao.Properties.Work) == 1 ? "" : null, 20000));
        com.talnodex.im.smartmessage.model.CardManager.markReadByCode("kR");
        assertNotNull(SignedInApp.await(() -> com.talnodex.im.smartmessage.model.CardManager.countCards(new int[]{47}, com.talnodex.db.dao.CardDao.Properties.Work) == 0 ? "" : null, 10000));
        // Replacing the content with "{}" must not reset the read mark. The count is checked at
        // once, with no wait, after this call.
        com.talnodex.im.smartmessage.model.CardManager.updateCardContent("kR", "{}");
        assertEquals(0, com.talnodex.im.smartmessage.model.CardManager.countCards(new int[]{47}, com.talnodex.db.dao.CardDao.Properties.Work));
    }

    @Test
    public void cardsOfAModuleTheEnterpriseLacksAreNotKept() throws Exception {
        // the enterprise has no announcement module
        app.server.getStore().remove("authorityModules", app.server.getStore().findFirst("authorityModules", "moduleCode", "M_ANNOUNCEMENT"));
        // A type-5 card filed under the notice category, which depends on that module.
        serverCard("10002", card("k5", 5, "01", "N5", "T5", null), "notice");
        serverCard("10002", card("k47", 47, "01", "P47", "T47", null), "otherCardType");
        signIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SmartMessageActivity.class).putExtra("type", 2);
        ListView list = cardList(SignedInApp.open(SmartMessageActivity.class, open).get());
        assertNotNull(row(list, "T47"));
        // The list holds only the card whose module is present.
        assertEquals(1, list.getCount());
        // The dropped card is not stored locally either, so loadCard finds nothing.
        assertNull(com.talnodex.im.smartmessage.model.CardManager.loadCard("k5"));
    }

    @Test
    public void systemNotificationsOfJoinApplicationsCustomerConversationsAndApprovalsOpenTheirScreens() throws Exception {
        signIn();
        // the customer conversations load themselves on first use: here, not on the IM thread at the push
        SOSApplication.getInstance().getIMCustomerMap();

        // Command 301 carries one application to join the enterprise, and the notification's tap
        // opens the application screen.
        push("301", "{\"userName\":\"Li\",\"telPhone\":\"13900000301\",\"state\":\"1\"}");
        Intent apply = awaitNotificationScreen(IMNotificationHelper.APPLY_NOTIFY_ID);
        assertEquals(com.talnodex.activity.ApplyNoticeActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("Li申请加入企业", applyText());
        // a second application: the last applicant and how many applied
        push("301", "{\"userName\":\"Wang\",\"telPhone\":\"13900000302\",\"state\":\"1\"}");
        // After the second push, the same notification's text names the last applicant and the
        // count, 2.
        assertNotNull(SignedInApp.await(() -> "Wang等2人申请加入企业".equals(applyText()) ? "" : null, 20000));

        push("14", "{\"customerCode\":\"501\",\"customerName\":\"Shop\",\"loginId\":\"a\",\"digest\":\"hello\"}");
        // The customer conversation notification opens that customer's conversation, named by
        // customerCode.
        Intent conversation = awaitNotificationScreen(IMNotificationHelper.CUSTOMER_NOTIFY_ID);
        assertEquals(com.talnodex.im.customer.view.IMCustomerConversationActivity.class.getName(),
                conversation.getComponent().getClassName());
        assertEquals("501", conversation.getStringExtra("customerCode"));

        // an approval to do: a notification whose tap opens the approval
        pushCard(card("k126", 126, "10", "A126", "请假", null));
        Notification approval = SignedInApp.await(() -> shadowOf(notifications()).getNotification(21), 20000);
        assertNotNull(approval);
        // Drains earlier starts so the wait below sees only the start caused by the notification
        // tap.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Firing the content intent opens the approval detail page for the type-126 card.
        approval.contentIntent.send();
        Intent page = SignedInApp.awaitStarted(com.talnodex.approval.detail.view.ApprovalDetailActivity.class, 15000);
        assertNotNull(page);
    }
}
