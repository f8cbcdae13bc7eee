/*
 * Drives the switch-account screen: it lists saved accounts, deletes them, and logs in as a chosen
 * one. loadUserList reads the accounts off the main thread, sorts them, flags the current one,
 * sets a settings view's limit mode, optionally drops the current account, and hands the list to
 * UserListConsumer. selectUser sends accounts with no stored password to the password screen.
 * Otherwise it shows loading, optionally looks up servers, and loginToServer logs in, quietly logs
 * out the old session and opens the loading screen. Every failure path dismisses loading and shows
 * a toast.
 */
package com.talnodex.account.switchuser.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.StringResources;
import com.talnodex.account.switchuser.entity.SwitchUserEntity;
import com.talnodex.account.switchuser.store.SwitchUserManager;
import com.talnodex.account.switchuser.ui.SwitchUserSettingView;
import com.talnodex.account.switchuser.ui.SwitchUserView;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.host.ServerAddress;
import com.talnodex.host.entity.ServerEntry;
import com.talnodex.host.request.AccountCheckClient;
import com.talnodex.host.request.AccountCheckService;
import com.talnodex.host.setting.HostSettingStore;
import com.talnodex.host.type.ApiType;
import com.talnodex.host.type.AppType;
import com.talnodex.host.env.HostEnvType;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.user.data.userdata.UserFieldUpdater;
import com.talnodex.user.navigation.UserNavigator;
import com.talnodex.user.page.login.loginByPhoneNumber.LoginInputPasswordActivity;
import com.talnodex.user.request.api.LoginRequest;
import com.talnodex.user.request.entity.AccountCheckResult;
import com.talnodex.user.request.entity.LoginResult2;
import com.talnodex.user.util.LogoutUtil;
import com.talnodex.user.util.UserSessionManager;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DeviceInfo;
import com.talnodex.util.DeviceUtil;
import com.talnodex.util.ErrorReporter;
import com.talnodex.lib.common.utils.ToastUtils;
import com.loopj.android.http.RequestHandle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SwitchUserPresenter extends BasePresenter<SwitchUserView> {

    private SwitchUserManager userManager;
    /**
     * Compared with the size of the full list, before the current account is removed, to put a
     * SwitchUserSettingView into limit mode. For example, with 5 saved accounts, 5 >= 5 turns
     * limit mode on.
     */
    private int maxVisibleUsers = 5;
    /**
     * Used only for the server lookup in lookupServers.
     */
    private AccountCheckClient requestClient;

    public SwitchUserPresenter(SwitchUserView view) {
        attach(view);
        userManager = SwitchUserManager.getInstance();
        requestClient = new AccountCheckService(getActivity2());
    }

    /**
     * includeCurrent controls only the last filtering step. The current-user flags and the limit
     * check are always computed on the whole list.
     */
    public void loadUserList(final boolean includeCurrent) {
        Single.create((SingleOnSubscribe<List<SwitchUserEntity>>) emitter -> {
            emitter.onSuccess(userManager.getUsers());
        }).map(list -> {
            // Sorts in place the list object returned by getUsers, using the natural ordering of
            // SwitchUserEntity.
            Collections.sort(list);
            return list;
        }).subscribeOn(Schedulers.io())
                .map(list -> {
                    for (SwitchUserEntity entity : list) {
                        // Marks each entry whose code matches the logged-in employee code and sets
                        // false on every other entry, so flags left from an earlier load are
                        // cleared.
                        entity.setCurrentUser(TextUtils.equals(entity.getCode(), UserInfo.getUserInfo().getEmpCode()));
                    }
                    return list;
                })
                .doOnSuccess(new Consumer<List<SwitchUserEntity>>() {
                    @Override
                    public void accept(final List<SwitchUserEntity> list) {
                        // Only the settings view has a limit mode. The update is posted to the
                        // main thread because this step runs on the io scheduler.
                        if (getView() instanceof SwitchUserSettingView) {
                            postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((SwitchUserSettingView) getView()).setLimitMode(list.size() >= maxVisibleUsers);
                                }
                            });
                        }
                    }
                })
                .map(list -> {
                    if (!includeCurrent) {
                        // Iterator.remove lets entries be deleted during the traversal without a
                        // ConcurrentModificationException. Every entry matching the current
                        // employee code is removed, including any duplicates.
                        Iterator<SwitchUserEntity> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            SwitchUserEntity entity = iterator.next();
                            if (TextUtils.equals(entity.getCode(), UserInfo.getUserInfo().getEmpCode())) {
                                iterator.remove();
                            }
                        }
                    }
                    return list;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(UserListConsumer.create(getView()), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Any error raised in the chain, for example by getUsers or the sort, ends
                        // here and shows the throwable's message, which can be null.
                        getView().showToast(throwable.getMessage());
                    }
                });

    }

    public void selectUser(Activity activity, final SwitchUserEntity entity) {
        // A null or empty stored password cannot be used for automatic login, so the user is sent
        // to enter one; loading is not shown on this path.
        if (TextUtils.isEmpty(entity.getPassword())) {
            startPasswordLogin(entity);
        } else {
            getView().showLoading();
            // With lookup enabled, the login waits for the looked-up server list. Otherwise it
            // runs at once with no list and uses the default login URL.
            if (ServerAddress.getInstance().isLookupEnabled()) {
                lookupServers(entity);
            } else {
                loginToServer(activity, entity, null);
            }
        }

    }

    public void deleteUser(SwitchUserEntity entity) {
        // A toast and a reload follow only when the removal succeeds. The reload always includes
        // the current account.
        if (userManager.removeUser(entity)) {
            getView().showToast(StringResources.getString(R.string.shanchuchenggong));
            loadUserList(true);
        }
    }

    /**
     * Logs each saved account group as JSON, followed by a line of dashes, and prefixes with an
     * asterisk any group that contains the current account. That membership test uses
     * List.contains, so it depends on SwitchUserEntity.equals.
     */
    public void logGroups() {
        Gson gson = new Gson();
        StringBuilder builder = new StringBuilder();
        List<List<SwitchUserEntity>> groups = userManager.getGroups();
        for (List<SwitchUserEntity> group : groups) {
            if (group.contains(SwitchUserEntity.getCurrent())) {
                builder.append("* ");
            }
            builder.append(gson.toJson(group));
            builder.append("\n");
            builder.append("--------------------------------------------------------------");
        }
        Logger.log("BindGroups", builder.toString());
    }

    public void setIncludeCurrent(boolean includeCurrent) {
        // The value goes to SwitchUserManager's has-switched flag; setChangeListener reads it back
        // through a callback.
        userManager.setHasSwitched(includeCurrent);
    }

    public void setChangeListener(DataCallback<Boolean> listener) {
        userManager.queryHasSwitched(listener);
    }

    private void startPasswordLogin(SwitchUserEntity entity) {
        // The switch_flag and switchentity extras tell LoginInputPasswordActivity which account is
        // being switched to.
        Intent i = new Intent();
        i.setClass(getActivity2(), LoginInputPasswordActivity.class);
        i.putExtra("switch_flag", true);
        i.putExtra("switchentity", entity);
        getActivity2().startActivity(i);
    }

    private void lookupServers(final SwitchUserEntity entity) {
        // The query runs on a cached thread pool so it stays off the main thread. Both callbacks
        // post back to the main thread before touching views.
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                requestClient.queryServers(entity.getTelephone(),
                        ServerAddress.getInstance().getLookupParam(),
                        new DataCallback<List<ServerEntry>>() {
                            @Override
                            public void onSuccess(final List<ServerEntry> servers) {
                                postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The looked-up list is passed on as received;
                                        // loginToServer falls back to the default URL when the
                                        // list yields no usable entry.
                                        loginToServer(getActivity2(), entity, servers);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int errorCode, final String errorMsg) {
                                postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().dismissLoading();
                                        ToastUtils.show(getActivity2(), errorMsg);
                                    }
                                });
                            }
                        });
            }
        });
    }

    private void loginToServer(final Activity activity, final SwitchUserEntity entity, final List<ServerEntry> servers) {
        String requestUrl = AppConfig.getEncryptLoginUrl();
        // Example: if findServerUrl returns u, the request URL becomes u + URL_PATH_PREFIX +
        // "rcm/common/user/encryptLogin.do". A null or empty list, or a null or empty URL, keeps
        // AppConfig.getEncryptLoginUrl().
        if (!CollectionUtils.isEmpty(servers)) {
            String serverUrl = findServerUrl(servers);
            if (!TextUtils.isEmpty(serverUrl)) {
                requestUrl = serverUrl + AppConfig.URL_PATH_PREFIX + "rcm/common/user/encryptLogin.do";
            }
        }
        LoginRequest.login(activity, requestUrl, entity.getTelephone(),
                entity.getPassword(), new LoginRequest.LoginCallback() {
                    @Override
                    public void onResponse(String result, JSONObject jsonObject, RequestHandle requestHandle, boolean changePassword) {

                    }

                    @Override
                    public void onLoginSuccess(String account, final LoginResult2 loginResult) {
                        // After the server accepts the login, the user fields are updated and the
                        // old session is logged out on the io scheduler. The new session is
                        // recorded only if that quiet logout succeeds.
                        Single.create((SingleOnSubscribe<Object>) emitter -> {
                            new UserFieldUpdater().update(UserInfo.getUserInfo().getAccount(), DeviceInfo.getDeviceId(SOSApplication.getAppContext()), new Refreshable() {
                                @Override
                                public void refresh() {
                                    boolean b = LogoutUtil.logoutQuietly(getActivity2().getApplicationContext());
                                    Logger.flush();
                                    if (b) {
                                        // The looked-up servers are stored only after a successful
                                        // logout, and only when a lookup produced a list.
                                        if (servers != null) {
                                            ServerAddress.getInstance().setServers(servers);
                                        }
                                        emitter.onSuccess(loginResult);
                                    } else {
                                        emitter.onError(new RuntimeException("切换账号失败"));
                                    }
                                }

                                @Override
                                public void onFailure(int errorCode, String errorMsg) {
                                    emitter.onError(new RuntimeException(errorMsg));
                                }
                            });
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doFinally(() -> {
                                    // Runs after either the success or the error consumer, so
                                    // loading is dismissed on both paths.
                                    getView().dismissLoading();
                                }).subscribe(new Consumer() {
                            @Override
                            public void accept(Object o) {
                                // The order is: save the new session, open the loading screen,
                                // then tell the switch manager to refresh the current account.
                                UserSessionManager.onLoginSuccess(activity,
                                        entity.getTelephone(), entity.getPassword(), loginResult);
                                UserNavigator.openLoading(activity);
                                SwitchUserManager.getInstance().refreshCurrent();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable o) {
                                // A failed field update or quiet logout is reported. The password
                                // screen then opens as a new task that clears the existing back
                                // stack, and the current activity finishes.
                                getView().showToast(o.getMessage());
                                Intent intent = new Intent(getActivity2(), LoginInputPasswordActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                getActivity2().startActivity(intent);
                                getActivity2().finish();
                            }
                        });
                    }

                    @Override
                    public void onLoginInvalid(final String message) {
                        // The login was rejected with a message. The old session is still updated
                        // and logged out so the user can enter a password for this account.
                        getView().dismissLoading();
                        getView().showToast(message);
                        new UserFieldUpdater()
                                .update(UserInfo.getUserInfo().getAccount(), DeviceInfo.getDeviceId(SOSApplication.getAppContext()), new Refreshable() {
                                    @Override
                                    public void refresh() {
                                        // The result is captured as final so the posted Runnable
                                        // can read it; UI work is then done on the main thread.
                                        final boolean isSucceed = LogoutUtil.logoutQuietly(getActivity2().getApplicationContext());
                                        Logger.flush();
                                        postToMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (isSucceed) {
                                                    // The password screen opens for the chosen account
                                                    // only after a successful logout; otherwise the
                                                    // rejection message is shown again.
                                                    startPasswordLogin(entity);
                                                } else {
                                                    getView().showToast(message);
                                                }
                                            }
                                        });

                                    }

                                    @Override
                                    public void onFailure(int errorCode, String errorMsg) {
                                        postToMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                getView().showToast("切换账号失败");
                                            }
                                        });
                                    }
                                });
                    }

                    @Override
                    public void onAccountNotExist() {
                        getView().dismissLoading();
                        getView().showToast(StringResources.getString(R.string.zhanghaobucunzai));
                    }

                    @Override
                    public void onAccountInOtherApp() {
                        getView().dismissLoading();
                        getView().showToast(StringResources.getString(R.string.zhanghaoyijingcunzaiyuhongquanying));
                    }

                    @Override
                    public void onNotJoinedCompany(AccountCheckResult result) {
                        getView().dismissLoading();
                        getView().showToast(StringResources.getString(R.string.weishenqingjiaruqiye));
                    }

                    @Override
                    public void onCheckFailed(AccountCheckResult result) {
                        getView().dismissLoading();
                        getView().showToast(StringResources.getString(R.string.denglushibai___));
                    }

                    @Override
                    public void onCheckError(AccountCheckResult result) {
                        getView().dismissLoading();
                        getView().showToast(StringResources.getString(R.string.denglushibai___));
                    }

                    @Override
                    public void onRemovedByAdmin(AccountCheckResult result) {
                        // The account is marked deleted and saved through the manager, so the
                        // stored list reflects the removal.
                        entity.setDelete(true);
                        SwitchUserManager.getInstance().updateUser(entity);
                        getView().dismissLoading();
                        getView().showToast(StringResources.getString(R.string.ninyijingbeiguanliyuanyichu));
                    }

                    @Override
                    public void onCompanyDissolved(AccountCheckResult result) {
                        getView().dismissLoading();
                        getView().showToast(StringResources.getString(R.string.nindeqiyeyijingbeijiesan_qingchongxindenglu));
                    }

                    @Override
                    public void onAccountDisabled(String message) {
                        // The flag is set on the passed entity and refreshList redraws the list.
                        // Unlike onRemovedByAdmin, no updateUser call follows.
                        entity.setDisabled(true);
                        getView().refreshList();
                        getView().dismissLoading();
                        getView().showToast(message);
                    }

                    @Override
                    public void onLoginError(String s, String s1) {
                        getView().dismissLoading();
                        getView().showToast(StringResources.getString(R.string.denglushibai___));
                    }

                    @Override
                    public void onErrorMessage(String message) {
                        getView().dismissLoading();
                        getView().showToast(message);
                    }

                    @Override
                    public void onLoginFailed(int i, boolean flag, String s1) {
                        getView().dismissLoading();
                        getView().showToast(StringResources.getString(R.string.denglushibai___));
                    }

                    @Override
                    public void onServerError(String s, String s1) {
                        getView().dismissLoading();
                        getView().showToast(s1);
                        // The inherited handling runs after loading has been dismissed and the
                        // message shown.
                        super.onServerError(s, s1);
                    }
                });
    }

    /**
     * Returns the URL of the server entry that matches this app's type and the SERVER API type. It
     * returns null when the tenant setting is off or when no entry has that type.
     */
    public static String findServerUrl(List<ServerEntry> servers) {
        String result = null;
        // The app type follows DeviceUtil.isHqCrm: HQCRM when it returns true, HQT otherwise. The
        // API type is always SERVER.
        AppType appType = DeviceUtil.isHqCrm() ? AppType.HQCRM : AppType.HQT;
        ApiType apiType = ApiType.SERVER;
        if (appType == null) {
            ErrorReporter.report(new IllegalArgumentException("appType can not be null"));
            appType = AppType.HQT;
        }

        if (apiType == null) {
            ErrorReporter.report(new IllegalArgumentException("apiType can not be null"));
            apiType = ApiType.SERVER;
        }

        HostEnvType envType = apiType == ApiType.SERVER ?
                HostSettingStore.getInstance().getServerEnv() : HostSettingStore.getInstance().getPluginEnv();
        if (envType == null) {
            ErrorReporter.report(new IllegalArgumentException("envType can not be null"));
            envType = HostEnvType.OFFICIAL;
        }
        boolean remoteEnable = HostSettingStore.getInstance().getTenantEnable();
        if (remoteEnable) {
            // 按服务类型索引服务器列表
            Map<String, ServerEntry> tenantEntryMap = new HashMap<>();
            // Entries are keyed by server type. Null entries are skipped, and a later entry with
            // the same type replaces an earlier one.
            for (ServerEntry item : servers) {
                if (item != null) {
                    tenantEntryMap.put(item.getServerType(), item);
                }
            }

            if (TextUtils.isEmpty(result)) {
                // ServerEntry.getServerType derives the lookup key from the app and API types; a
                // key that is not in the map gives a null result.
                String getRemoteServerType = ServerEntry.getServerType(appType, apiType);
                ServerEntry remoteServerEntry = tenantEntryMap.get(getRemoteServerType);
                result = remoteServerEntry != null ? remoteServerEntry.getUrl() : null;
            }
        }
        return result;
    }
}
