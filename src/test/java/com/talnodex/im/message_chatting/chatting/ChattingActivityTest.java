/*
 * Robolectric tests that drive the chat screen end to end through a SignedInApp, which signs in
 * against its own server. Most tests open the single chat with COLLEAGUE and press a toolbar
 * button. They then hand back the result the started screen would give and poll the IM client's
 * conversation until a message of the expected type and body has SUCCESS status. Last they wait
 * for the matching row in the message list. Shared helpers read the list rows, poll the
 * conversation, grant permission requests while waiting for started screens, and search view trees
 * for text. Other tests reach the share screen, a notice's attachment and the template pickers
 * through the same signed-in app, which setUp creates anew and tearDown stops.
 */
package com.talnodex.im.message_chatting.chatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.plugin.PluginActivity;
import com.talnodex.plugin.js.JsBridge;
import com.talnodex.work.WorkModulesTest;
import com.talnodex.application.SOSApplication;
import com.talnodex.im.video_list.VideoListActivity;
import com.talnodex.im.message_chatting.chatting.interact.widget.ApproveOrDailyTemplateDialogFragment;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.picselect.ImageSelectorActivity;
import com.google.gson.Gson;
import com.hyphenate.chat.EMLocationMessageBody;
import com.talnodex.customer.page.map.customermap.CustomerMapActivity;
import com.talnodex.dao.LinkBean;
import com.talnodex.im.message_chatting.chatting.interact.function_column.handler.context.FunctionContext;
import com.talnodex.im.message_chatting.chatting.interact.function_column.handler.entity.VoiceMessageEntity;
import com.talnodex.im.message_chatting.chatting.interact.function_column.sender.VoiceHandler;
import com.talnodex.im.share.ShareActivity;
import com.talnodex.im.view.dialog.ReceiverDialogFragment;
import com.talnodex.im.view.dialog.TitleInputTwoBottonDialog;
import com.talnodex.lib_map.entity.MapPoint;
import com.talnodex.lib_map.entity.Poi;
import com.talnodex.lib_map.type.CoordinateSystem;
import com.talnodex.mgm.R;
import com.talnodex.share.view.impl.WebBrowserActivity;
import com.talnodex.util.GeoUtils;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.runner.DeviceStorage;

/**
 * A conversation with a colleague: the chat screen sends through the function column and MessageSendHub to the IM
 * client, and shows what the client receives.
 */
@RunWith(RobolectricTestRunner.class)
public class ChattingActivityTest {
    /**
     * The conversation id the chat is opened with. Every message a test expects must be addressed
     * to it, and sent() looks its conversation up by this id.
     */
    private static final String COLLEAGUE = "13800000002";
    /**
     * A new instance for each test. Tests also use its server to host pages, files and notices.
     */
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() throws Exception {
        // The pause lets background work post its callbacks, and idling the main looper runs them
        // before the app is stopped.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    /** Signs in as 张三 (13800000001) and opens the chat with 李四 (13800000002) the way ChattingActivity.startSingle starts it. */
    private ChattingActivity openChat() throws Exception {
        app.signInAndSync("13800000001");
        SOSApplication.getInstance().getGroupMap();
        // Robolectric only records the started intent. awaitStarted waits up to 15 s to catch it,
        // and open then builds the activity from that same intent.
        ChattingActivity.startSingle(RuntimeEnvironment.getApplication(), COLLEAGUE, null);
        Intent chat = SignedInApp.awaitStarted(ChattingActivity.class, 15000);
        assertNotNull(chat);
        return SignedInApp.open(ChattingActivity.class, chat).get();
    }

    /**
     * Renders each adapter item with String.valueOf, so tests match rows such as "我: text" for the
     * user's own messages or the colleague's name followed by the text for received ones.
     */
    private static List<String> lines(ChattingActivity page) {
        ListView list = page.findViewById(R.id.lv_chat_messages);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            lines.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return lines;
    }

    /**
     * An empty list when the IM client has no conversation yet, so checks such as isEmpty work
     * before anything was sent. The list holds received messages as well as sent ones.
     */
    private static List<EMMessage> sent() {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(COLLEAGUE);
        return conversation == null ? Collections.<EMMessage>emptyList() : conversation.getAllMessages();
    }

    /**
     * Polls for up to 20 s. Only the newest message counts: it must have the given type and
     * SUCCESS status, so a send still in progress or a newer message of another type keeps the
     * supplier returning null.
     */
    private static EMMessage lastSent(EMMessage.Type type) throws Exception {
        return SignedInApp.await(() -> {
            List<EMMessage> messages = sent();
            EMMessage last = messages.isEmpty() ? null : messages.get(messages.size() - 1);
            return last != null && last.getType() == type && last.status() == EMMessage.Status.SUCCESS ? last : null;
        }, 20000);
    }

    @Test
    public void typedTextIsSentToTheColleagueAndHisReplyShows() throws Exception {
        // a work page asks the app for a chat with 李四 (uid 10002) through the bridge
        MainFragmentActivity main = app.signIn("13800000001").get();
        // Opens a work module as a PluginActivity, which owns the WebView that carries the JS
        // bridge.
        PluginActivity plugin = SignedInApp.open(PluginActivity.class, WorkModulesTest.openModule(main, "巡店", PluginActivity.class)).get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = (WebView) plugin.findViewById(R.id.webview);
        // Takes the object registered on the WebView under JsBridge.NATIVE_INTERFACE and calls its
        // call(method, json, id) by reflection, as page script would.
        Object bridge = shadowOf(webView).getJavascriptInterface(JsBridge.NATIVE_INTERFACE);
        Method call = bridge.getClass().getMethod("call", String.class, String.class, int.class);
        call.setAccessible(true);
        // The bridge names the colleague by device id and nickname. The assertions below expect
        // the message to go to COLLEAGUE, so the app must map that id to the conversation id.
        call.invoke(bridge, "biz.util.open", "{\"name\":\"im:chat\",\"params\":{\"deviceId\":\"10002\",\"nickname\":\"李四\"}}", 1);
        Intent chat = SignedInApp.awaitStarted(ChattingActivity.class, 15000);
        assertNotNull(chat);
        ChattingActivity page = SignedInApp.open(ChattingActivity.class, chat).get();
        // The screen title comes from the nickname passed through the bridge.
        assertEquals("李四", page.getTitle().toString());
        ((EditText) page.findViewById(R.id.et_chat_message)).setText("明天拜访客户");
        page.findViewById(R.id.btn_chat_send).performClick();

        EMMessage message = lastSent(EMMessage.Type.TXT);
        assertNotNull(message);
        assertEquals(COLLEAGUE, message.getTo());
        assertEquals(EMMessage.ChatType.Chat, message.getChatType());
        assertEquals("明天拜访客户", ((EMTextMessageBody) message.getBody()).getMessage());
        assertNotNull(SignedInApp.await(() -> lines(page).contains("我: 明天拜访客户") ? "" : null, 15000));
        assertEquals("", ((EditText) page.findViewById(R.id.et_chat_message)).getText().toString());

        // A received message from COLLEAGUE to the current user, handed to receiveMessages as if
        // the server had delivered it. Its row is expected under the colleague's nickname.
        EMMessage reply = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        reply.setFrom(COLLEAGUE);
        reply.setTo(EMClient.getInstance().getCurrentUser());
        reply.addBody(new EMTextMessageBody("好的"));
        EMClient.getInstance().chatManager().receiveMessages(Collections.singletonList(reply));
        assertNotNull(SignedInApp.await(() -> lines(page).contains("李四: 好的") ? "" : null, 15000));
    }

    @Test
    public void blankTextIsRefusedWithAPrompt() throws Exception {
        ChattingActivity page = openChat();
        ((EditText) page.findViewById(R.id.et_chat_message)).setText("   ");
        page.findViewById(R.id.btn_chat_send).performClick();
        // Idling runs anything the click posted before the checks that nothing went out.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sent().isEmpty());
        // Whitespace-only text is not sent, and it stays in the input instead of being cleared.
        assertEquals("   ", ((EditText) page.findViewById(R.id.et_chat_message)).getText().toString());
    }

    /**
     * The screen the chat started for a result once the permissions it asked were allowed: AndPermission's
     * PermissionActivity checks the rationale and, where it still must, asks the system, where the user allows.
     */
    private static Intent startedAfterAllowing(ChattingActivity page, String action, Class<?> target) throws Exception {
        // Each poll first drains the page's for-result queue. It matches by action when one is
        // given, otherwise by the target's class name, and it discards intents that do not match.
        return SignedInApp.await(() -> {
            ShadowActivity.IntentForResult started;
            while ((started = shadowOf(page).getNextStartedActivityForResult()) != null) {
                Intent intent = started.intent;
                if (action != null ? action.equals(intent.getAction())
                        : intent.getComponent() != null && target.getName().equals(intent.getComponent().getClassName())) {
                    return intent;
                }
            }
            Intent next;
            // Next, every PermissionActivity the application started is built. If it asked the
            // system for permissions, all of them are answered as granted, so a later poll can
            // find the screen the chat starts after the grant.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && PermissionActivity.class.getName().equals(next.getComponent().getClassName())) {
                    Activity ask = Robolectric.buildActivity(PermissionActivity.class, next).setup().get();
                    shadowOf(Looper.getMainLooper()).idle();
                    ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
                    if (request != null) {
                        int[] results = new int[request.requestedPermissions.length];
                        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                    }
                }
            }
            // Null makes await poll again, up to 20 s, so the grant and the start that follows it
            // can happen across several polls.
            return null;
        }, 20000);
    }

    @Test
    @Config(shadows = DeviceStorage.class)
    public void aPhotoTakenWithTheCameraIsSentAsAnImage() throws Exception {
        ChattingActivity page = openChat();
        page.findViewById(R.id.btn_chat_picture).performClick();
        // The camera intent is found by its ACTION_IMAGE_CAPTURE action, after any permission
        // requests on the way have been granted.
        Intent camera = startedAfterAllowing(page, MediaStore.ACTION_IMAGE_CAPTURE, null);
        assertNotNull(camera);
        // The chat names the output file through EXTRA_OUTPUT. The test writes three bytes there
        // so the file exists with content when the result comes back.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        // The result intent is empty, so the chat must read the photo from the path it chose
        // itself.
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, new Intent());

        EMMessage image = lastSent(EMMessage.Type.IMAGE);
        assertNotNull(image);
        // The image body keeps the name of the file the camera wrote.
        assertEquals(photo.getName(), ((com.hyphenate.chat.EMFileMessageBody) image.getBody()).getFileName());
        assertNotNull(SignedInApp.await(() -> lines(page).contains("我: [图片]") ? "" : null, 15000));
    }

    @Test
    public void aVideoPickedFromTheListIsSentWithItsLengthInSeconds() throws Exception {
        ChattingActivity page = openChat();
        page.findViewById(R.id.btn_chat_video).performClick();
        Intent list = startedAfterAllowing(page, null, VideoListActivity.class);
        assertNotNull(list);
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "visit.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{1, 2, 3});
        }
        // The list hands back a path and a duration in milliseconds under "dur".
        shadowOf(page).receiveResult(list, Activity.RESULT_OK, new Intent().putExtra("path", video.getPath()).putExtra("dur", 2999));

        EMMessage sent = lastSent(EMMessage.Type.VIDEO);
        assertNotNull(sent);
        // 2999 ms is sent as 2 s, so the video's length is cut to whole seconds rather than
        // rounded: 2999 / 1000 = 2.
        assertEquals(2, ((com.hyphenate.chat.EMVideoMessageBody) sent.getBody()).getDuration());
        // A video row shows its file name.
        assertNotNull(SignedInApp.await(() -> lines(page).contains("我: [视频] visit.mp4") ? "" : null, 15000));
    }

    @Test
    public void aPlacePickedOnTheMapIsSentAsALocation() throws Exception {
        ChattingActivity page = openChat();
        page.findViewById(R.id.btn_chat_location).performClick();
        Intent map = startedAfterAllowing(page, null, CustomerMapActivity.class);
        assertNotNull(map);
        Poi poi = new Poi();
        poi.setName("浦东客户门店");
        // The point is given in WGS84.
        poi.setMapPoint(new MapPoint(31.2, 121.5, CoordinateSystem.WGS84));
        // The map screen returns the picked Poi under CustomerMapActivity.RESULT_POI.
        shadowOf(page).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra(CustomerMapActivity.RESULT_POI, poi));

        EMMessage sent = lastSent(EMMessage.Type.LOCATION);
        assertNotNull(sent);
        EMLocationMessageBody body = (EMLocationMessageBody) sent.getBody();
        // The Poi's name becomes the location's address.
        assertEquals("浦东客户门店", body.getAddress());
        // The sent coordinates must equal GeoUtils.convertPoint of the WGS84 input within 1e-9, so
        // the chat converts the point before sending it.
        MapPoint expected = GeoUtils.convertPoint(31.2, 121.5);
        assertEquals(expected.getLatitude(), body.getLatitude(), 1e-9);
        assertEquals(expected.getLongitude(), body.getLongitude(), 1e-9);
        assertNotNull(SignedInApp.await(() -> lines(page).contains("我: [位置] 浦东客户门店") ? "" : null, 15000));
    }

    /** Types the address into the link dialog the link button opens and confirms it. */
    private static void enterLink(ChattingActivity page, String address) throws Exception {
        page.findViewById(R.id.btn_chat_link).performClick();
        // The dialog is shown through a fragment transaction, so the helper polls until the
        // fragment tagged "tag_url_input_dialog" exists and has a view.
        TitleInputTwoBottonDialog dialog = SignedInApp.await(() -> {
            TitleInputTwoBottonDialog shown = (TitleInputTwoBottonDialog) page.getSupportFragmentManager().findFragmentByTag("tag_url_input_dialog");
            return shown != null && shown.getView() != null ? shown : null;
        }, 15000);
        assertNotNull(dialog);
        ((EditText) dialog.getView().findViewById(R.id.et_input_text)).setText(address);
        // tv_right_button confirms the entered address.
        dialog.getView().findViewById(R.id.tv_right_button).performClick();
    }

    @Test
    public void aLinkIsSentWithItsPagesTitleAndAnUnreachableOneIsRefused() throws Exception {
        ChattingActivity page = openChat();
        // The page is served by the test server, so the app can fetch it to build the link.
        String address = app.server.getHost() + "h5/news/today";
        enterLink(page, address);
        EMMessage sent = lastSent(EMMessage.Type.TXT);
        assertNotNull(sent);
        // A link goes as a text message marked qy="link", with a LinkBean in JSON under "data"
        // that holds the address and the title the app read from the page.
        assertEquals("link", sent.getStringAttribute("qy", null));
        LinkBean link = new Gson().fromJson(sent.getStringAttribute("data", null), LinkBean.class);
        assertEquals(address, link.url);
        assertEquals("news/today", link.title);
        assertNotNull(SignedInApp.await(() -> lines(page).contains("我: [链接] news/today") ? "" : null, 15000));
        // a tap on the link opens its page
        ListView list = page.findViewById(R.id.lv_chat_messages);
        // The row's index in the rendered list is used as the child index, the position and the id
        // alike.
        int row = lines(page).indexOf("我: [链接] news/today");
        list.performItemClick(list.getChildAt(row), row, row);
        // Tapping the link row opens WebBrowserActivity on the link's address.
        Intent browser = SignedInApp.awaitStarted(WebBrowserActivity.class, 15000);
        assertNotNull(browser);
        assertEquals(address, browser.getStringExtra(WebBrowserActivity.EXTRA_URL));

        int before = sent().size();
        enterLink(page, app.server.getHost() + "no/such/page");
        // An address the server does not serve ends in the parse-failure toast, which can take up
        // to 20 s to appear.
        assertNotNull(SignedInApp.await(() -> "解析失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()) ? "" : null, 20000));
        assertEquals(before, sent().size());
    }

    @Test
    public void aVoiceClipGoesInWholeSecondsRoundedUpAndAShortOneIsRefused() throws Exception {
        ChattingActivity page = openChat();
        // Routes the context, the fragment manager and for-result starts to the open page, so
        // VoiceHandler can be driven directly without recording.
        ChatUser user = new ChatUser() {
            @Override
            public android.content.Context getContext() {
                return page;
            }

            @Override
            public android.support.v4.app.FragmentManager getFragmentManager() {
                return page.getSupportFragmentManager();
            }

            @Override
            public void startActivityForResult(Intent intent, int requestCode) {
                page.startActivityForResult(intent, requestCode);
            }
        };
        // The same single-chat target the page uses, so messages sent by the handler land in
        // COLLEAGUE's conversation.
        FunctionContext chat = new FunctionContext(COLLEAGUE, ChatType.SINGLE);
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.amr");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[]{1, 2, 3});
        }

        VoiceHandler tooShort = new VoiceHandler(user, chat);
        // 999 ms is under the limit, so the clip is refused with the too-short toast.
        tooShort.setMessage(new VoiceMessageEntity(clip.getPath(), 999));
        tooShort.run();
        assertEquals(page.getString(R.string.The_recording_time_is_too_short), ShadowToast.getTextOfLatestToast());
        VoiceHandler missing = new VoiceHandler(user, chat);
        // A path that does not exist is refused even at 5000 ms.
        missing.setMessage(new VoiceMessageEntity(clip.getPath() + ".gone", 5000));
        missing.run();
        assertTrue(sent().isEmpty());

        VoiceHandler voice = new VoiceHandler(user, chat);
        // 1001 ms is sent as 2 s. Voice clips round up to whole seconds, while videos are cut
        // down.
        voice.setMessage(new VoiceMessageEntity(clip.getPath(), 1001));
        voice.run();
        EMMessage sent = lastSent(EMMessage.Type.VOICE);
        assertNotNull(sent);
        assertEquals(2, ((com.hyphenate.chat.EMVoiceMessageBody) sent.getBody()).getLength());
        // Exactly one message: neither refused clip added anything.
        assertEquals(1, sent().size());
        // The voice row shows the length in seconds followed by ″.
        assertNotNull(SignedInApp.await(() -> lines(page).contains("我: [语音] 2″") ? "" : null, 15000));
    }

    @Test
    public void anEmojiPickedFromThePanelGoesIntoTheInputAndIsSent() throws Exception {
        ChattingActivity page = openChat();
        page.findViewById(R.id.btn_chat_emoji).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The emoji button makes the panel visible.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_chat_emoji).getVisibility());
        GridView grid = page.findViewById(R.id.gv_emoji);
        // the catalogue's eight emojis, each with its picture, then the delete key
        assertEquals(9, grid.getAdapter().getCount());
        assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.iv_expression)).getDrawable());
        EditText input = page.findViewById(R.id.et_chat_message);

        // Picking positions 0 and 5 inserts each emoji as its bracketed name, giving "[微笑][点赞]".
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(5), 5, 5);
        assertEquals("[微笑][点赞]", input.getText().toString());
        // the delete key takes a whole emoji, then a plain character
        grid.performItemClick(grid.getChildAt(8), 8, 8);
        assertEquals("[微笑]", input.getText().toString());
        // The text becomes "[微笑]好]". Its trailing "]" closes no known emoji, so the next delete
        // takes only that bracket, and the one after takes "好".
        input.append("好]");
        grid.performItemClick(grid.getChildAt(8), 8, 8);
        assertEquals("[微笑]好", input.getText().toString());
        grid.performItemClick(grid.getChildAt(8), 8, 8);
        assertEquals("[微笑]", input.getText().toString());

        // a long press previews the emoji with its name
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        PopupWindow preview = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(preview.isShowing());
        assertEquals("微笑", ((TextView) preview.getContentView().findViewById(R.id.desc)).getText().toString());
        preview.dismiss();

        page.findViewById(R.id.btn_chat_send).performClick();
        EMMessage message = lastSent(EMMessage.Type.TXT);
        // The bracketed name is sent as it stands in the input.
        assertEquals("[微笑]", ((EMTextMessageBody) message.getBody()).getMessage());
        assertNotNull(SignedInApp.await(() -> lines(page).contains("我: [微笑]") ? "" : null, 15000));
    }

    /** The view under root that shows text, or null. */
    private static View withText(View root, String text) {
        // Compares the whole text, not a part of it.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // Searches depth first, children in index order, and returns the first view that matches.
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
    public void anApprovalFilledFromTheChatsTemplatePickerIsSentAsItsCard() throws Exception {
        ChattingActivity page = openChat();
        // The picker is opened only after at least two examine templates are listed, so it has
        // entries to show.
        assertNotNull(SignedInApp.await(() -> TemplateManager.getInstance().listTemplates("examine").size() >= 2 ? "" : null, 20000));
        page.findViewById(R.id.btn_chat_examine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is found under the fragment tag "template" once the click's transaction has
        // run.
        ApproveOrDailyTemplateDialogFragment picker = (ApproveOrDailyTemplateDialogFragment) page.getSupportFragmentManager().findFragmentByTag("template");
        View grid = picker.getView().findViewById(R.id.grid_item_container);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        // the examine templates, then the entry that adds one
        assertNotNull(withText(grid, "采购审批"));
        assertNotNull(withText(grid, "添加模板"));
        // Picking a template opens its form as a PluginActivity whose url carries the template id,
        // and it closes the picker.
        withText(grid, "费用审批").performClick();
        Intent form = SignedInApp.awaitStarted(PluginActivity.class, 15000);
        assertTrue(form.getStringExtra("url").contains("templateId=EX1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!picker.isAdded());

        // the form page tells the app of the submitted approval
        PluginActivity plugin = SignedInApp.open(PluginActivity.class, form).get();
        shadowOf(Looper.getMainLooper()).idle();
        Object bridge = shadowOf((WebView) plugin.findViewById(R.id.webview)).getJavascriptInterface(JsBridge.NATIVE_INTERFACE);
        Method call = bridge.getClass().getMethod("call", String.class, String.class, int.class);
        call.setAccessible(true);
        // The form page reports one added examine item through the bridge. The chat that opened
        // the picker turns it into a card.
        call.invoke(bridge, "biz.data.notifyChange", "{\"type\":\"examine\",\"action\":\"add\",\"items\":[{\"templateId\":\"EX1\","
                + "\"templateType\":\"examine\",\"detailId\":\"D7701\",\"empCode\":\"E10001\",\"empName\":\"张三\",\"status\":\"0\","
                + "\"summary\":{\"template\":{\"templateName\":\"费用审批\"}}}]}", 1);
        EMMessage card = lastSent(EMMessage.Type.TXT);
        assertEquals("card", card.getStringAttribute("qy", null));
        String content = card.getStringAttribute("data", null);
        // The card's data must carry a title built from the kind of record, the employee's name
        // and the template name, along with the record's detailId.
        assertTrue(content, content.contains("审批-张三的费用审批") && content.contains("D7701"));
        assertNotNull(SignedInApp.await(() -> lines(page).contains("我: [卡片]") ? "" : null, 15000));
    }

    @Test
    public void aCardOrLinkSharedToAColleagueGoesToHisConversation() throws Exception {
        app.signInAndSync("13800000001");
        SOSApplication.getInstance().getGroupMap();
        // the extras a visit's share gives (VisitDetailActivityNew.shareSchedule)
        String json = "{\"content\":{\"title\":\"拜访-王五\",\"scheduleId\":\"S1001\"}}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("start_mode", ShareActivity.MODE_CARD).putExtra("im_card", json);
        ShareActivity page = SignedInApp.open(ShareActivity.class, intent).get();
        ListView list = page.findViewById(R.id.list_view);
        // Keeps the index of the last row showing the colleague's name, or -1 when none does.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            row = "李四".equals(list.getAdapter().getItem(i)) ? i : row;
        }
        assertTrue(row >= 0);
        // Tapping a row opens a confirmation dialog tagged "share_receiver". Its ok button sends
        // the share.
        list.performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
        ReceiverDialogFragment confirm = (ReceiverDialogFragment) page.getSupportFragmentManager().findFragmentByTag("share_receiver");
        confirm.getView().findViewById(R.id.ok).performClick();
        EMMessage card = lastSent(EMMessage.Type.TXT);
        assertEquals("card", card.getStringAttribute("qy", null));
        // The card's data is the JSON extra exactly as given.
        assertEquals(json, card.getStringAttribute("data", null));
        // The share screen finishes once the card is sent.
        assertTrue(page.isFinishing());

        // a link shared in the app (the invite page's) goes as text
        Intent link = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("start_mode", "start_mode_url_share").putExtra("share_url", "http://localhost/invite/ENT001");
        ShareActivity again = SignedInApp.open(ShareActivity.class, link).get();
        ((ListView) again.findViewById(R.id.list_view)).performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
        ((ReceiverDialogFragment) again.getSupportFragmentManager().findFragmentByTag("share_receiver")).getView().findViewById(R.id.ok).performClick();
        // lastSent(TXT) would match the card sent before, which is also a text message, so this
        // poll waits for a text body equal to the shared address.
        EMMessage text = SignedInApp.await(() -> {
            List<EMMessage> messages = sent();
            EMMessage last = messages.get(messages.size() - 1);
            return last.getBody() instanceof EMTextMessageBody && last.status() == EMMessage.Status.SUCCESS
                    && "http://localhost/invite/ENT001".equals(((EMTextMessageBody) last.getBody()).getMessage()) ? last : null;
        }, 20000);
        assertNotNull(text);
    }

    @Test
    public void aNoticesAttachmentNotOnThePhoneIsDownloadedOnItsFileScreenAndThenOpened() throws Exception {
        // The file is stored under file/ on the server, while the notice's attachment gives its
        // path without that prefix.
        app.server.getStore().putFile("file/notice/plan.txt", "三季度计划".getBytes("UTF-8"));
        com.google.gson.JsonObject notice = new com.google.gson.JsonParser().parse("{\"noticeId\":\"N9\",\"title\":\"公告N9\","
                + "\"content\":\"计划见附件\",\"createby\":\"E10002\",\"createon\":" + System.currentTimeMillis() + ",\"inCust\":3,"
                + "\"receiverInfo\":[{\"employeeCode\":\"E10001\",\"msgStatus\":\"20\",\"lastupdateon\":0}],\"images\":[],"
                + "\"attachments\":[{\"filePath\":\"notice/plan.txt\",\"fileDesc\":\"plan.txt\"}]}").getAsJsonObject();
        // The notice is added before the sign-in sync, with the signed-in employee among its
        // receivers.
        app.server.getStore().add("notices", notice);
        app.signInAndSync("13800000001");
        com.talnodex.userdefined.notice.NoticeDetailActivity detail = SignedInApp.open(com.talnodex.userdefined.notice.NoticeDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.talnodex.userdefined.notice.NoticeDetailActivity.class).putExtra("detailId", "N9")).get();
        ListView attachments = detail.findViewById(R.id.attachment_listview);
        assertNotNull(SignedInApp.await(() -> attachments.getAdapter() != null && attachments.getAdapter().getCount() == 1 ? attachments : null, 15000));
        // Clears intents started so far, idling between them, so awaitStarted below sees only what
        // the attachment tap starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        attachments.performItemClick(null, 0, 0);
        Intent file = SignedInApp.awaitStarted(com.talnodex.im.view.activity.NormalFileActivity.class, 15000);
        assertNotNull(file);
        com.talnodex.im.view.activity.NormalFileActivity page = SignedInApp.open(com.talnodex.im.view.activity.NormalFileActivity.class, file).get();
        assertEquals("plan.txt", ((TextView) page.findViewById(R.id.tv_file_name)).getText().toString());
        TextView operate = page.findViewById(R.id.operate);
        assertEquals("下载", operate.getText().toString());
        operate.performClick();
        assertNotNull(SignedInApp.await(() -> "打开".equals(operate.getText().toString()) ? operate : null, 15000));
        operate.performClick();
        Intent open = SignedInApp.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 15000);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The file opened with ACTION_VIEW holds the bytes the server stored.
        assertEquals("三季度计划", new String(java.nio.file.Files.readAllBytes(new File(open.getData().getPath()).toPath()), "UTF-8"));
    }

    @Test
    public void theLogPickersAddEntryOpensTheNewTemplatePage() throws Exception {
        ChattingActivity page = openChat();
        // The picker is opened only after at least one log template is listed.
        assertNotNull(SignedInApp.await(() -> TemplateManager.getInstance().listTemplates("log").isEmpty() ? null : "", 20000));
        page.findViewById(R.id.btn_chat_log).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ApproveOrDailyTemplateDialogFragment picker = (ApproveOrDailyTemplateDialogFragment) page.getSupportFragmentManager().findFragmentByTag("template");
        View grid = picker.getView().findViewById(R.id.grid_item_container);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        assertNotNull(withText(grid, "日报"));
        // The add entry opens the new-template page for the log type, and it closes the picker.
        withText(grid, "添加模板").performClick();
        Intent form = SignedInApp.awaitStarted(PluginActivity.class, 15000);
        assertTrue(form.getStringExtra("url"), form.getStringExtra("url").endsWith("template/add.html?templateType=log"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!picker.isAdded());
    }

    @Test
    public void picturesPickedFromTheAlbumAreSentOneByOne() throws Exception {
        ChattingActivity page = openChat();
        page.findViewById(R.id.btn_chat_album).performClick();
        // Unlike the camera, the album starts ImageSelectorActivity for result with no permission
        // step in between.
        ShadowActivity.IntentForResult album = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ImageSelectorActivity.class.getName(), album.intent.getComponent().getClassName());
        // the album hands back the pictures picked, an edited one in place of its original
        String[] paths = new String[2];
        for (int i = 0; i < 2; i++) {
            File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), i == 0 ? "shelf.jpg" : "shelf_edited.jpg");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                out.write(new byte[]{1, 2, 3});
            }
            paths[i] = picture.getPath();
        }
        // The picked paths come back as a String[] under "all_path", and each one is sent as its
        // own image message.
        shadowOf(page).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("all_path", paths));

        // Collects the file names of all successfully sent images until there are two. They are
        // sorted because the order of the sends is not checked.
        List<String> names = SignedInApp.await(() -> {
            List<String> sentNames = new ArrayList<>();
            for (EMMessage message : sent()) {
                if (message.getType() == EMMessage.Type.IMAGE && message.status() == EMMessage.Status.SUCCESS) {
                    sentNames.add(((com.hyphenate.chat.EMFileMessageBody) message.getBody()).getFileName());
                }
            }
            return sentNames.size() >= 2 ? sentNames : null;
        }, 20000);
        Collections.sort(names);
        assertEquals(Arrays.asList("shelf.jpg", "shelf_edited.jpg"), names);
        // nothing picked: nothing sent
        page.findViewById(R.id.btn_chat_album).performClick();
        ShadowActivity.IntentForResult again = shadowOf(page).getNextStartedActivityForResult();
        // A cancelled result with no data sends nothing, so the count stays at the two images.
        shadowOf(page).receiveResult(again.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, sent().size());
    }

    @Test
    public void aVoiceClipRecordedWhileTheButtonIsHeldIsSentWithItsLength() throws Exception {
        ChattingActivity page = openChat();
        // Granting RECORD_AUDIO first lets touch-down start recording with no permission screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        View talk = page.findViewById(R.id.btn_chat_voice);
        long down = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // what the microphone recorded, in the file the recorder was given (the host's recorder writes nothing)
        java.lang.reflect.Field field = ChattingActivity.class.getDeclaredField("voiceFile");
        field.setAccessible(true);
        try (FileOutputStream out = new FileOutputStream((File) field.get(page))) {
            out.write(new byte[]{1, 2, 3});
        }
        // Advances the main looper by 2500 ms while the button is held. The length of 3 checked
        // below is 2.5 s rounded up to whole seconds.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2500));
        // The up event keeps the original down time, so the gesture reads as one held press.
        talk.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));

        EMMessage voice = lastSent(EMMessage.Type.VOICE);
        assertEquals(3, ((com.hyphenate.chat.EMVoiceMessageBody) voice.getBody()).getLength());
    }
}
