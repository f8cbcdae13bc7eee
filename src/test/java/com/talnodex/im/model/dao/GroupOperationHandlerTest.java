/*
 * Drives group, notice and project-member operations end to end through a signed-in SignedInApp,
 * reading back its server store after each call. Depending on the test, it also checks
 * SOSApplication's group map, the IM database and the group's EMConversation. Every group test
 * starts with createGroup, whose result supplies the group id that later calls need. Replies
 * arrive asynchronously, so await polls a Callable until it returns non-null, and when turns a
 * false condition into null to keep polling. The small view classes record what presenters report
 * in volatile fields that the polling thread reads.
 */
package com.talnodex.im.model.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.talnodex.activity.SignedInApp;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.base.ui.handler.HandlerCallback;
import com.talnodex.base.ui.handler.UiHandler;
import com.talnodex.db.dao.ProjectDao;
import com.talnodex.db.entity.Project;
import com.talnodex.work.project.ProjectLogicManager;
import com.talnodex.application.SOSApplication;
import com.talnodex.im.group.presenter.GroupSettingsPresenter;
import com.talnodex.im.group.view.GroupSettingsView;
import com.talnodex.im.message_chatting.chatting.ChattingActivity;
import com.talnodex.im.model.entity.GroupMember;
import com.talnodex.im.utils.ConversationCallback;
import com.talnodex.im.presenter.GroupNoticePresenter;
import com.talnodex.im.view.GroupNoticeView;
import com.talnodex.im.view.NoticeView;
import com.talnodex.im.view.RecentNoticeView;
import com.talnodex.db.dao.GroupNoticeDao;
import com.talnodex.user.data.entity.GroupNotice;
import com.talnodex.messages.DestroyGroupMessage;
import com.talnodex.mgm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

/**
 * Groups through GroupOperationHandler against the stand-in: what each operation changes on the server, in the
 * application's group map and in the group's conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupOperationHandlerTest {
    /**
     * Phone number the tests sign in with. It is also the key of the user's entry in a server
     * group's settings object and the first entry of a created group's member list.
     */
    private static final String ME = "13800000002";
    private SignedInApp app;
    private Context context;

    /**
     * Each test builds its own SignedInApp and stops it in tearDown, so server records and sign-in
     * state are set up per test.
     */
    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Gives replies still in flight a moment to arrive, then idles the main looper so the work
        // they posted runs before the app is stopped.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    /**
     * Polls condition for up to 20 seconds through SignedInApp.await and returns the first
     * non-null value it gives.
     */
    private static <T> T await(Callable<T> condition) throws Exception {
        return SignedInApp.await(condition, 20000);
    }

    /**
     * Turns a boolean into a value await can wait on: true gives a non-null value, and false gives
     * null, which keeps await polling.
     */
    private static String when(boolean condition) {
        return condition ? "" : null;
    }

    /**
     * Looks the group up by its imGroupCode in the server's imGroups collection; the delete test
     * expects null once it is gone.
     */
    private JsonObject serverGroup(String id) {
        return app.server.getStore().findFirst("imGroups", "imGroupCode", id);
    }

    /**
     * The group as the running application holds it, looked up by id in SOSApplication's group
     * map.
     */
    private static IMGroup group(String id) {
        return SOSApplication.getInstance().getGroupMap().get(id);
    }

    /** Signs in as 李四 and creates a group with 张三 named name; returns the group as the application keeps it. */
    private IMGroup createGroup(String name) throws Exception {
        app.signInAndSync(ME);
        SOSApplication.getInstance().getGroupMap();
        // The group is created with one other member; the first test shows the signed-in user ends
        // up first in the member list and as manager.
        GroupOperationHandler.createGroup(context, "13800000001", name);
        // The map is searched by name because the new group's id is only known once the server's
        // reply has been put into the map.
        IMGroup group = await(() -> {
            try {
                for (IMGroup candidate : SOSApplication.getInstance().getGroupMap().values()) {
                    if (name.equals(candidate.getGroupName())) {
                        return candidate;
                    }
                }
            } catch (java.util.ConcurrentModificationException e) {
                // the reply's thread is filling the map: look again
            }
            return null;
        });
        assertNotNull(group);
        return group;
    }

    /**
     * Gives an empty list when the IM client has no conversation for the id yet, so polling
     * lambdas can call isEmpty without a null check.
     */
    private static List<EMMessage> messagesOf(String groupId) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(groupId);
        return conversation == null ? java.util.Collections.<EMMessage>emptyList() : conversation.getAllMessages();
    }

    @Test
    public void aCreatedGroupIsStoredAnnouncedAndChattedIn() throws Exception {
        IMGroup group = createGroup("华东销售群");
        String id = group.getImGroupId();
        // Members are ordered creator first, then the invited number.
        assertEquals(Arrays.asList(ME, "13800000001"), group.getMemberList());
        assertTrue(group.isManager(ME));
        // On the server the members are one comma-separated string in the same order.
        assertEquals("13800000002,13800000001", serverGroup(id).get("members").getAsString());
        // kept in the IM database too: a new session's map has it
        assertEquals("华东销售群", new IMGroup.GroupDao(context).getAllgroupToMap().get(id).getGroupName());
        // the join notice goes to the group's conversation
        assertNotNull(await(() -> when(!messagesOf(id).isEmpty())));
        // The first message in the conversation is the text invite notice built from the two
        // users' names.
        assertEquals("李四邀请张三加入群聊", ((EMTextMessageBody) messagesOf(id).get(0).getBody()).getMessage());

        // Goes through the chat screen's own start method, then waits for the launched intent and
        // builds the activity from it.
        ChattingActivity.startGroup(context, id);
        Intent intent = SignedInApp.awaitStarted(ChattingActivity.class, 15000);
        ChattingActivity chat = SignedInApp.open(ChattingActivity.class, intent).get();
        assertEquals("华东销售群", chat.getTitle().toString());
        ((EditText) chat.findViewById(R.id.et_chat_message)).setText("周五开会");
        chat.findViewById(R.id.btn_chat_send).performClick();
        // The conversation already holds the join notice, so reading its last element has a
        // message to look at while the sent text is awaited.
        EMMessage sent = await(() -> {
            List<EMMessage> messages = messagesOf(id);
            EMMessage last = messages.get(messages.size() - 1);
            return last.getBody() instanceof EMTextMessageBody && "周五开会".equals(((EMTextMessageBody) last.getBody()).getMessage()) ? last : null;
        });
        // The sent message is a group chat addressed to the group id rather than to a single user.
        assertEquals(EMMessage.ChatType.GroupChat, sent.getChatType());
        assertEquals(id, sent.getTo());
    }

    @Test
    public void renameAndMembersChangeOnTheServerAndTheRenameLocally() throws Exception {
        IMGroup group = createGroup("临时群");
        String id = group.getImGroupId();

        GroupOperationHandler.changeGroupName(context, id, "华南项目群");
        // the server, the application's map and (saved just after) the IM database
        assertNotNull(await(() -> when("华南项目群".equals(serverGroup(id).get("groupName").getAsString())
                && "华南项目群".equals(group(id).getGroupName())
                && "华南项目群".equals(new IMGroup.GroupDao(context).getgroupByLoginId(id).getGroupName()))));

        // A one-slot array lets the anonymous listener pass its outcome to the polling lambda:
        // null means no answer yet, "ok" means success, and anything else is the failure
        // description.
        final String[] outcome = new String[1];
        GroupOperationHandler.IEditGroupMemberListener listener = new GroupOperationHandler.IEditGroupMemberListener() {
            @Override
            public void onSuccess() {
                outcome[0] = "ok";
            }

            @Override
            public void onFail(String desc) {
                outcome[0] = desc;
            }
        };
        // Adding appends the new number after the existing members on the server.
        GroupOperationHandler.addGroupMembers(context, id, "13800000003", listener);
        assertEquals("ok", await(() -> outcome[0]));
        assertEquals("13800000002,13800000001,13800000003", serverGroup(id).get("members").getAsString());

        outcome[0] = null;
        // Removing drops only the named number and keeps the rest in order:
        // "13800000002,13800000001,13800000003" minus 13800000001 gives "13800000002,13800000003".
        GroupOperationHandler.delGroupMembers(context, id, "13800000001", listener);
        assertEquals("ok", await(() -> outcome[0]));
        assertEquals("13800000002,13800000003", serverGroup(id).get("members").getAsString());

        // the server refuses a member change of a group it does not know: the listener hears its reason
        app.server.getStore().remove("imGroups", serverGroup(id));
        // The outcome is reset before each call, so await waits for the new answer instead of
        // returning the previous "ok".
        outcome[0] = null;
        GroupOperationHandler.addGroupMembers(context, id, "13900000001", listener);
        assertEquals("群不存在或你已不在群中", await(() -> outcome[0]));
    }

    @Test
    public void theOwnerDeletesTheGroupButAMemberCannot() throws Exception {
        IMGroup group = createGroup("解散测试群");
        String id = group.getImGroupId();
        // 张三 owns another group that 李四 is in: its info comes from the server into the map
        JsonObject other = new JsonObject();
        other.addProperty("imGroupCode", "G900");
        other.addProperty("groupName", "张三的群");
        // Type 0 and an owner other than ME make this a group the signed-in user is only a member
        // of.
        other.addProperty("type", 0);
        other.addProperty("members", "13800000001,13800000002");
        other.addProperty("owner", "13800000001");
        other.add("settings", new JsonObject());
        app.server.getStore().add("imGroups", other);
        final String[] info = new String[1];
        // getGroupInfo brings the record into the application's map; the test waits for onSuccess
        // before reading group("G900").
        GroupOperationHandler.getGroupInfo(context, "G900", new GroupOperationHandler.Callback() {
            @Override
            public void onSuccess() {
                info[0] = "ok";
            }

            @Override
            public void onFail() {
                info[0] = "fail";
            }
        });
        assertEquals("ok", await(() -> info[0]));
        assertFalse(group("G900").isManager(ME));

        // delGroup reports its end as a DestroyGroupMessage on EventBus, not through a callback.
        // The listener is registered around the call and unregistered in finally so it does not
        // stay subscribed after this block.
        DestroyListener refused = new DestroyListener();
        EventBus.getDefault().register(refused);
        try {
            GroupOperationHandler.delGroup(context, "G900");
            assertNotNull(await(() -> when(refused.failed.contains("G900"))));
        } finally {
            EventBus.getDefault().unregister(refused);
        }
        // A refused delete leaves the group both on the server and in the map.
        assertNotNull(serverGroup("G900"));
        assertNotNull(group("G900"));

        // The owner's delete removes the group from the map, the server store and the IM database,
        // and await polls all three together.
        GroupOperationHandler.delGroup(context, id);
        // gone from the map, then from the IM database
        assertNotNull(await(() -> when(group(id) == null && serverGroup(id) == null
                && new IMGroup.GroupDao(context).getgroupByLoginId(id) == null)));
    }

    /** Hears the group deletions that failed (status 2). */
    public static class DestroyListener {
        /**
         * A CopyOnWriteArrayList lets onEvent add from the delivering thread while the test thread
         * calls contains.
         */
        final List<String> failed = new java.util.concurrent.CopyOnWriteArrayList<>();

        /**
         * EventBus finds this method by its onEvent name when the object is registered; messages
         * of any other type are ignored.
         */
        public void onEvent(DestroyGroupMessage message) {
            if (message.getType() == 2) {
                failed.add(message.getGroupId());
            }
        }
    }

    @Test
    public void topNoDisturbAndShowNamesAreKeptForTheUserOnBothSides() throws Exception {
        IMGroup group = createGroup("设置测试群");
        String id = group.getImGroupId();
        GroupSettings settings = group.getGroupSettings();
        // Three switches are sent one after another. The server's per-user settings object gains
        // each key as its request lands, so the wait below checks for all three keys.
        settings.switchTop(context, true);
        settings.switchNodisturb(context, true);
        settings.switchShowName(context, false);
        assertNotNull(await(() -> {
            JsonObject mine = serverGroup(id).getAsJsonObject("settings").getAsJsonObject(ME);
            return when(mine != null && mine.has("is_show_group_memuser_name") && mine.has("is_top") && mine.has("is_nodisturbing"));
        }));
        JsonObject mine = serverGroup(id).getAsJsonObject("settings").getAsJsonObject(ME);
        // On the server true is stored as "0" and false as "-1".
        assertEquals("0", mine.get("is_top").getAsString());
        assertEquals("0", mine.get("is_nodisturbing").getAsString());
        assertEquals("-1", mine.get("is_show_group_memuser_name").getAsString());
        // The IM database copy keeps the same three settings as booleans.
        GroupSettings saved = new IMGroup.GroupDao(context).getgroupByLoginId(id).getGroupSettings();
        assertTrue(saved.isTop());
        assertTrue(saved.isNodisturbing());
        assertFalse(saved.isShowGroupMemuserName());
    }

    /** The group settings screen's side of GroupSettingsPresenter. */
    public static class SettingsScreen implements GroupSettingsView, ConversationCallback {
        /**
         * The fields are volatile because presenter callbacks may write them on another thread
         * while await polls them from the test thread.
         */
        volatile List<String> members;
        volatile int count;
        volatile String permissions;
        volatile String name;
        volatile String progress;
        volatile String result;

        @Override
        public void showGroupName(boolean canEdit, String name) {
            // Stores the edit right and the name in one string, such as "true:name", so a single
            // assertion covers both.
            this.name = canEdit + ":" + name;
        }

        @Override
        public void showPermissions(boolean canQuit, boolean canRemove) {
            permissions = "quit=" + canQuit + " remove=" + canRemove;
        }

        @Override
        public void showMembers(List<GroupMember> members, int count) {
            // Keeps only user ids so the list compares with plain strings, including the entries
            // for the add and remove buttons.
            List<String> ids = new java.util.ArrayList<>();
            for (GroupMember member : members) {
                ids.add(member.getUserId());
            }
            this.count = count;
            this.members = ids;
        }

        @Override
        public void dismissProgress() {
            progress = "done";
        }

        @Override
        public void showProgressFailed() {
            progress = "failed";
        }

        @Override
        public void showResultSucceeded() {
            result = "ok";
        }

        @Override
        public void showResultFailed() {
            result = "failed";
        }

        /**
         * The ConversationCallback methods have empty bodies; no test reads from them.
         */
        @Override
        public void onComplete() {
        }

        @Override
        public void onError() {
        }
    }

    @Test
    public void theOwnerHandsTheGroupOnAndSetsItsPicture() throws Exception {
        IMGroup group = createGroup("转让测试群");
        String id = group.getImGroupId();
        SettingsScreen screen = new SettingsScreen();
        GroupSettingsPresenter presenter = new GroupSettingsPresenter(context);
        presenter.attachView(screen);

        presenter.loadMembers(id);
        assertNotNull(await(() -> screen.permissions));
        // The list ends with two entries that are not users, code_add_member and
        // code_remove_member, while count covers only real members: four entries, count 2.
        assertEquals(Arrays.asList(ME, "13800000001", "code_add_member", "code_remove_member"), screen.members);
        assertEquals(2, screen.count);
        assertEquals("true:转让测试群", screen.name);
        // As owner the user may remove members but may not quit.
        assertEquals("quit=false remove=true", screen.permissions);

        // A three-byte file in the cache directory is enough to upload; the server keeps an
        // address ending in the file's name.
        File picture = new File(context.getCacheDir(), "group.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        presenter.uploadGroupImage(id, picture.getPath());
        assertEquals("ok", await(() -> screen.result));
        assertTrue(serverGroup(id).get("groupImage").getAsString().endsWith("/group.jpg"));

        // changeOwner reports success through dismissProgress and failure through
        // showProgressFailed. After success the new owner is a manager and the old one is not.
        presenter.changeOwner(id, "13800000001");
        assertEquals("done", await(() -> screen.progress));
        assertEquals("13800000001", serverGroup(id).get("owner").getAsString());
        assertTrue(group(id).isManager("13800000001"));
        assertFalse(group(id).isManager(ME));

        // no longer the owner: no removing, no name change, and the server refuses a second hand-over
        screen.permissions = null;
        presenter.loadMembers(id);
        assertNotNull(await(() -> screen.permissions));
        assertEquals("quit=true remove=false", screen.permissions);
        assertEquals("false:转让测试群", screen.name);
        screen.progress = null;
        // The signed-in user is no longer the owner, so the server refuses the hand-back and its
        // owner field stays unchanged.
        presenter.changeOwner(id, ME);
        assertEquals("failed", await(() -> screen.progress));
        assertEquals("13800000001", serverGroup(id).get("owner").getAsString());
    }

    @Test
    public void handingTheGroupOnTellsTheGroupWhoOwnsItNow() throws Exception {
        String id = createGroup("群主通知群").getImGroupId();
        SettingsScreen screen = new SettingsScreen();
        GroupSettingsPresenter presenter = new GroupSettingsPresenter(context);
        presenter.attachView(screen);
        // After the hand-over, the group's conversation gets a text message naming the new owner,
        // which the loop below looks for.
        presenter.changeOwner(id, "13800000001");
        assertEquals("done", await(() -> screen.progress));
        assertNotNull(await(() -> {
            for (EMMessage message : messagesOf(id)) {
                if ("群主已变更为张三".equals(((EMTextMessageBody) message.getBody()).getMessage())) {
                    return message;
                }
            }
            return null;
        }));
    }

    /** The group chat's notice bar, the notice page and its delete button. */
    public static class NoticeScreen implements RecentNoticeView, GroupNoticeView, NoticeView {
        /**
         * shownAny records that showRecentNotice was called even when the notice passed is null,
         * which shown alone cannot tell apart from no call.
         */
        volatile GroupNotice shown;
        volatile boolean shownAny;
        /**
         * The boxed Boolean lets null mean that no answer has come yet.
         */
        volatile Boolean read;
        volatile String marked;
        volatile Boolean deleted;

        @Override
        public void showRecentNotice(GroupNotice notice) {
            shown = notice;
            shownAny = true;
        }

        @Override
        public void onReadStateLoaded(boolean read) {
            this.read = read;
        }

        @Override
        public void onNoticeDeleted(boolean deleted) {
        }

        @Override
        public void onMarkReadSuccess() {
            marked = "ok";
        }

        @Override
        public void onMarkReadFailed() {
            marked = "failed";
        }

        @Override
        public void onDeleteResult(boolean success) {
            deleted = success;
        }
    }

    /**
     * Adds a notice with state "0" to the server store; a deleted one gets "1". updateon orders
     * notices, and the larger value is newer, as N2 at 2000 is shown before N1 at 1000.
     */
    private JsonObject notice(String code, String groupCode, String updateon) {
        JsonObject notice = new JsonObject();
        notice.addProperty("code", code);
        notice.addProperty("groupCode", groupCode);
        notice.addProperty("state", "0");
        notice.addProperty("updateon", updateon);
        return app.server.getStore().add("imGroupNotices", notice);
    }

    @Test
    public void theNewestUnreadNoticeShowsUntilReadAndADeletedOneGoes() throws Exception {
        IMGroup group = createGroup("公告测试群");
        String id = group.getImGroupId();
        notice("N1", id, "1000");
        notice("N2", id, "2000");
        NoticeScreen screen = new NoticeScreen();
        GroupNoticePresenter presenter = new GroupNoticePresenter(context);
        presenter.setRecentNoticeView(screen);
        presenter.setGroupNoticeView(screen);
        presenter.setNoticeView(screen);

        // Of N1 at 1000 and N2 at 2000, both unread, the bar shows N2, the newer one.
        presenter.loadRecentNotice(id);
        assertNotNull(await(() -> screen.shown));
        assertEquals("N2", screen.shown.code);
        presenter.checkNoticeState("N2", id);
        assertEquals(Boolean.FALSE, await(() -> screen.read));

        presenter.markNoticeRead("N2", id);
        assertEquals("ok", await(() -> screen.marked));
        // Marking the notice read adds the user to the notice's readBy field on the server.
        assertTrue(app.server.getStore().findFirst("imGroupNotices", "code", "N2").get("readBy").toString().contains(ME));
        screen.read = null;
        presenter.checkNoticeState("N2", id);
        assertEquals(Boolean.TRUE, await(() -> screen.read));

        // N2 is read: the bar shows the older unread N1
        screen.shown = null;
        presenter.loadRecentNotice(id);
        assertNotNull(await(() -> screen.shown));
        assertEquals("N1", screen.shown.code);

        presenter.deleteNotice("N1", id);
        assertEquals(Boolean.TRUE, await(() -> screen.deleted));
        // Deleting sets the notice's state to "1" on the server instead of removing the record,
        // and removes it from the local GroupNoticeDao.
        assertEquals("1", app.server.getStore().findFirst("imGroupNotices", "code", "N1").get("state").getAsString());
        assertNull(new GroupNoticeDao().getNotice("N1"));
    }

    @Test
    public void aNoticeTheServerNoLongerHasIsNotReportedAsRead() throws Exception {
        IMGroup group = createGroup("已读测试群");
        NoticeScreen screen = new NoticeScreen();
        GroupNoticePresenter presenter = new GroupNoticePresenter(context);
        presenter.setGroupNoticeView(screen);

        // N9 was never added to the server store, so marking it read fails.
        presenter.markNoticeRead("N9", group.getImGroupId());
        assertEquals("failed", await(() -> screen.marked));
    }

    /** Hears how a project member change ended: "ok" or the failure's message. */
    public static class MembersOutcome implements Refreshable, HandlerCallback {
        /**
         * Set to "ok" by refresh on success, or to the failure message by onFailure. The same
         * object is the UiHandler's callback and reports itself active.
         */
        volatile String result;

        @Override
        public void refresh() {
            result = "ok";
        }

        @Override
        public void onFailure(int code, String message) {
            result = message;
        }

        @Override
        public void handleMessage(Message msg) {
        }

        @Override
        public boolean isActive() {
            return true;
        }
    }

    @Test
    public void aProjectsMembersFollowTheAddedAndRemovedColleaguesAsEmployeeCodes() throws Exception {
        app.signInAndSync(ME);
        MembersOutcome outcome = new MembersOutcome();
        UiHandler handler = new UiHandler(outcome);
        // The project is created through ProjectLogicManager, and the test polls ProjectDao by
        // name to learn the id it was given.
        new ProjectLogicManager(handler).createProject("渠道拓展项目", "华东", "E10002", true, "");
        Project project = await(() -> {
            List<Project> found = new ProjectDao().queryByName("渠道拓展项目");
            return found.isEmpty() ? null : found.get(0);
        });
        String id = String.valueOf(project.getProjectId());

        // added: 张三 and 王五 join, an id the phone does not know is left out
        GroupOperationHandler.operateProjectMembers(id, ME, "13800000001,13800000003,13999999999", true, outcome, handler);
        assertEquals("ok", await(() -> outcome.result));
        JsonObject server = app.server.getStore().findFirst("projects", "projectId", id);
        assertEquals("E10002,E10001,E10003", server.get("employeeList").getAsString());
        assertEquals("E10002,E10001,E10003", new ProjectDao().getById(project.getProjectId()).getEmployeeList());

        // removed: 张三 leaves
        outcome.result = null;
        // The second argument is the current member list and the third the change; removing
        // 13800000001 turns E10002,E10001,E10003 into E10002,E10003.
        GroupOperationHandler.operateProjectMembers(id, ME + ",13800000001,13800000003", "13800000001", false, outcome, handler);
        assertEquals("ok", await(() -> outcome.result));
        assertEquals("E10002,E10003", app.server.getStore().findFirst("projects", "projectId", id).get("employeeList").getAsString());
        assertEquals("E10002,E10003", new ProjectDao().getById(project.getProjectId()).getEmployeeList());

        // a project the server no longer has: its refusal reaches the caller and the phone's list stays
        app.server.getStore().remove("projects", app.server.getStore().findFirst("projects", "projectId", id));
        outcome.result = null;
        // With the server record removed, the refusal message reaches onFailure and the local
        // employee list keeps its last value.
        GroupOperationHandler.operateProjectMembers(id, ME + ",13800000003", "13800000001", true, outcome, handler);
        assertEquals("项目不存在", await(() -> outcome.result));
        assertEquals("E10002,E10003", new ProjectDao().getById(project.getProjectId()).getEmployeeList());
    }
}
