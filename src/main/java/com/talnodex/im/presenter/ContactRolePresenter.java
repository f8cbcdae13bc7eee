/*
 * Keeps a contact's chosen roles in memory, merges them with the roles a remote query returns, and
 * sends each change to whichever attached view implements ContactRoleView, RoleCodeView or
 * ConversationCallback. submitRoles appends the caller's roles to currentRoles on a pooled thread,
 * then queries the model. A non-empty reply reorders currentRoles and puts remote roles not yet
 * chosen into removedRoles; otherwise currentRoles is shown unchanged. addRole and removeRole move
 * one role between the two lists, and updateRoles sends currentRoles back through the model. Both
 * lists live as long as the presenter and are never cleared between submitRoles calls, and every
 * view call is posted with runOnUiThread.
 */
package com.talnodex.im.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.talnodex.base.ThreadPools;
import com.talnodex.im.model.ContactRoleModel;
import com.talnodex.im.model.entity.ContactRoleInfo;
import com.talnodex.im.utils.ConversationCallback;
import com.talnodex.im.view.ContactRoleView;
import com.talnodex.im.view.RoleCodeView;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.lib.common.utils.StringUtils;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.log.Logger;
import com.talnodex.employee.data.EmployeeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 单聊角色业务
 */
public class ContactRolePresenter extends BasePresenter {

    private static final String TAG = ContactRolePresenter.class.getSimpleName();

    private Context context;

    /**
     * Created once in initData; it performs both the remote role query and the role update.
     */
    private ContactRoleModel roleModel;

    /**
     * 已选择的角色列表(包含预置角色)
     */
    private List<ContactRoleInfo> currentRoles;
    /**
     * Candidate roles the view can add back: remote roles missing from currentRoles, plus roles
     * the user removed; addRole takes an entry out of this list again.
     */
    private List<ContactRoleInfo> removedRoles;

    public ContactRolePresenter(Context context) {

        this.context = context;

        // Must run before any public method, because every method reads roleModel and both lists
        // without a null check.
        initData();
    }

    private void initData() {

        roleModel = new ContactRoleModel(context);

        currentRoles = new ArrayList<>();
        removedRoles = new ArrayList<>();
    }

    /**
     * 加载联系人的权限角色
     */
    public void submitRoles(final String code, final List<ContactRoleInfo> roles) {
        // Posted before the background work starts, so it reaches the view ahead of any role
        // result.
        showLoading();

        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                // Roles that StringUtils.isNotEmpty rejects are skipped, but the remote query
                // still runs against whatever currentRoles already holds.
                if (StringUtils.isNotEmpty(roles)) {
                    // Appended without clearing first, so roles from earlier submitRoles calls
                    // stay in the list.
                    currentRoles.addAll(roles);
                }
                // The reply is not handled on the UI thread by this code; every view update below
                // goes through runOnUiThread inside dispatchRoles or the loading helpers.
                roleModel.queryContactAuthRoles(code, new RemoteResultHandler<List<ContactRoleInfo>>() {

                    @Override
                    public void onSuccess(RemoteResult<List<ContactRoleInfo>> data, String rawJsonResponse) {
                        handleResult(data, rawJsonResponse);
                    }

                    public void handleResult(RemoteResult<List<ContactRoleInfo>> result, String rawJsonResponse) {

                        // Set to true only when the reply is a success and carries a non-empty
                        // list; every other outcome falls back to showing the local roles.
                        boolean hasAuth = false;

                        if (result.isSuccess()) {
                            List<ContactRoleInfo> roles = result.getConvertedData();
                            if (StringUtils.isNotEmpty(roles)) {
                                hasAuth = true;
                                applyRoles(roles);
                            }
                        }

                        // Example: a successful reply with an empty list leaves hasAuth false, so
                        // the view gets isSuccess false, the unsorted currentRoles, and a null
                        // removed list.
                        if (!hasAuth) {
                            showCurrentRoles();
                        }

                        hideLoading();
                    }

                    @Override
                    public void onFailure(int statusCode, boolean rawResponse, String rawJsonResponse) {
                        Logger.error(TAG, "queryContactAuthRoles onFailure statusCode:" + statusCode + ";rawJsonResponse" + rawJsonResponse);
                        // A network failure is treated like an empty reply: the local roles are
                        // shown with isSuccess false.
                        showCurrentRoles();
                        hideLoading();
                    }
                });
            }
        });


    }

    private void showCurrentRoles() {
        // Used whenever no remote roles are available: the view receives currentRoles as they are
        // and null instead of removedRoles.
        dispatchRoles(false, currentRoles, null);
    }

    /**
     * 1. 对当前角色排序: 不在远端列表中的角色及预置角色排在前面, 其余排在后面
     * 2. 对比远端角色列表, 把当前角色中没有的角色加入待选列表
     */
    private void applyRoles(List<ContactRoleInfo> roles) {
        // Order matters: sortRoles sets the edit flags on the chosen roles before addNewRoles
        // marks remote-only roles as editable. Dispatching comes last, so the view only ever sees
        // both lists complete.
        sortRoles(roles);
        addNewRoles(roles);
        dispatchRoles(true, currentRoles, removedRoles);
    }

    /**
     * 增加新加入的角色
     */
    private void addNewRoles(List<ContactRoleInfo> roles) {
        for (ContactRoleInfo r : roles) {

            // Membership uses ContactRoleInfo.equals, so a remote role equal to one already chosen
            // is not offered again. A role listed twice in the reply is added to removedRoles
            // twice.
            if (!currentRoles.contains(r)) {
                r.setEdit(true);
                removedRoles.add(r);
            }
        }
    }

    /**
     * 按远端角色列表重新排列当前角色并设置可编辑状态
     */
    private void sortRoles(List<ContactRoleInfo> roles) {

        // Example: current [A (system default), B, C] and remote [B, D]. B becomes editable and
        // goes to selectedRoles; A and C become locked and go to notSelectedRoles. currentRoles
        // ends as [A, C, B].
        List<ContactRoleInfo> notSelectedRoles = new ArrayList<>();
        List<ContactRoleInfo> selectedRoles = new ArrayList<>();
        for (ContactRoleInfo r : currentRoles) {

            // A system default role stays locked even when the server lists it.
            if (roles.contains(r) && !r.isDefaultSystemRole()) {
                r.setEdit(true);
                selectedRoles.add(r);
            } else {
                // 服务端返回的角色列表不包含, 或者是系统预置角色
                r.setEdit(false);
                notSelectedRoles.add(r);
            }
        }

        // The same list object is refilled rather than replaced, because dispatchRoles hands this
        // reference to the view.
        currentRoles.clear();
        currentRoles.addAll(notSelectedRoles);
        currentRoles.addAll(selectedRoles);
    }

    /**
     * 更新/同步角色
     */
    public void updateRoles(String code) {
        showLoading();
        // Sends the whole currentRoles list, locked roles included.
        roleModel.updateRoles(code, currentRoles, new RemoteResultHandler<String>() {

            @Override
            protected void onSuccess(RemoteResult<String> data, String rawJsonResponse) {
                handleResult(data, rawJsonResponse);
            }

            protected void handleResult(RemoteResult<String> result, String rawJsonResponse) {

                boolean success = false;

                if (result.isSuccess()) {
                    success = true;
                }

                // A success gives the view the current list; a non-success reply calls
                // onRolesUpdateFailed, and the list is ignored in that case.
                showRoles(success, currentRoles);

                hideLoading();
            }

            @Override
            protected void onFailure(int statusCode, boolean rawResponse, String rawJsonResponse) {
                // On failure the roles argument is unused, so null is passed.
                showRoles(false, null);
                hideLoading();
            }
        });
    }

    /**
     * Runs on the UI thread, and the view update is posted to the UI thread. A role missing from
     * currentRoles is still added to removedRoles.
     */
    public void removeRole(final ContactRoleInfo role) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removes the first entry that equals the role, if any.
                currentRoles.remove(role);
                removedRoles.add(role);
                dispatchRoles(true, currentRoles, removedRoles);
            }
        });
    }

    public void addRole(final ContactRoleInfo role) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The role is appended at the end, after the section that sortRoles ordered.
                currentRoles.add(role);
                removedRoles.remove(role);
                dispatchRoles(true, currentRoles, removedRoles);
            }
        });
    }


    public void checkRoleCode(final String code) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // TextUtils.isEmpty treats both null and "" as empty, so neither reaches the
                // employee lookup.
                if (TextUtils.isEmpty(code)) {
                    showEmptyCodeTip();
                } else {
                    // The lookup runs on the pooled thread; its answer reaches the view through
                    // runOnUiThread in showCodeCheckResult.
                    boolean isCodeExists = EmployeeManager.getInstance().hasCode(code);
                    showCodeCheckResult(isCodeExists);
                }

            }
        });
    }

    private void showCodeCheckResult(final boolean isCodeExists) {
        // A view that does not implement RoleCodeView, or no view at all, gets no callback. The
        // view is captured before posting, so the callback goes to the view seen at this moment.
        if (getView2() instanceof RoleCodeView) {
            final RoleCodeView view = (RoleCodeView)getView2();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.onCodeChecked(isCodeExists);
                }
            });
        }
    }

    private void showEmptyCodeTip() {
        if (getView2() instanceof RoleCodeView) {
            final RoleCodeView view = (RoleCodeView)getView2();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.onEmptyCode();
                }
            });
        }
    }

    private void dispatchRoles(final boolean isSuccess, final List<ContactRoleInfo> currentRole, final List<ContactRoleInfo> removedRoles) {

        // instanceof is false for null, so this check also covers a detached view.
        if (getView2() instanceof ContactRoleView) {

            final ContactRoleView view = (ContactRoleView)getView2();

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The lists are passed by reference, so the view sees any later change to
                    // currentRoles.
                    view.showRoles(isSuccess, currentRole, removedRoles);
                }
            });
        }
    }


    private void showRoles(final boolean success, final List<ContactRoleInfo> roles) {
        if (getView2() instanceof ContactRoleView) {

            final ContactRoleView view = (ContactRoleView)getView2();

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (success) {
                        view.onRolesUpdated(roles);
                    } else {
                        view.onRolesUpdateFailed();
                    }
                }
            });
        }
    }

    private void showLoading() {
        if (getView2() == null) {
            return;
        }

        // When the view implements ConversationCallback, this posts onComplete to it; any other
        // view gets nothing.
        if (getView2() instanceof ConversationCallback) {
            final ConversationCallback callback = (ConversationCallback)getView2();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete();
                }
            });
        }
    }

    private void hideLoading() {
        if (getView2() == null) {
            return;
        }

        // Posts onError to a ConversationCallback view; it is called on every completion path of
        // the requests above.
        if (getView2() instanceof ConversationCallback) {
            final ConversationCallback callback = (ConversationCallback)getView2();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError();
                }
            });
        }
    }

}
