/*
 * Manages the local login session: checks phone and password input, applies a newly logged-in or
 * registered account to the shared UserSession and UserInfo singletons, and tears the session down
 * when a silent re-login fails. onRegisterSuccess, onLoginSuccess and onLoginEntCodeException all
 * call applyLoginAccount first. It swaps the per-user database handles when the uid changes, and
 * each caller then stores its own result data. onLoginSuccess also rebuilds report subscriptions
 * when authority changed, syncs contacts when the account switches, and schedules a delayed
 * background check that the saved UserInfo file holds the key fields. reLoginWithPhone feeds the
 * same success path or falls back to logoutUser.
 */
package com.talnodex.user.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Xml;

import com.amap.api.maps.model.RuntimeRemoteException;
import com.google.gson.Gson;
import com.talnodex.StringResources;
import com.talnodex.activity.ServerExpireActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.data.UserInfo;
import com.talnodex.data.UserSession;
import com.talnodex.db.DaoManager;
import com.talnodex.base.ThreadPools;
import com.talnodex.desktop_widget.DesktopWidgetType;
import com.talnodex.desktop_widget.DesktopWidgetUpdater;
import com.talnodex.analytics.session.SessionReporter;
import com.talnodex.im.core.IMManager;
import com.talnodex.im.model.dao.IMCustomerSettings;
import com.talnodex.crashlog.CrashLogHelper;
import com.talnodex.lib.common.utils.HashUtils;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.loginstate.LoginStateSaver;
import com.talnodex.config.AppConfig;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.report.firstpage.SubscriptionItem;
import com.talnodex.report.firstpage.SubscriptionManager;
import com.talnodex.report.permission.ReportAuthority;
import com.talnodex.schedule.remind.delaytasks.DelayTaskManager;
import com.talnodex.splash.LogoutRequest;
import com.talnodex.user.data.entity.GuestInfo;
import com.talnodex.user.request.login.LoginRequest2;
import com.talnodex.user.request.entity.AccountCheckResult;
import com.talnodex.user.request.entity.LoginResult2;
import com.talnodex.user.request.entity.RegisterResultData;
import com.talnodex.util.DeviceInfo;
import com.talnodex.util.FileCopier;
import com.talnodex.util.KeyboardUtil;
import com.talnodex.util.PreferenceHelper;
import com.talnodex.util.SettingsSync;
import com.talnodex.util.database.DbOperator;
import com.talnodex.util.contact.ContactSyncHelper;
import com.lidroid.xutils.DbUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Every member is static and the class has no fields, so session state lives in UserSession,
 * UserInfo and the other singletons it calls.
 */
public class UserSessionManager {

    /**
     * 是否为正确的手机号码
     */
    public static boolean isMobileNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        String regex = "^1\\d{10}$";// 校验是否合法  11位 且 全是数字  且 以 1 开头
        // matches() needs the whole string to fit: "12345678901" passes, while "1234567890" (ten
        // digits) and "+8612345678901" fail.
        return phoneNumber.matches(regex);
    }

    /**
     * 是否为正确的密码 6位以上的字母+数字混合
     */
    public static boolean isValidPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        // The two lookaheads require at least one letter and one digit somewhere, and the
        // character class allows nothing but ASCII letters and digits: "abc123" passes, "abcdef"
        // fails for lack of a digit, and "abc12!" fails on the symbol.
        String regex = "^(?=.*[a-zA-Z])(?=.*[0-9])[a-zA-Z0-9]{6,}$"; // 6位以上的字母+数字混合
        return password.matches(regex);
    }

    /**
     * Shared first step of every login path. It resets per-user storage when the uid differs from
     * the last one, then records the phone and saved password. An empty phone or password argument
     * leaves the stored value untouched, so callers that pass "" or null keep the previous one.
     */
    public static void applyLoginAccount(String uid, String telPhone, String passwordEncryptor) {
        UserSession userSession = UserSession.getInstance();
        // With the same uid as last time, the open database and DAO singletons still belong to
        // this user and are kept. In any other case, including a first login with an empty
        // lastLoginUid, the old database is closed and the DAOs are reset before the new uid is
        // recorded.
        if (!TextUtils.isEmpty(userSession.getLastLoginUid()) && userSession.getLastLoginUid().equals(uid)) {
            Logger.info("loginValidate", "lastLoginUid = " + userSession.getLastLoginUid() + "与当前的uid = " + uid + " 一致，不需要清空数据库单例");
        } else {
            Logger.info("loginValidate", "lastLoginUid = " + userSession.getLastLoginUid() + "与当前的uid = " + uid + " 不一致，需要清空数据库单例");
            DbOperator.closeDb2(SOSApplication.getAppContext());
            userSession.setLastLoginUid(uid);
            DaoManager.reset();
        }

        // Template state and the IM settings caches are cleared on every call, even when the uid
        // is the same.
        TemplateManager.logout();
        clearSettingsCache();

        //仅仅关闭DbUtils的静态map
        synchronized (UserSessionManager.class) {
            DbUtils.closeMap();
        }

        if (!TextUtils.isEmpty(telPhone)) {
            userSession.setLastLoginPhone(telPhone);
        }

        UserInfo userInfo = UserInfo.getUserInfo();
        if (!TextUtils.isEmpty(telPhone)) {
            userInfo.setTelPhone(telPhone);
        }
        if (!TextUtils.isEmpty(passwordEncryptor)) {
            userInfo.setSavedPasswordEncryptor(passwordEncryptor);
        }
    }

    /**
     * Runs the shared account step with the uid from the registration result, then saves the
     * registration data. Unlike the login paths, it sets no session flags.
     */
    public static void onRegisterSuccess(Context context, String telPhone, String passwordEncryptor, RegisterResultData registerResultData) {
        applyLoginAccount(registerResultData.getUid(), telPhone, passwordEncryptor);
        UserInfo.saveRegisterResultData(registerResultData);
    }

    /**
     * 登录成功后保存用户数据并刷新相关状态
     */
    public static void onLoginSuccess(Context context, String telPhone, String passwordEncryptor, LoginResult2 loginResultData) {
        // An invalid result is only reported. The method returns before applyLoginAccount runs, so
        // no session or UserInfo state changes.
        if (!loginResultData.isValid()) {
            reportInvalidLoginResult(loginResultData);
            return;
        }

        String newUid = loginResultData.getUid();
        // Read before applyLoginAccount and saveLoginResultData run, so it holds the previously
        // logged-in uid, which decides the contact sync below.
        String oldUid = UserInfo.getUserInfo().getUid();

        applyLoginAccount(newUid, telPhone, passwordEncryptor);

        UserSession userSession = UserSession.getInstance();
        // The user is marked logged in, but loginChecked is reset to false here, while
        // onLoginEntCodeException and updateLoginState set it to true.
        userSession.setLoginChecked(false);
        userSession.setLoggedIn(true);

        // compared with the stored authority before this login's data overwrites it
        boolean authorityChanged = isAuthorityChanged(loginResultData.getIsOwner(), loginResultData.getOrgCode());
        //登录成功后，登录信息存到UserInfo文件里
        UserInfo.saveLoginResultData(loginResultData);

        // Fetched again after saving, so the block below works on the freshly saved data.
        UserInfo userInfo = UserInfo.getUserInfo();
        if (userInfo != null) {
            //保存登录相关数据
            IMManager.initialized = false;
            LoginStateSaver saver = new LoginStateSaver(context.getApplicationContext());
            saver.saveConfData(userInfo.getConfData());

            // 更新权限
            if (authorityChanged) {
                PreferenceHelper.setAuthorityChanged(true);
                // Starts from the user's stored custom items. Item "11" is inserted at the front,
                // and each other granted item is appended in the order of these checks.
                if (!AppConfig.isDefaultSubscriptionDisabled()) {
                    List<SubscriptionItem> mslist = SubscriptionManager.loadCustomItems();
                    if (ReportAuthority.hasStatisticWarningAuthority()) {
                        mslist.add(0, new SubscriptionItem("11", null, null, 0));
                    }
                    if (ReportAuthority.hasTargetStatisticsAuthority()) {
                        mslist.add(new SubscriptionItem("6", null, null, 0));
                    }
                    if (ReportAuthority.hasOrgStatisticsAuthority()) {
                        mslist.add(new SubscriptionItem("10", null, null, 0));
                    }
                    if (ReportAuthority.hasOrderInfoAuthority()) {

                        mslist.add(new SubscriptionItem("8", null, null, 0));
                    }
                    if (ReportAuthority.hasInventoryAuthority()) {
                        mslist.add(new SubscriptionItem("9", null, null, 0));
                    }
                    if (ReportAuthority.hasJingwangAuthority()) {

                        mslist.add(new SubscriptionItem("15", null, null, 0));
                    }
                    if (ReportAuthority.hasFrequentPathAuthority()) {
                        mslist.add(new SubscriptionItem("16", null, null, 0));
                    }
                    if (ReportAuthority.hasInventoryAnalysisAuthority()) {
                        mslist.add(new SubscriptionItem("18", null, null, 0));
                    }
                    if (ReportAuthority.hasInventoryBalanceAuthority()) {
                        mslist.add(new SubscriptionItem("21", null, null, 0));
                    }
                    if (ReportAuthority.hasInventoryTransactionAuthority()) {

                        mslist.add(new SubscriptionItem("22", null, null, 0));
                    }
                    if (ReportAuthority.hasCustomerPotentialAnalysisAuthority()) {

                        mslist.add(new SubscriptionItem("17", null, null, 0));
                    }
                    if (ReportAuthority.hasCustomerPotentialRankAuthority()) {

                        mslist.add(new SubscriptionItem("19", null, null, 0));
                    }
                    if (ReportAuthority.hasCustomerPotentialStatisticsAuthority()) {

                        mslist.add(new SubscriptionItem("20", null, null, 0));
                    }
                    if (ReportAuthority.hasProductSalesAuthority()) {

                        mslist.add(new SubscriptionItem("24", null, null, 0));
                    }
                    if (ReportAuthority.hasProductReturnSaleAuthority()) {

                        mslist.add(new SubscriptionItem("23", null, null, 0));
                    }
                    if (ReportAuthority.hasCustomerDistributionStatisticsAuthority()) {
                        mslist.add(new SubscriptionItem("25", null, null, 0));
                    }
                    if (ReportAuthority.hasCustomerTagDistributionStatisticsAuthority()) {
                        mslist.add(new SubscriptionItem("26", null, null, 0));
                    }
                    if (ReportAuthority.hasOppClientAnalysisAuthority()) {
                        mslist.add(new SubscriptionItem("27", null, null, 0));
                    }
                    if (ReportAuthority.hasOppClientDistributionStatisticsAuthority()) {
                        mslist.add(new SubscriptionItem("28", null, null, 0));
                    }
                    if (ReportAuthority.hasJingwangAuthority()) {
                        mslist.add(new SubscriptionItem("29", null, null, 0));
                    }
                    if (ReportAuthority.hasJingwangAuthority()) {
                        mslist.add(new SubscriptionItem("30", null, null, 0));
                    }

                    // The rebuilt list is saved and synced only when authority changed and default
                    // subscriptions are not disabled.
                    SubscriptionManager.saveItemsAndSync(mslist, false, false);
                }
            }

            //同步通讯录
            if (TextUtils.isEmpty(oldUid) || !oldUid.equals(newUid)) {
                ContactSyncHelper.syncContacts();
            }
            String clientManagerInfo = userInfo.getClientManagerInfo();
            // Config items are applied only when the saved UserInfo carries client-manager info.
            if (clientManagerInfo != null) {
                SettingsSync.applyConfigItems(clientManagerInfo);
            }

            SessionReporter.reportLogin();
        }

        // Runs even when getUserInfo returned null above, and checks the saved file on a
        // background thread after a delay.
        verifySavedLoginData(newUid, loginResultData);

        DesktopWidgetUpdater.refreshWidget(DesktopWidgetType.ALL);

        // The delay period comes from the server's login result.
        DelayTaskManager.getInstance().schedule(loginResultData.getScheduleDelayCheckPeriod());
    }



    /**
     * Posts a handled exception to Bugly with the identifying fields plus the collected log, so an
     * invalid login result is recorded without crashing the app.
     */
    private static void reportInvalidLoginResult(LoginResult2 loginResultData) {
        String summary = "login result data is invalid :"
                + "\nuid = " + loginResultData.getUid()
                + "\ntelPhone" + loginResultData.getTelPhone()
                + "entCode" + loginResultData.getEntCode()
                + "empCode" + loginResultData.getEmpCode()
                + "orgCode" + loginResultData.getOrgCode();

        String detailedLog = CrashLogHelper.collectLog();
        RuntimeRemoteException exception = new RuntimeRemoteException(summary + "\n\n" + detailedLog);
        CrashReport.postCatchedException(exception);
    }

    // 延时重新读取已保存的UserInfo文件，关键字段缺失时上报异常
    private static void verifySavedLoginData(final String uid, final LoginResult2 loginResultData) {

        // Runs on a cached pool thread, so the 5 second sleep never blocks the caller. An
        // interrupt only prints the trace, and the check then proceeds at once.
        ThreadPools.getCachedPool().submit(new Runnable(){
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                String savedUid = null;
                String phoneNumber = null;
                String entCode = null;
                String empCode = null;
                String orgCode = null;

                Context context = SOSApplication.getAppContext();
                // Reads the per-uid SharedPreferences XML file directly, where each value is
                // stored as a string element whose name attribute is the key.
                File userInfoFile = new File(KeyboardUtil.getSharedPrefsDir(context), "user_info_uid_" + uid + ".xml");
                XmlPullParser parser = Xml.newPullParser();

                FileReader fileReader = null;
                try {
                    fileReader = new FileReader(userInfoFile);
                    parser.setInput(fileReader);
                    int eventType = parser.getEventType();

                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_DOCUMENT:
                                break;
                            case XmlPullParser.START_TAG:
                                if ("string".equals(parser.getName())) {
                                    // Takes the first attribute as the key name, then steps to the
                                    // next event to read the text. An empty element yields END_TAG
                                    // there, so getText returns null and the field counts as
                                    // missing. The outer next() then moves past this element.
                                    String name = parser.getAttributeValue(0);
                                    eventType = parser.next();
                                    String value = parser.getText();

                                    if ("uid".equals(name)) {
                                        savedUid = value;
                                    } else if ("tel_phone".equals(name)) {
                                        phoneNumber = value;
                                    } else if ("ent_code".equals(name)) {
                                        entCode = value;
                                    } else if ("emp_code".equals(name)) {
                                        empCode = value;
                                    } else if ("org_code".equals(name)) {
                                        orgCode = value;
                                    }
                                }
                                break;
                            case XmlPullParser.END_TAG:
                                break;
                        }
                        eventType = parser.next();
                    }

                } catch (XmlPullParserException e) {
                    // Parse and I/O failures only print. Fields the parser never reached stay
                    // null, and the check below reports them as missing.
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The reader is closed on every path, including when the file does not exist.
                    FileCopier.closeQuietly(fileReader);
                }

                // If any of the five fields is empty, posts a report with what was read plus the
                // full login result as JSON. For example, a file missing only org_code still
                // triggers it.
                if (TextUtils.isEmpty(savedUid)
                        || TextUtils.isEmpty(phoneNumber)
                        || TextUtils.isEmpty(entCode)
                        || TextUtils.isEmpty(empCode)
                        || TextUtils.isEmpty(orgCode)) {
                    String detailedLog = "登录保存数据后再载入UserInfo文件发生异常: "
                            + "\nuid=" + savedUid
                            + "\nphoneNumber='" + phoneNumber
                            + "\nentCode=" + entCode
                            + "\nempCode=" + empCode
                            + "\norgCode='" + orgCode
                            + "\n\n" + "loginResultData : " + new Gson().toJson(loginResultData);

                    CrashReport.postCatchedException(new RuntimeException(detailedLog));
                }
            }
        });
    }



    /**
     * Login path for an account with an enterprise-code problem. It uses the phone from the check
     * result, falls back to what the user typed, and passes a null password so any saved one is
     * kept.
     */
    public static void onLoginEntCodeException(Context context, String inputPhoneNumber, String newUid, AccountCheckResult accountCheckResult) {
        String phoneNumber = accountCheckResult.getTelPhone();
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = inputPhoneNumber;
        }

        applyLoginAccount(newUid, phoneNumber, null);

        UserSession userSession = UserSession.getInstance();
        // Unlike onLoginSuccess, this marks the login as already checked.
        userSession.setLoginChecked(true);
        userSession.setLoggedIn(true);

        UserInfo.saveLoginEntCodeExceptionResultData(accountCheckResult);
    }

    /**
     * Compares the stored owner flag and org code with the new ones, and counts a change only when
     * the stored value is non-empty. Old isOwner "1" against new "0" returns true, while an empty
     * stored orgCode against new "A1" returns false, so a first login never counts. A null new
     * value against a non-empty old one does count as changed.
     */
    private static boolean isAuthorityChanged(String newIsOwner, String newOrgCode) {
        UserInfo userInfo = UserInfo.getUserInfo();
        String oldIsOwner = userInfo.getIsOwner();
        String oldOrgCode = userInfo.getOrgCode();
        Logger.debug("TestAuthority", oldIsOwner + ", " + newIsOwner + ",,," + oldOrgCode + ", " + newOrgCode);
        if (!TextUtils.isEmpty(oldIsOwner) && !oldIsOwner.equals(newIsOwner)) {
            Logger.debug("TestAuthority", "AuthorityChanged4");
            return true;
        }
        if (!TextUtils.isEmpty(oldOrgCode) && !oldOrgCode.equals(newOrgCode)) {
            Logger.debug("TestAuthority", "AuthorityChanged5");
            return true;
        }
        Logger.debug("TestAuthority", "AuthorityChanged6");
        return false;
    }

    public static void releaseUserData() {
        // Guest data is freed before the activities are finished.
        GuestInfo.free();

        // 结束所有Activity
        ActivityStack.finishAll();
    }

    public static void updateLoginState(Context context) {
        UserSession userSession = UserSession.getInstance();
        UserInfo userInfo = UserInfo.getUserInfo();

        // With no saved user, the uid and both flags are cleared. Otherwise the stored uid is
        // mirrored and the session is marked logged in and already checked.
        if (userInfo == null) {
            userSession.setLastLoginUid("");
            userSession.setLoggedIn(false);
            userSession.setLoginChecked(false);
        } else {
            userSession.setLastLoginUid(userInfo.getUid());
            userSession.setLoggedIn(true);
            userSession.setLoginChecked(true);
        }
    }

    public static String buildDeviceId(Context context) {
        String deviceInfo = DeviceInfo.getRawDeviceId(context);
        // Appends HashUtils.padding of 18 minus the raw length to the raw id; for example, a
        // 15-character raw id asks for 3 characters.
        return deviceInfo + HashUtils.padding(18 - deviceInfo.length());
    }

    /**
     * 清除IM客户与好友设置缓存
     */
    public static void clearSettingsCache() {
        // Called from applyLoginAccount on every login. It nulls both application-level maps and
        // the IM settings map.
        SOSApplication.getInstance().setIMCustomerMap(null);
        SOSApplication.getInstance().setmFriendSettingsMap(null);
        IMCustomerSettings.setSettingsMap(null);
    }

    public static void showServiceExpireDialog(Activity activity) {
        UserInfo userInfo = UserInfo.getUserInfo();

        String entStatus = userInfo.getEntStatus();
        int remainDays = userInfo.getRemainDays();
        // The dialog can appear only for entStatus "1" or "-2", and only on a remind day.
        if ("1".equals(entStatus) || "-2".equals(entStatus)) {
            if (isExpireRemindDay(remainDays)) {
                CharSequence hint;
                // Zero or negative remaining days show the expired text. Otherwise the count is
                // placed between the two string resources as HTML, enlarged twice and coloured.
                if (remainDays <= 0) {
                    hint = StringResources.getString(R.string.nindefuwuyidaoqi);
                } else {
                    hint = Html.fromHtml(StringResources.getString(R.string.fuwuqishengyu_big_)
                            + "<big><big><font color=\"#FC706E\">" + remainDays + "</font></big></big>"
                            + StringResources.getString(R.string.tian));
                }

                ServerExpireActivity.start(
                        activity,
                        hint,
                        StringResources.getString(R.string.qingjishiyanzhangfuwuqi_yi),
                        StringResources.getString(R.string.lianxikefu),
                        StringResources.getString(R.string.pass));
            }
        }
    }

    /**
     * A remind day is exactly 30, exactly 15, or anything at or below 5. So 30 and 3 return true,
     * 20 and 10 return false, and negative values also return true.
     */
    private static boolean isExpireRemindDay(int remainDays) {
        return remainDays == 30 || remainDays == 15 || remainDays <= 5;
    }

    /**
     * Logs in again silently with the stored phone. On success it reuses onLoginSuccess and may
     * then show the expiry dialog. Network, server, account and generic failures all log the user
     * out.
     */
    public static void reLoginWithPhone(final Activity activity) {


        UserInfo userInfo = UserInfo.getUserInfo();
        LoginRequest2.loginWithPhone(userInfo.getTelPhone(), new LoginRequest2.LoginCallback() {
            @Override
            public void onSuccess(String phoneNumber, LoginResult2 loginResultData) {
                // Passes an empty password, which applyLoginAccount skips, so the saved password
                // is kept.
                UserSessionManager.onLoginSuccess(activity, UserInfo.getUserInfo().getTelPhone(), "", loginResultData);
                UserSessionManager.showServiceExpireDialog(activity);
            }

            @Override
            public void onNetworkError() {
                logoutUser(activity);
            }

            @Override
            public void onServerError() {
                logoutUser(activity);
            }

            @Override
            public void onAccountError() {
                logoutUser(activity);
            }

            @Override
            public void onAccountNotExist(AccountCheckResult accountCheckResult) {
                logoutUser(activity);
            }

            @Override
            public void onAccountDisabled(AccountCheckResult accountCheckResult) {
                logoutUser(activity);
            }

            @Override
            public void onEntCodeException(AccountCheckResult accountCheckResult) {

            }

            @Override
            public void onEnterpriseExpired(AccountCheckResult accountCheckResult) {
                logoutUser(activity);
            }

            @Override
            public void onAccountRemoved(AccountCheckResult accountCheckResult) {
                logoutUser(activity);
            }

            @Override
            public void onFailed(String response) {
               logoutUser(activity);
            }
        });
    }

    /**
     * Sends the logout request, flushes logs, then resets local state, reloads subscriptions,
     * clears app data and kicks the user out with the removed-from-enterprise message.
     */
    private static void logoutUser(Context context){
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
        LogoutRequest logoutTask = new LogoutRequest(context, new Handler());
        // The params are built from the current UserInfo before the LogoutUtil steps below run.
        logoutTask.execute(buildLogoutParams(context));
        Logger.info("loginValidate", "logout success");
        Logger.info("user_logout", "user logout when account in abnormal state");

        // Log output is flushed before local data is reset and cleared.
        Logger.flush();
        LogoutUtil.logoutAndReset(context, false);
        LogoutUtil.reloadSubscriptions();
        LogoutUtil.clearAppData();
        LogoutUtil.kickoutOnRemovedFromEnt(context, StringResources.getString(R.string.ninyijingbeiguanliyuanyichuqi));
    }

    /**
     * Builds the account and deviceId fields for the logout call. A JSONException is only printed,
     * so the returned object may hold only the fields put before the failure.
     */
    private static JSONObject buildLogoutParams(Context context){
        JSONObject params = new JSONObject();
        try {
            params.put("account", UserInfo.getUserInfo().getAccount());
            params.put("deviceId", DeviceInfo.getDeviceId(context));
            Logger.info("loginValidate", "logout: " + params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

}
