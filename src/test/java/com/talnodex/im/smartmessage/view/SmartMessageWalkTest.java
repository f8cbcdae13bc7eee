package com.talnodex.im.smartmessage.view;

import static org.junit.Assert.assertEquals;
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
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.talnodex.activity.SignedInApp;
import com.talnodex.application.SOSApplication;
import com.talnodex.im.utils.IMNotificationHelper;
import com.talnodex.mgm.R;
import com.talnodex.visit.event.VisitRefreshEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import de.greenrobot.event.EventBus;

/**
 * Work notifications ("smart messages") as the server pushes them after sign-in: the notification, the card list it
 * opens, each card's target, read state and the block settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartMessageWalkTest {
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() throws Exception {
        // the last request (a read report, a list sync) ends before the server stops
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    private void signIn() throws Exception {
        app.signInAndSync("13800000002");
    }

    /** A card as the server sends it: action "10" files it with the secretary, "01" with the work messages. */
    static String card(String code, int type, String action, String detailId, String title, String ext) {
        return "{\"code\":\"" + code + "\",\"msgtype\":\"oa\",\"type\":" + type + ",\"action\":\"" + action
                + "\",\"uid\":\"10001\",\"createon\":" + System.currentTimeMillis() + ",\"content\":{\"type\":" + type
                + ",\"detailId\":\"" + detailId + "\",\"body\":{\"title\":\"" + title + "\",\"content\":\"" + title
                + "\"}" + (ext == null ? "" : ",\"ext\":" + ext) + "}}";
    }

    /** The card as the server keeps it for the signed-in user, unread. */
    private JsonObject serverCard(String cardJson, String category) {
        JsonObject row = new JsonObject();
        row.addProperty("receiver", "10002");
        row.addProperty("category", category);
        row.add("card", new JsonParser().parse(cardJson));
        row.addProperty("status", "0");
        return app.server.getStore().add("smartCards", row);
    }

    static void pushCard(String cardJson) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        message.addBody(new EMCmdMessageBody("cmd"));
        message.setAttribute("type", "309");
        message.setAttribute("id", "");
        message.setAttribute("content", Base64.encodeToString(cardJson.getBytes(), Base64.NO_WRAP));
        EMClient.getInstance().chatManager().receiveMessages(Collections.singletonList(message));
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The card list of the screen's first tab, laid out so that its rows are views. */
    static ListView cardList(SmartMessageActivity page) throws Exception {
        return SignedInApp.await(() -> {
            View root = page.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 4000);
            return (ListView) page.findViewById(R.id.item_listview);
        }, 15000);
    }

    /** The row showing that title, once the list shows it. */
    static View row(ListView list, String title) throws Exception {
        return SignedInApp.await(() -> {
            ViewGroup root = (ViewGroup) list.getRootView();
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView titleView = list.getChildAt(i).findViewById(com.talnodex.R.id.title);
                if (titleView != null && title.equals(titleView.getText().toString())) {
                    return list.getChildAt(i);
                }
            }
            return null;
        }, 20000);
    }

    @Test
    public void aPushedScheduleCardNotifiesAndItsNotificationOpensTheListWhereTheCardOpensTheSchedule() throws Exception {
        signIn();
        String pushed = card("k1", 1, "10", "S1001", "拜访提醒", null);
        JsonObject sent = serverCard(pushed, "schedule");
        pushCard(pushed);
        Notification notification = SignedInApp.await(() -> shadowOf(notifications())
                .getNotification(IMNotificationHelper.SMART_NOTIFY_ID), 20000);
        assertNotNull(notification);
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        Intent open = intents[intents.length - 1];
        assertEquals(SmartMessageActivity.class.getName(), open.getComponent().getClassName());

        SmartMessageActivity page = SignedInApp.open(SmartMessageActivity.class, open).get();
        View card = row(cardList(page), "拜访提醒");
        assertNotNull(card);
        card.findViewById(com.talnodex.api.R.id.container).performClick();
        Intent schedule = SignedInApp.awaitStarted(com.talnodex.visit.activity.VisitDetailActivityNew.class, 15000);
        assertEquals("S1001", schedule.getStringExtra(com.talnodex.visit.ScheduleIdUtil.PARAM_KEY_ID));
        // the open card is reported read to the server
        assertNotNull(SignedInApp.await(() -> "1".equals(sent.get("status").getAsString()) ? sent : null, 20000));
    }

    @Test
    public void theSecretarysDoNotDisturbSwitchIsStoredOnTheServerAndSilencesItsCards() throws Exception {
        signIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SmartMessageActivity.class).putExtra("type", 1);
        SmartMessageActivity page = SignedInApp.open(SmartMessageActivity.class, open).get();
        page.findViewById(R.id.right_container).performClick();
        Intent settings = SignedInApp.awaitStarted(IMSecSetActivity.class, 15000);
        assertNotNull(settings);
        IMSecSetActivity set = SignedInApp.open(IMSecSetActivity.class, settings).get();
        set.findViewById(R.id.tb_block_msg).performClick();
        set.findViewById(R.id.top_left_text).performClick();
        // setting 7, the secretary's do-not-disturb, as the server keeps it
        JsonObject stored = SignedInApp.await(() -> app.server.getStore().findFirst("userSettings", "key", "10002#7"), 20000);
        assertNotNull(stored);
        assertEquals("1", stored.getAsJsonObject("value").get("notDisturb").getAsString());

        // a schedule card tells the visit screens after its notification would have been shown
        VisitRefreshWatch watch = new VisitRefreshWatch();
        EventBus.getDefault().register(watch);
        try {
            pushCard(card("k2", 1, "10", "S1001", "拜访提醒", null));
            assertNotNull(SignedInApp.await(() -> watch.told ? watch : null, 20000));
        } finally {
            EventBus.getDefault().unregister(watch);
        }
        assertNull(shadowOf(notifications()).getNotification(IMNotificationHelper.SMART_NOTIFY_ID));
    }

    public static class VisitRefreshWatch {
        volatile boolean told;

        public void onEvent(VisitRefreshEvent event) {
            told = true;
        }
    }
}
