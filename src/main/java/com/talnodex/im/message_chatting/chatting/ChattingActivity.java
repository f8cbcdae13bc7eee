/*
 * Chat screen for one colleague or one group. onCreate reads chatId and chatType from the intent,
 * registers an SDK message listener and an EventBus subscriber, and builds a plain text list from
 * the local conversation; each refresh rebuilds that list completely. Sending goes through
 * function handlers (text, camera, location, video, link, voice, template) that share one
 * FunctionContext and one ChatUser wrapper, while album images go straight to FunctionSender.
 * Handlers that open other screens are kept in a list, so onActivityResult can route results back
 * to them. A refresh runs at creation, on incoming messages for this chatId and on ImRefreshEvent,
 * such as the one FunctionColumnManager.notifySent posts; the listener and the subscriber are
 * removed in onDestroy.
 */
package com.talnodex.im.message_chatting.chatting;

import android.content.Context;
import android.content.Intent;
import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.util.PathUtil;
import com.google.gson.Gson;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.dao.LinkBean;
import com.talnodex.application.SOSApplication;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.data.EmployeeField;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.im.LinkCardHelper;
import com.talnodex.im.emoji.EmojiManager;
import com.talnodex.im.emoji.model.entity.EmojiTab;
import com.talnodex.im.emoji.ui.widget.DefaultEmojiPopup;
import com.talnodex.im.emoji.ui.widget.DefaultEmojiView;
import com.talnodex.im.emoji.ui.widget.EmojiTabView;
import com.talnodex.im.message_chatting.chatting.interact.function_column.handler.FunctionHandler;
import com.talnodex.im.message_chatting.chatting.interact.function_column.handler.context.FunctionContext;
import com.talnodex.im.message_chatting.chatting.interact.function_column.handler.entity.TextMessageEntity;
import com.talnodex.im.message_chatting.chatting.interact.function_column.handler.entity.VoiceMessageEntity;
import com.talnodex.im.message_chatting.chatting.interact.function_column.manager.FunctionColumnManager;
import com.talnodex.im.message_chatting.chatting.interact.function_column.manager.FunctionSender;
import com.talnodex.im.message_chatting.chatting.interact.function_column.sender.CameraHandler;
import com.talnodex.im.message_chatting.chatting.interact.function_column.sender.LocationHandler;
import com.talnodex.im.message_chatting.chatting.interact.function_column.sender.TemplateHandler;
import com.talnodex.im.message_chatting.chatting.interact.function_column.sender.TextHandler;
import com.talnodex.im.message_chatting.chatting.interact.function_column.sender.UrlHandler;
import com.talnodex.im.message_chatting.chatting.interact.function_column.sender.VideoHandler;
import com.talnodex.im.message_chatting.chatting.interact.function_column.sender.VoiceHandler;
import com.talnodex.im.message_chatting.chatting.interact.widget.ApproveOrDailyTemplateDialogFragment;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.session.IMSessionHelper;
import com.talnodex.messages.ImRefreshEvent;
import com.talnodex.lib.authority.annotation.AuthorityRule;
import com.talnodex.mgm.R;
import com.talnodex.permission.PermissionCallback;
import com.talnodex.permission.PermissionCodes;
import com.talnodex.StringResources;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.permission.PermissionRequester;
import com.talnodex.picselect.ImageSelectorActivity;
import com.talnodex.plugin.template.model.CardChangeEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 与一位同事（单聊）或一个群的会话：列出会话中的消息，收到的新消息随即显示；输入框发送文字，
 * 功能栏拍照、位置、视频、链接由各功能处理器发送，相册选的（可先编辑的）图片逐张发送；表情面板把选中的表情（其名称）放进输入框；
 * 审批、日志选模板填写，提交后其卡片发到本会话；按住说话录音，松开由VoiceHandler发送。extras：chatId（同事的IM账号或群id），
 * chatType（ChatType的value），title。
 */
@AuthorityRule("M_CHAT_CONTACT")
public class ChattingActivity extends UserTrackActivity {

    /**
     * Intent extra keys. chatType carries ChatType.getValue(), an int, not the enum itself.
     */
    public static final String EXTRA_CHAT_ID = "chatId";
    public static final String EXTRA_CHAT_TYPE = "chatType";
    public static final String EXTRA_TITLE = "title";
    /**
     * Request code for the album picker. Every activity result, this one included, is also
     * forwarded to the registered handlers.
     */
    private static final int REQUEST_ALBUM = 2;

    private String chatId;
    private ChatType chatType;
    /**
     * Holds at most one handler per concrete class: run() replaces an older instance, so the
     * newest one receives activity results.
     */
    private final List<FunctionHandler> handlers = new ArrayList<>();
    /**
     * lines and messages are parallel lists, so list row i shows message i. The item click relies
     * on this, and refresh keeps the two lists aligned.
     */
    private final List<String> lines = new ArrayList<>();
    private final List<EMMessage> messages = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private FunctionContext functionContext;
    private ChatUser chatUser;
    private final List<DefaultEmojiView.EmojiItem> emojiItems = new ArrayList<>();
    private BaseAdapter emojiAdapter;
    /** 从本会话打开填写的模板类型（examine、log），提交前为非null */
    private String pendingTemplateType;
    /**
     * recorder is non-null only while a recording is running, and stopVoice uses that as its
     * is-recording check. voiceStart is the elapsedRealtime value taken when recording started.
     */
    private MediaRecorder recorder;
    private File voiceFile;
    private long voiceStart;

    public static void startSingle(Context context, String imLoginId, String title) {
        start(context, imLoginId, ChatType.SINGLE, title);
    }

    /**
     * Passes a null title; title() then uses the cached group's name when the group is known.
     */
    public static void startGroup(Context context, String groupId) {
        start(context, groupId, ChatType.GROUP, null);
    }

    private static void start(Context context, String chatId, ChatType type, String title) {
        Intent intent = new Intent(context, ChattingActivity.class);
        intent.putExtra(EXTRA_CHAT_ID, chatId);
        intent.putExtra(EXTRA_CHAT_TYPE, type.getValue());
        intent.putExtra(EXTRA_TITLE, title);
        // An application or service context cannot start an activity into an existing task, so
        // NEW_TASK is added for any context that is not an Activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                // Schedules at most one refresh per batch. The first message from this
                // conversation triggers a full reload, which already includes the rest of the
                // batch, and the loop then ends. refresh touches the adapter, so it is posted to
                // the UI thread.
                if (chatId.equals(message.conversationId())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refresh();
                        }
                    });
                    return;
                }
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatting);
        chatId = getIntent().getStringExtra(EXTRA_CHAT_ID);
        // Any value other than GROUP's, including a missing extra that defaults to 0, maps to
        // SINGLE. For example, 1 gives GROUP, while 0 or 5 give SINGLE.
        chatType = getIntent().getIntExtra(EXTRA_CHAT_TYPE, 0) == ChatType.GROUP.getValue() ? ChatType.GROUP : ChatType.SINGLE;
        // title() branches on chatType, so chatType must be set first.
        setTitle(title());
        // One context shared by every handler built on this screen, naming the conversation they
        // act on.
        functionContext = new FunctionContext(chatId, chatType);
        chatUser = new ChatUser() {
            @Override
            public Context getContext() {
                return ChattingActivity.this;
            }

            @Override
            public FragmentManager getFragmentManager() {
                return getSupportFragmentManager();
            }

            @Override
            public void startActivityForResult(Intent intent, int requestCode) {
                ChattingActivity.this.startActivityForResult(intent, requestCode);
            }
        };
        // Marks this conversation as current right away; onResume sets it again and onPause clears
        // it.
        IMSessionHelper.setCurrentChat(chatId, chatType == ChatType.GROUP ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines);
        ListView list = (ListView) findViewById(R.id.lv_chat_messages);
        list.setAdapter(adapter);
        // 点击链接消息打开其网页
        list.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes messages, which stays aligned with the rows shown.
            LinkBean link = linkOf(messages.get(position));
            if (link != null) {
                LinkCardHelper.openLink(ChattingActivity.this, link);
            }
        });
        final EditText input = (EditText) findViewById(R.id.et_chat_message);
        findViewById(R.id.btn_chat_send).setOnClickListener(v -> {
            // A fresh TextHandler for each tap. It is not added to handlers, so it never receives
            // activity results.
            TextHandler handler = new TextHandler(chatUser, functionContext);
            handler.setMessage(new TextMessageEntity(input.getText().toString()));
            handler.run();
            // The handler gets the raw text. The box is cleared only when the trimmed text is
            // non-empty, so input made only of spaces stays in place.
            if (!TextUtils.isEmpty(input.getText().toString().trim())) {
                input.setText("");
            }
        });
        // run() registers these handlers, so results from the screens they open come back to them.
        findViewById(R.id.btn_chat_picture).setOnClickListener(v -> run(new CameraHandler(chatUser, functionContext)));
        // Selected image paths return through REQUEST_ALBUM and are handled in onActivityResult.
        findViewById(R.id.btn_chat_album).setOnClickListener(v -> ImageSelectorActivity.startWithOptions(this, REQUEST_ALBUM, 9, true, false, null));
        findViewById(R.id.btn_chat_location).setOnClickListener(v -> run(new LocationHandler(chatUser, functionContext)));
        findViewById(R.id.btn_chat_video).setOnClickListener(v -> run(new VideoHandler(chatUser, functionContext)));
        findViewById(R.id.btn_chat_link).setOnClickListener(v -> run(new UrlHandler(chatUser, functionContext)));
        initEmojiPanel(input);
        // Pressing starts recording, and release or cancel stops it and sends. Returning true
        // consumes the gesture, so the button keeps receiving the later UP or CANCEL event.
        findViewById(R.id.btn_chat_voice).setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startVoice();
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                stopVoice();
            }
            return true;
        });
        // The type strings given here are matched against CardChangeEvent.type when the template
        // is submitted.
        findViewById(R.id.btn_chat_examine).setOnClickListener(v -> showTemplates("examine"));
        findViewById(R.id.btn_chat_log).setOnClickListener(v -> showTemplates("log"));

        // The listener and the subscriber are registered before the first refresh, and both are
        // undone in onDestroy.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        EventBus.getDefault().register(this);
        refresh();
    }

    /**
     * 表情按钮开关表情面板；面板按分组标签显示该组表情，末格为删除键。点表情把其名称插到光标处，
     * 长按预览，删除键删去光标前的一个表情（或一个字）。
     */
    private void initEmojiPanel(final EditText input) {
        final EmojiManager emojiManager = EmojiManager.getInstance(this);
        final View panel = findViewById(R.id.ll_chat_emoji);
        // The emoji button only toggles the panel between VISIBLE and GONE.
        findViewById(R.id.btn_chat_emoji).setOnClickListener(v -> panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        emojiAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return emojiItems.size();
            }

            @Override
            public Object getItem(int position) {
                return emojiItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses convertView when it is already a DefaultEmojiView, and otherwise creates
                // a new one.
                DefaultEmojiView view = convertView instanceof DefaultEmojiView ? (DefaultEmojiView) convertView : new DefaultEmojiView(ChattingActivity.this);
                view.setData(emojiItems.get(position));
                return view;
            }
        };
        GridView grid = (GridView) findViewById(R.id.gv_emoji);
        grid.setAdapter(emojiAdapter);
        final DefaultEmojiPopup preview = new DefaultEmojiPopup(this);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            DefaultEmojiView.EmojiItem item = emojiItems.get(position);
            // getSelectionStart returns -1 when the field has no selection, so it is clamped to 0
            // and the edit happens at the start of the text.
            int start = Math.max(input.getSelectionStart(), 0);
            Editable text = input.getText();
            if ("key_delete".equals(item.getCode())) {
                if (start > 0) {
                    // Looks back for the nearest '[' before the cursor. If the character before
                    // the cursor is ']' and the span from '[' to the cursor is a known emoji name,
                    // the whole token goes; otherwise one character goes. For example, with text
                    // hi[ab] and the cursor at 6, open is 2: if [ab] is found, delete(2,6) leaves
                    // hi, and if not, delete(5,6) removes only ']'.
                    int open = text.toString().lastIndexOf('[', start - 1);
                    boolean emoji = text.charAt(start - 1) == ']' && open >= 0
                            && emojiManager.findByName(text.subSequence(open, start).toString()) != null;
                    text.delete(emoji ? open : start - 1, start);
                }
            } else {
                // Inserts the emoji's name as text, the same form that findByName later recognises
                // when deleting.
                text.insert(start, item.getName());
            }
        });
        grid.setOnItemLongClickListener((parent, view, position, id) -> {
            DefaultEmojiView.EmojiItem item = emojiItems.get(position);
            // The delete key has no preview. Returning true marks the long press as handled, so no
            // click is also delivered.
            if (!"key_delete".equals(item.getCode())) {
                preview.show(view, item);
            }
            return true;
        });
        LinearLayout tabBar = (LinearLayout) findViewById(R.id.ll_emoji_tabs);
        // One tab view per tab. The final loop variable lets each click listener show its own
        // category.
        for (final EmojiTab tab : emojiManager.getTabs()) {
            EmojiTabView tabView = new EmojiTabView(this);
            tabView.setData(tab);
            tabView.setOnClickListener(v -> showEmojis(tab.getCategory()));
            tabBar.addView(tabView);
        }
        // Shows the first tab at start; with no tabs the grid stays empty.
        if (!emojiManager.getTabs().isEmpty()) {
            showEmojis(emojiManager.getTabs().get(0).getCategory());
        }
    }

    private void showEmojis(String category) {
        emojiItems.clear();
        emojiItems.addAll(EmojiManager.getInstance(this).getEmojis(category));
        // The delete key is appended after the category's emojis, so it is always the last cell.
        // Its code key_delete is what both grid listeners test.
        emojiItems.add(new DefaultEmojiView.EmojiItem(category, "key_delete"));
        emojiAdapter.notifyDataSetChanged();
    }

    /**
     * In a group chat the cached group's name wins, then its default name, and the extra is used
     * only when the group is not cached. In a single chat the extra is used, or the colleague's
     * name from chatId when the extra is empty.
     */
    private String title() {
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (chatType == ChatType.GROUP) {
            IMGroup group = SOSApplication.getInstance().getGroupMap().get(chatId);
            if (group != null) {
                title = TextUtils.isEmpty(group.getGroupName()) ? group.getDefaultName() : group.getGroupName();
            }
        } else if (TextUtils.isEmpty(title)) {
            title = nameOf(chatId);
        }
        return title;
    }

    /**
     * 打开的页面返回后交给打开它的功能处理器
     */
    private void run(FunctionHandler handler) {
        // Drops any earlier handler of exactly the same class; remove(null) changes nothing when
        // none exists, since the list holds no nulls. The new handler then runs.
        handlers.remove(findHandler(handler.getClass()));
        handlers.add(handler);
        handler.run();
    }

    private FunctionHandler findHandler(Class<?> type) {
        for (FunctionHandler handler : handlers) {
            // Compares exact classes rather than using instanceof, so a subclass counts as a
            // different function.
            if (handler.getClass() == type) {
                return handler;
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each selected path is sent as its own image message, then one refresh event is posted
        // for the whole batch. For example, three paths send three images and post one
        // ImRefreshEvent.
        if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data != null && data.getStringArrayExtra("all_path") != null) {
            for (String path : data.getStringArrayExtra("all_path")) {
                FunctionColumnManager.INSTANCE.getSender().sendImage(path, chatId, chatType.getValue());
            }
            FunctionColumnManager.INSTANCE.notifySent(functionContext);
        }
        // Every handler receives every result, this album result included, so each must check its
        // own request code. Iterating over a copy keeps the loop intact if handlers changes during
        // delivery.
        for (FunctionHandler handler : new ArrayList<>(handlers)) {
            handler.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 开始录音；没有录音权限时先申请，这次按下不录
     */
    private void startVoice() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // onGranted does nothing, so after permission is granted the user must press again to
            // record.
            PermissionRequester.requestPermissions(getSupportFragmentManager(), PermissionCodes.RECORD_AUDIO, new PermissionCallback() {
                @Override
                public void onGranted(List<String> permissions) {
                }

                @Override
                public void onDenied(List<String> permissions) {
                    ToastUtils.showToast(ChattingActivity.this, StringResources.getString(R.string.huoququanxianshibai));
                }
            }, "voice_tag");
            return;
        }
        // The file is named after the current time in milliseconds inside the SDK voice directory.
        // mkdirs creates that directory if it is missing.
        voiceFile = new File(PathUtil.getInstance().getVoicePath(), "voice_" + System.currentTimeMillis() + ".amr");
        voiceFile.getParentFile().mkdirs();
        recorder = new MediaRecorder();
        try {
            // Android's MediaRecorder requires this order: source, format, encoder, output file,
            // prepare, start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(voiceFile.getPath());
            recorder.prepare();
            recorder.start();
            voiceStart = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            // After a failed setup the recorder is released and nulled, so the matching stopVoice
            // returns without sending.
            recorder.release();
            recorder = null;
        }
    }

    /**
     * 停止录音并发送（VoiceHandler拒绝不足1秒的录音）
     */
    private void stopVoice() {
        // Nothing is sent when no recording started, for example when permission was just
        // requested.
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (Exception e) {
            // 录音过短时停止失败，文件无效
        }
        // Released even when stop threw, so the native recorder is always freed.
        recorder.release();
        recorder = null;
        VoiceHandler handler = new VoiceHandler(chatUser, functionContext);
        // Duration in milliseconds from elapsedRealtime, which ignores wall-clock changes. For
        // example, a start at 10000 and a stop at 12500 give 2500.
        handler.setMessage(new VoiceMessageEntity(voiceFile.getPath(), (int) (SystemClock.elapsedRealtime() - voiceStart)));
        handler.run();
    }

    private void showTemplates(String type) {
        // Remembers the type so that only a later card change of this type is sent to this
        // conversation.
        pendingTemplateType = type;
        Bundle args = new Bundle();
        args.putString("key_template_type", type);
        ApproveOrDailyTemplateDialogFragment dialog = new ApproveOrDailyTemplateDialogFragment();
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "template");
    }

    /**
     * 模板页提交（biz.data.notifyChange）后，由TemplateHandler把所提交记录的卡片发到本会话
     */
    public void onEventMainThread(CardChangeEvent event) {
        // Needs a matching type and an add or update. The pending type is cleared before sending,
        // so a later event of the same type is ignored until a template is opened again. For
        // example, after opening log, an examine event is ignored.
        if (event.type != null && event.type.equals(pendingTemplateType) && (event.isAdd() || event.isUpdate())) {
            pendingTemplateType = null;
            TemplateHandler handler = new TemplateHandler(chatUser, functionContext);
            handler.setMessage(event);
            handler.run();
        }
    }

    public void onEventMainThread(ImRefreshEvent event) {
        // Posted after sends, for example by FunctionColumnManager.notifySent, so the list
        // reloads.
        refresh();
    }

    private void refresh() {
        // The last argument creates the conversation when it does not exist, so a new chat gives
        // an empty list rather than a missing conversation.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(chatId,
                chatType == ChatType.GROUP ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat, true);
        // Opening or refreshing the screen marks everything in the conversation as read.
        conversation.markAllMessagesAsRead();
        // Both lists are cleared and refilled together to keep their indexes aligned.
        lines.clear();
        messages.clear();
        for (EMMessage message : conversation.getAllMessages()) {
            messages.add(message);
            lines.add(senderOf(message) + ": " + describe(message));
        }
        adapter.notifyDataSetChanged();
    }

    private String senderOf(EMMessage message) {
        // Own messages show the chat_me string; others show the sender's employee name.
        if (message.direct() == EMMessage.Direct.SEND) {
            return getString(R.string.chat_me);
        }
        return nameOf(message.getFrom());
    }

    private static String nameOf(String imLoginId) {
        Employee employee = EmployeeManager.getInstance().findEmployee(EmployeeField.LOGIN_ID, imLoginId);
        // Falls back to the raw IM id when no employee matches on LOGIN_ID.
        return employee != null ? employee.getName() : imLoginId;
    }

    private String describe(EMMessage message) {
        // Media types fill string resources from their bodies: voice length, file name or address.
        // Everything else reaches default, where custom data shows as a link or a card and text
        // bodies show their text. Any other body gives an empty string.
        switch (message.getType()) {
            case IMAGE:
                return getString(R.string.chat_message_image);
            case VOICE:
                return getString(R.string.chat_message_voice, ((EMVoiceMessageBody) message.getBody()).getLength());
            case VIDEO:
                return getString(R.string.chat_message_video, ((EMFileMessageBody) message.getBody()).getFileName());
            case LOCATION:
                return getString(R.string.chat_message_location, ((EMLocationMessageBody) message.getBody()).getAddress());
            case FILE:
                return getString(R.string.chat_message_file, ((EMFileMessageBody) message.getBody()).getFileName());
            default:
                if ("customData".equals(message.getStringAttribute("msgType", null))) {
                    LinkBean link = linkOf(message);
                    if (link != null) {
                        // Shows the link title, or the URL when the title is empty.
                        return getString(R.string.chat_message_link, TextUtils.isEmpty(link.title) ? link.url : link.title);
                    }
                    return getString(R.string.chat_message_card);
                }
                return message.getBody() instanceof EMTextMessageBody ? ((EMTextMessageBody) message.getBody()).getMessage() : "";
        }
    }

    /**
     * 链接消息中的链接，其他消息为null
     */
    private static LinkBean linkOf(EMMessage message) {
        // Both attributes must match: msgType is customData and qy equals DATA_TYPE_LINK. The data
        // attribute is parsed as JSON into LinkBean, defaulting to an empty JSON object.
        if ("customData".equals(message.getStringAttribute("msgType", null))
                && FunctionSender.DATA_TYPE_LINK.equals(message.getStringAttribute("qy", null))) {
            return new Gson().fromJson(message.getStringAttribute("data", "{}"), LinkBean.class);
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes this chat current again when the screen returns to the foreground.
        IMSessionHelper.setCurrentChat(chatId, chatType == ChatType.GROUP ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
    }

    @Override
    protected void onPause() {
        // Clears the current chat before the superclass pause, so while another screen is in front
        // no chat is marked current.
        IMSessionHelper.setCurrentChat(null, null);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops SDK and EventBus callbacks from reaching the activity after it is destroyed.
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
