/*
 * Drives the group settings screen. loadMembers reads the cached group on a pooled thread and
 * pushes the trimmed member grid, the group name and the quit/remove permissions to the view.
 * changeOwner and uploadGroupImage send requests through GroupMemberModel and, on success, update
 * local data. Permissions come from the group's type flags and from whether the logged-in user's
 * IM id is a manager. View updates go through private helpers that check the view's interface type
 * and post to the main thread, because loadMembers runs on a worker thread.
 */
package com.talnodex.im.group.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.config.AppConfig2;
import com.talnodex.data.UserInfo;
import com.talnodex.im.group.data.GroupMemberModel;
import com.talnodex.im.group.entity.GroupImageResult;
import com.talnodex.im.group.view.GroupSettingsView;
import com.talnodex.im.model.GroupDataStore;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.model.entity.GroupMember;
import com.talnodex.im.utils.ConversationCallback;
import com.talnodex.im.utils.GroupMessageHelper;
import com.talnodex.lib.common.presenter.AbstractPresenter;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.messages.GroupChangeEvent;
import com.talnodex.util.AvatarUtil;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

public class GroupSettingsPresenter extends AbstractPresenter {

    private static final String TAG = GroupSettingsPresenter.class.getSimpleName();

    private final Context context;
    private GroupDataStore groupDataStore;
    private GroupMemberModel groupModel;

    public GroupSettingsPresenter(Context context) {
        this.context = context;
        groupDataStore = new GroupDataStore();
        groupModel = new GroupMemberModel();
    }


    /**
     * Decides whether the group name is editable. Only managers of groups that are not default,
     * department or project groups get true; for example, a manager of a department group gets
     * false. Assumes groupCode is present in the group map.
     */
    private boolean canManageMembers(String groupCode) {

        SOSApplication app = SOSApplication.getInstance();
        Map<String, IMGroup> groupMap = app.getGroupMap();


        IMGroup group = groupMap.get(groupCode);

        boolean isDefaultGroup = group.isDefaultGroup();

        boolean isProjectGroup = group.isProjectGroup();
        boolean isDeptGroup = group.isDepartmentGroup();
        String userCode = UserInfo.getUserInfo().getImLoginId();
        boolean isManager = group.isManager(userCode);

        return !(isDefaultGroup || isDeptGroup || isProjectGroup) && isManager;
    }

    public void loadMembers(final String groupCode) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                List<GroupMember> members = groupModel.getMemberList(groupCode);

                // 根据权限填add和delete的标识
                int cnt = members.size();
                boolean[] permissions = getMemberPermissions(groupCode);
                // The grid holds at most 18 entries, counting the add and remove tiles. For a
                // manager (both tiles) with 20 members, the limit is 16, so the grid shows the
                // first 16 members plus 2 tiles. cnt stays 20, so the view still gets the full
                // count. A plain member of an ordinary group gets a limit of 17.
                int maxCount = 18;
                int limit = maxCount;
                if (permissions[0]) {
                    limit -= 1;
                }
                if (permissions[1]) {
                    limit -= 1;
                }
                if (cnt > limit) {
                    members = members.subList(0, limit);
                }

                // When no trim happened, the list is the fresh ArrayList built by getMemberList,
                // so adding tiles does not touch the shared group data.
                if (permissions[0]) {
                    GroupMember addMember = new GroupMember();
                    // Tiles are marked by reserved user ids rather than a type field, so the view
                    // must recognise "code_add_member" and "code_remove_member".
                    addMember.setUserId("code_add_member");
                    members.add(addMember);
                }
                if (permissions[1]) {
                    GroupMember removeMember = new GroupMember();
                    removeMember.setUserId("code_remove_member");
                    members.add(removeMember);
                }

                showMembers(members, cnt);

                String groupName = getGroupName(groupCode);
                // Editability of the name reuses canManageMembers, which, unlike
                // getMemberPermissions, also excludes department groups.
                boolean modifyGroupName = canManageMembers(groupCode);
                showGroupName(modifyGroupName, groupName);

                updateMemberControls(groupCode);
            }
        });

    }

    /**
     * Returns {canAdd, canRemove}. The checks run in order, so the default-group rule beats
     * manager rights. A default group gives neither, a manager gives both, a non-manager in a
     * project group gives neither, and anyone else may only add. Assumes the group is in the map.
     */
    private boolean[] getMemberPermissions(String groupCode) {
        boolean[] permissions = new boolean[]{true, false};

        SOSApplication app = SOSApplication.getInstance();
        Map<String, IMGroup> groupMap = app.getGroupMap();
        IMGroup group = groupMap.get(groupCode);

        boolean isDefaultGroup = group.isDefaultGroup();
        boolean isProjectGroup = group.isProjectGroup();
        String userCode = UserInfo.getUserInfo().getImLoginId();
        boolean isManager = group.isManager(userCode);

        if (isDefaultGroup) {
            permissions[0] = false;
            permissions[1] = false;
        } else if (isManager) {
            permissions[0] = true;
            permissions[1] = true;
        } else if (isProjectGroup) {
            permissions[0] = false;
            permissions[1] = false;
        }
        return permissions;
    }

    /**
     * Computes whether the user may quit and whether they may remove members. Default, project and
     * part groups allow neither. Otherwise a manager may remove but not quit, and other users may
     * only quit. A VIP customer group never allows removal, even for a manager. Nothing is shown
     * when the group is not in the map.
     */
    private void updateMemberControls(String groupCode) {
        SOSApplication app = SOSApplication.getInstance();
        Map<String, IMGroup> groupMap = app.getGroupMap();
        IMGroup group = groupMap.get(groupCode);

        boolean canQuit = true;
        boolean canRemoveMembers = false;
        if (group != null) {
            if (group.isDefaultGroup() || group.isProjectGroup() || group.isPartGroup()) {
                canQuit = false;
                canRemoveMembers = false;
            } else {
                String userCode = UserInfo.getUserInfo().getImLoginId();
                boolean isManager = group.isManager(userCode);
                if (isManager) {
                    canQuit = false;
                    canRemoveMembers = true;
                } else {
                    canQuit = true;
                    canRemoveMembers = false;
                }
            }

            if (group.isVipCustomerGroup()) {
                canRemoveMembers = false;
            }

            showPermissions(canQuit, canRemoveMembers);
        }
    }

    /**
     * Returns null both for a missing group and for a group still carrying the default name
     * constant, so callers must handle null.
     */
    public String getGroupName(String groupCode) {
        SOSApplication app = SOSApplication.getInstance();
        Map<String, IMGroup> groupMap = app.getGroupMap();
        IMGroup group = groupMap.get(groupCode);
        String groupName = null;

        if (group != null && !AppConfig2.DEFAULT_GROUP_NAME.equals(group.getGroupName())) {
            groupName = group.getGroupName();
        }
        return groupName;
    }


    /***
     * 修改群主
     *
     * @param groupCode   当前群组编号
     * @param newOwnerUid 新群主imloginid
     */
    public void changeOwner(final String groupCode, final String newOwnerUid) {

        showLoading();

        groupModel.changeOwner(groupCode, newOwnerUid, new RemoteResultHandler<String>() {

            @Override
            protected void onSuccess(RemoteResult<String> response, String eventName) {
                handleResult((RemoteResult) response, eventName);
            }

            @Override
            protected void onFailure(int statusCode, boolean networkAvailable, String eventName) {
                hideLoading();
                showProgress(false);
            }

            // On success, the local store, the event subscribers and the chat members are updated
            // in that order, and only then is the progress closed. The store update passes the
            // current user's IM id together with the new owner's id. A rejected result or a
            // transport failure shows the failed state and changes nothing locally.
            protected void handleResult(RemoteResult<String> result, String eventName) {

                hideLoading();
                if (result.isSuccess()) {
                    String userId = UserInfo.getUserInfo().getImLoginId();

                    // 修改当前群数据
                    groupDataStore.updateOwner(context, groupCode, userId, newOwnerUid);
                    // 广播
                    GroupChangeEvent event = new GroupChangeEvent().groupId(groupCode).deliverOwner(newOwnerUid);
                    EventBus.getDefault().post(event);

                    // 发送消息
                    GroupMessageHelper.sendGroupOwnerChangeNotice(groupCode, newOwnerUid, System.currentTimeMillis());

                    showProgress(true);
                } else {
                    showProgress(false);
                }
            }
        });
    }

    public void uploadGroupImage(final String groupCode, String fileName) {

        // An empty path skips the request and reports failure directly.
        if (!TextUtils.isEmpty(fileName)) {
            showLoading();

            groupModel.uploadGroupImage(groupCode, fileName, new RemoteResultHandler<GroupImageResult>() {
                @Override
                protected void onSuccess(RemoteResult<GroupImageResult> response, String eventName) {
                    handleResult((RemoteResult) response, eventName);
                }

                protected void handleResult(RemoteResult<GroupImageResult> result, String eventName) {

                    hideLoading();
                    if (result.isSuccess()) {
                        String imageUrl = result.getConvertedData().getImageUrl();
                        saveGroupImage(groupCode, imageUrl);
                    } else {
                        notifyImageUpdated(eventName);
                    }
                }

                @Override
                protected void onFailure(int statusCode, boolean networkAvailable, String eventName) {
                    hideLoading();
                    notifyImageUpdated(eventName);
                }
            });
        } else {
            notifyImageUpdated("File not exist");
        }
    }

    /**
     * Writes the new URL to two objects. The one AvatarUtil returns is persisted with writeDB, and
     * the one in the in-memory group map is what this presenter's lookups read. Assumes the group
     * exists in both places.
     */
    private void saveGroupImage(String groupCode, String image_url) {
        IMGroup imGroup = AvatarUtil.getGroup(groupCode);
        imGroup.setGroupImage(image_url);
        imGroup.writeDB();
        IMGroup group = SOSApplication.getInstance().getGroupMap().get(groupCode);
        group.setGroupImage(image_url);
        SOSApplication.getInstance().getGroupMap().put(groupCode, group);
        showResult(true);
    }

    /**
     * Every upload failure path ends here with showResult(false), including the empty path case.
     */
    private void notifyImageUpdated(String eventName) {
        showResult(false);
    }


    //========= view =========

    private void showLoading() {
        // Calls onComplete on a ConversationCallback view, on the main thread. Views of other
        // types get no loading signal.
        if (getView() != null && getView() instanceof ConversationCallback) {
            final ConversationCallback view = (ConversationCallback) getView();
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    view.onComplete();
                }
            });
        }
    }

    private void hideLoading() {
        // The loading state is ended by calling onError on the same callback. changeOwner and
        // uploadGroupImage both call this before acting on any result.
        if (getView() != null && getView() instanceof ConversationCallback) {
            final ConversationCallback view = (ConversationCallback) getView();
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    view.onError();
                }
            });
        }
    }

    private void showGroupName(final boolean canEdit, final String name) {
        if (getView() != null && getView() instanceof GroupSettingsView) {
            final GroupSettingsView view = (GroupSettingsView) getView();
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    view.showGroupName(canEdit, name);
                }
            });
        }
    }

    private void showPermissions(final boolean canQuit, final boolean canRemove) {
        if (getView() != null && getView() instanceof GroupSettingsView) {
            final GroupSettingsView view = (GroupSettingsView) getView();
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    view.showPermissions(canQuit, canRemove);
                }
            });
        }
    }

    private void showMembers(final List<GroupMember> members, final int count) {
        if (getView() != null && getView() instanceof GroupSettingsView) {
            final GroupSettingsView view = (GroupSettingsView) getView();
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    view.showMembers(members, count);
                }
            });
        }
    }

    /**
     * Success closes the progress, and failure calls showProgressFailed instead.
     */
    private void showProgress(final boolean success) {
        if (getView() != null && getView() instanceof GroupSettingsView) {
            final GroupSettingsView view = (GroupSettingsView) getView();
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        view.dismissProgress();
                    } else {
                        view.showProgressFailed();
                    }
                }
            });
        }
    }

    /**
     * Reports the image upload outcome: succeeded only after saveGroupImage, failed otherwise.
     */
    private void showResult(final boolean success) {
        if (getView() != null && getView() instanceof GroupSettingsView) {
            final GroupSettingsView view = (GroupSettingsView) getView();
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        view.showResultSucceeded();
                    } else {
                        view.showResultFailed();
                    }
                }
            });
        }
    }

}
