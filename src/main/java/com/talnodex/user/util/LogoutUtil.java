/*
 * Tears down the signed-in state of the app. The logout, logoutQuietly, logoutAndReset,
 * clearLoginState and logoutInBackground paths all reach performLogout. performLogout first logs
 * out of the chat client, and only if that client then reports no login does it stop background
 * services, clear caches, in-memory maps, preferences and the database, and mark the session as
 * logged out. kickOutUser either runs a background logout and shows a dialog, or only records the
 * kick when the app is in the background. The kickout methods open a login or enterprise screen in
 * a fresh task. reloadSubscriptions rebuilds report subscriptions from permissions, and
 * clearAppData deletes preference files and databases.
 */
package com.talnodex.user.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talnodex.analytics.session.SessionReporter;
import com.talnodex.application.SOSApplication;
import com.talnodex.attendance.manager.AttendanceManager;
import com.talnodex.attendance.service.AutoAttendService;
import com.talnodex.config.AppConfig;
import com.talnodex.config.OperationConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.data.UserSession;
import com.talnodex.db.helper.DbHelper;
import com.talnodex.desktop_widget.DesktopWidgetUpdater;
import com.talnodex.contact.DataManagerFactory;
import com.talnodex.organization.data.request.EmployeeRequest;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.im.core.IMManager;
import com.talnodex.im.core.IMStateHelper;
import com.talnodex.im.model.dao.IMCustomerSettings;
import com.talnodex.im.model.manager.core.IMModelManager;
import com.talnodex.im.session.IMSessionHelper;
import com.talnodex.im.utils.IMCacheManager;
import com.talnodex.im.view.manager.IMViewManager;
import com.talnodex.lib.http.listener.ListenerRegistry;
import com.talnodex.lib.http.oss.OssRequestFactory2;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.location.attendance.reminder.AttendanceSignInHelper;
import com.talnodex.location.attendance.services.AttendanceAlertService;
import com.talnodex.log.Logger;
import com.talnodex.loginstate.LoginStateSaver;
import com.talnodex.mgm.R;
import com.talnodex.modularization.user.UserLifecycleManager;
import com.talnodex.phonerecognize.service.CallRecognizeService;
import com.talnodex.plugin.PluginManager;
import com.talnodex.report.permission.ReportAuthority;
import com.talnodex.report.firstpage.SubscriptionItem;
import com.talnodex.report.firstpage.SubscriptionManager;
import com.talnodex.schedule.remind.delaytasks.DelayTaskManager;
import com.talnodex.service.AutoUploadOfflineService;
import com.talnodex.service.ListenNetStateService;
import com.talnodex.service.LoginService;
import com.talnodex.service.TimedService;
import com.talnodex.user.data.entity.GuestInfo;
import com.talnodex.user.page.createEnt.CreateEntInputEntNameActivity;
import com.talnodex.user.page.login.loginByPhoneNumber.LoginInputPasswordActivity;
import com.talnodex.util.PreferenceHelper;
import com.talnodex.util.ScheduleCacheUtils;
import com.talnodex.util.SettingsSync;
import com.talnodex.util.contact.ContactSyncHelper;
import com.talnodex.visit.ScheduleSyncManager;
import com.talnodex.visit.schedule.VisitDraftManager;
import com.hyphenate.chat.EMClient;
import com.sosgps.soslocation.SOSLocationService;

import java.io.File;
import java.util.List;

/**
 * 类描述：整理退出登录的清除内容<br/>
 */
public class LogoutUtil {
	/**
	 * 退出不清除密码等用户配置信息
	 */
	public static boolean logout(Context context) {
		// With isClearAll false, SubscriptionManager.release() runs instead of clear(), and
		// PreferenceHelper.keepLoginInfo() runs when remember-password is on. This method
		// always returns true.
		return logoutAndReset(context, false);
	}

	/**
	 * 退出登录并解绑推送设备
	 *
	 * @return 是否完全登出
	 */
	public static boolean logoutQuietly(Context context) {
		// Stays false if performLogout throws, so callers learn the logout did not complete.
		boolean logout = false;

		try {
			// The push device is unbound here, unlike logoutInBackground, which passes false.
			logout = performLogout(context, false, true);
			DesktopWidgetUpdater.refreshWidget(null);
		} catch (Exception e) {
			Logger.error("LogoutUtil", e.getMessage(), e);

			// The widget is refreshed on both the success and the exception path.
			DesktopWidgetUpdater.refreshWidget(null);
		}

		return logout;
	}

	/**
	 * 退出登录并通知用户生命周期
	 *
	 * @param isClearAll 是否清除密码等用户配置信息
	 * @return 总是返回true
	 */
	public static boolean logoutAndReset(Context context, boolean isClearAll) {
		try {
			// The boolean from performLogout is discarded. A logout that the chat client refused
			// still counts as success here and reaches notifyStart.
			performLogout(context, isClearAll, true);
			DesktopWidgetUpdater.refreshWidget(null);

			UserLifecycleManager.getInstance().notifyStart();
		} catch (Exception e) {
			Logger.error("LogoutUtil", e.getMessage(), e);

			// notifyStop runs only when performLogout or the widget refresh threw.
			UserLifecycleManager.getInstance().notifyStop();
			DesktopWidgetUpdater.refreshWidget(null);
		}

		return true;
	}

	/**
	 * 执行退出登录操作
	 *
	 * @param context
	 * @param isClearAll       是否清除密码等用户配置信息
	 * @param unbindPushDevice 是否登出推送
	 * @return 是否完全登出
	 */
	public static boolean performLogout(Context context, boolean isClearAll, boolean unbindPushDevice) {
		boolean logout = false;

		Logger.debug("LogoutUtil", "unbindPushDevice = " + unbindPushDevice);
		// This runs first, and its outcome gates all the local cleanup below.
		EMClient.getInstance().logout(unbindPushDevice);

		// If the chat client still reports a login, nothing below runs and the method returns
		// false, leaving local state untouched.
		if (!EMClient.getInstance().isLoggedInBefore()) {

			// 停止计时器
			stopTimedServices(context);

			// 停止上传自己的位置信息
			stopAutoLocation(context);

			stopNetStateListener(context);

			stopAttendanceAlert(context);

			// 重置im连接状态
			IMManager.connected = false;
			IMSessionHelper.reset();
			// The flag is read again below to decide whether login info is kept.
			clearImageCache(context, AppConfig.isRememberPassword()); // 清除图片缓存
			// 释放资源
			if (!isClearAll) {
				// release runs on a normal logout and clear runs on a full clear, so exactly one
				// of them runs.
				SubscriptionManager.release();
			} else {
				SubscriptionManager.clear();
			}

			// Login info is kept only when no full clear is requested and remember-password is
			// enabled. Every other combination clears it, including the full clear path.
			if (!isClearAll && AppConfig.isRememberPassword()) { // 若记住密码，退出登录时保存登录信息
				PreferenceHelper.keepLoginInfo();
			} else {
				PreferenceHelper.clearLoginInfo();
			}

			// Saved login state is cleared on every successful logout, whichever branch ran above.
			LoginStateSaver.clearState(context);

			// These maps on the application object are nulled so the next user starts with no
			// cached data.
			SOSApplication.getInstance().setConcernSetReal(null);
			SOSApplication.getInstance().setGroupMap(null);
			SOSApplication.getInstance().setDraftMap(null);
			SOSApplication.getInstance().setIMCustomerMap(null);
			IMCacheManager.getInstance().clear();
			IMCustomerSettings.setSettingsMap(null);

			ContactSyncHelper.clear();

			PluginManager.destroy();

			// 清除日程本地缓存
			ScheduleCacheUtils.clearCache(context);
			AttendanceSignInHelper.clear(context);

			// 清除安全打卡本地缓存
			AttendanceManager.clearAttendance(context);

			// 清除系统状态页地址缓存
			PreferenceHelper.getPrefs().edit().remove("SYSTEM_STATUS_URL").apply();

			// The logout is reported before the session flags change below.
			SessionReporter.reportLogout();

			// 更新当前会话状态
			UserSession session = UserSession.getInstance();
			// The previous user's uid is read here and kept on the session even after it is marked
			// logged out and needing relogin.
			UserInfo userInfo = UserInfo.getUserInfo();
			session.markLoggedOut(true);
			session.setUid(userInfo.getUid());
			session.setNeedRelogin(true);

			VisitDraftManager.clearDrafts();
			IMViewManager.getInstance().clear();
			IMModelManager.getInstance().clear();

			// The employee repository is cleared before the whole database is cleared through a
			// new DbHelper.
			DataManagerFactory.createEmployeeRepository().clear();
			DbHelper dbHelper = new DbHelper();
			dbHelper.clearDatabase();

			// 移除人员详细信息查询监听
			ListenerRegistry.getInstance().removeListener(EmployeeRequest.class);

			IMStateHelper.setState(context, 0);

			// 停止来电识别
			CallRecognizeService.stop(context);
			// Call recognition and auto attendance are stopped late, after the data clears above.
			AutoAttendService.stop(context);

			// This runs after all the clears above, so the tasks it executes see the logged-out
			// state.
			UserLifecycleManager.getInstance().runTasks();
			DelayTaskManager.getInstance().cancelAlarm();
			OssRequestFactory2.getInstance().clearCache();

			// This is the only assignment to true, so true means the whole cleanup block finished
			// without throwing.
			logout = true;
		}

		return logout;
	}

	/**
	 * Clears the image loader's disk cache. performLogout calls it on each successful logout.
	 */
	public static void clearImageCache(Context context, boolean isRememberPassword) {
		// 清除磁盘缓存
		ImageLoader.clearDiskCache(context);
	}

	/**
	 * 停止其他计时器服务
	 *
	 * @param context
	 */
	private static void stopTimedServices(Context context) {
		Logger.info("LogoutUtil", "stopTimedServices");
		// Both timed services are stopped first in performLogout, before any cache or database is
		// cleared.
		TimedService.stopTimedService(context, LoginService.class);
		TimedService.stopTimedService(context, AutoUploadOfflineService.class);
	}

	/**
	 * 停止自动定位位置信息
	 *
	 * @param context
	 */
	private static void stopAutoLocation(Context context) {
		Logger.info("LogoutUtil", "stopAutoLocation");
		// Stops the timed location service started through SOSLocationService.
		SOSLocationService.stopTimedLocationService(context);
	}

	/**
	 * 停止监听网络服务
	 *
	 * @param context
	 */
	private static void stopNetStateListener(Context context) {
		Logger.info("LogoutUtil", "stopAutoLocation");
		Intent intent = new Intent(context, ListenNetStateService.class);
		// Uses an explicit Intent, so only that service class is stopped.
		context.stopService(intent);
	}

	/**
	 * 停止考勤闹钟服务
	 *
	 * @param context
	 */
	private static void stopAttendanceAlert(Context context) {
		Logger.info("LogoutUtil", "stopAttendanceAlert");
		// Stops the attendance alert service by its explicit class.
		Intent intent = new Intent(context, AttendanceAlertService.class);
		context.stopService(intent);
	}

	/**
	 * 前台时退出登录并显示被踢出消息框，后台时只记录被踢状态和消息
	 *
	 * @param activity
	 * @param message
	 */
	public static void kickOutUser(Activity activity, String message) {
		// The flag is set on both paths, before the foreground check.
		BitmapUtil.isKickingOut = true;
		if (!BitmapUtil.isInBackground(activity)) {
			// 前台被踢
			Logger.debug("Test", "kick out foreground: " + message);
			// In the foreground an empty or null message does nothing beyond the flag above, so no
			// logout and no dialog happen.
			if (!TextUtils.isEmpty(message)) {
				// The logout runs on its own thread, so the dialog is shown at once, possibly
				// before cleanup finishes.
				logoutInBackground(activity);
				showKickOutDialog(activity, message);
			}
		} else {
			// 后台被踢
			Logger.debug("Test", "kick out background: " + message);
			// In the background no logout runs. Only the flag and the message are stored.
			PreferenceHelper.setKickedOut(true);
			PreferenceHelper.setKickOutMessage(message);
		}
	}

	/**
	 * 在子线程中退出登录，不解绑推送设备
	 *
	 * @param context
	 */
	public static void logoutInBackground(final Context context) {
		// A plain thread is used and nothing waits for it. Callers get no result.
		new Thread() {
			@Override
			public void run() {
				Logger.debug("LogoutUtil", "to logout");
				try {
					// The application context is passed rather than the given one. isClearAll is
					// false and the push device is not unbound.
					LogoutUtil.performLogout(context.getApplicationContext(), false, false);
					DesktopWidgetUpdater.refreshWidget(null);
				} catch (Exception e) {
					Logger.error("LogoutUtil", e.getMessage(), e);
				}

				// Logged after the try block whatever performLogout returned or threw.
				Logger.debug("LogoutUtil", "logout success");
			}
		}.start();
	}

	private static void showKickOutDialog(Activity activity, String message) {
		// The title and button text come from string resources. The confirm callback does nothing
		// more.
		LoadingDialog.create(activity).show(activity.getResources().getString(R.string.alert_dialog_tip), message,
				activity.getResources().getString(R.string.alert_dialog_btn_positive),
				new LoadingDialog.DialogCallback() {
					@Override
					public void onConfirm() {
					}
				});
	}

	/**
	 * 登录状态失效时清除登录状态，不清除密码等用户配置信息
	 */
	public static void clearLoginState(Context context) {
		// Same as logout, which is logoutAndReset(context, false): remember-password info is kept
		// when enabled.
		logout(context);
	}

	/**
	 * 回到登录页面，并以消息框显示原因
	 */
	public static void goToLogin(Context context, String message) {
		// Only opens the login screen with the message. No logout cleanup runs here.
		kickoutOnPasswordChange(context, message);
	}

	/**
	 * 在其他人员修改密码后，客户端需要重新登录
	 *
	 * @param context
	 */
	public static void kickoutOnPasswordChange(Context context, String message) {
		Logger.debug("LogoutUtil", "kickoutOnAccoutPasswordChange");

		Intent intent = new Intent();
		intent.setClass(context, LoginInputPasswordActivity.class);
		// NEW_TASK lets a non-Activity context start the screen, and CLEAR_TASK removes the
		// existing task's activities, so back does not return to them.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// The operation extra tells the login screen this is a kickout, and the message extra
		// carries the text to show.
		intent.putExtra("operation", OperationConfig.KICKOUT_OPERATION);
		intent.putExtra("message", message);
		context.startActivity(intent);
	}

	/**
	 * 账号在其他手机上登录，需要重新登录
	 *
	 * @param context
	 */
	public static void kickoutOnLoginOnAnotherPhone(Context context, String message) {
		Logger.debug("LogoutUtil", "kickoutOnAccoutLoginOnAnotherPhone");
		Logger.debug("user_logout", "user kicked out because accout logined on another phone");
		// Logs are flushed before the current task is cleared by the new screen.
		Logger.flush();

		Intent intent = new Intent();
		intent.setClass(context, LoginInputPasswordActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("operation", OperationConfig.KICKOUT_OPERATION);
		intent.putExtra("message", message);
		context.startActivity(intent);
	}

	/**
	 * 从企业被移除，需要重新登录并查找企业
	 *
	 * @param context
	 */
	public static void kickoutOnRemovedFromEnt(Context context, String args) {
		Logger.debug("LogoutUtil", "kickoutOnRemovedFromEnt");

		// The current user's phone, uid and name are copied into the guest record before the
		// enterprise screen opens, and no logout runs.
		UserInfo userInfo = UserInfo.getUserInfo();

		GuestInfo guestInfo = GuestInfo.getGuest();
		guestInfo.setPhoneNumber(userInfo.getTelPhone());
		guestInfo.setUid(userInfo.getUid());
		guestInfo.setRealName(userInfo.getName());

		Intent intent = new Intent();
		intent.setClass(context, CreateEntInputEntNameActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("operation", OperationConfig.KICKOUT_OPERATION);
		intent.putExtra("message", args);
		context.startActivity(intent);
	}

	/**
	 * 重新加载订阅，并清除本地配置缓存
	 */
	public static void reloadSubscriptions() {
		// Items are rebuilt only when custom subscriptions are disabled. Release and the config
		// resets below run in both cases.
		if (!AppConfig.isCustomSubscriptionEnabled()) {
			List<SubscriptionItem> items = SubscriptionManager.loadCustomItems();
			if (ReportAuthority.isSubordinatesPlanViewOnly()) {
				// Only "11" goes to the front. The others are appended in check order; for
				// example, if only the first two checks pass, the list is "11", the loaded items,
				// then "6".
				items.add(0, new SubscriptionItem("11", null, null,0));
			}
			if (ReportAuthority.isWorkTrackVisible()) {
				items.add(new SubscriptionItem("6", null, null,0));
			}
			if (ReportAuthority.isAttendStatisVisible()) {
				items.add(new SubscriptionItem("10", null, null,0));
			}
			if (ReportAuthority.isVisitRankingsVisible()) {
				items.add(new SubscriptionItem("8", null, null,0));
			}
			if (ReportAuthority.isNewCustomerRankingsVisible()) {
				items.add(new SubscriptionItem("9", null, null,0));
			}
			if (ReportAuthority.isPsiOrderStatisVisible()) {
				items.add(new SubscriptionItem("15", null, null,0));
			}
			if (ReportAuthority.isPsiOrderStatisAvailable()) {
				items.add(new SubscriptionItem("16", null, null,0));
			}
			if (ReportAuthority.isPsiReceiptStatisVisible()) {
				items.add(new SubscriptionItem("18", null, null,0));
			}
			if (ReportAuthority.isPsiCustomerOrderStatisVisible()) {
				items.add(new SubscriptionItem("21", null, null,0));
			}
			if (ReportAuthority.isPsiSaleStatisVisible()) {
				items.add(new SubscriptionItem("22", null, null,0));
			}
			if (ReportAuthority.isPsiSaleProfitStatisVisible()) {
				items.add(new SubscriptionItem("17", null, null,0));
			}
			if (ReportAuthority.isPsiCustomerOrderReportVisible()) {
				items.add(new SubscriptionItem("19", null, null,0));
			}
			if (ReportAuthority.isPsiStoreSumVisible()) {
				items.add(new SubscriptionItem("20", null, null,0));
			}
			if (ReportAuthority.isPsiModuleVisible()) {
				items.add(new SubscriptionItem("24", null, null,0));
			}
			if (ReportAuthority.isNotSupported()) {
				items.add(new SubscriptionItem("23", null, null,0));
			}
			if (ReportAuthority.isPsiCustomerOrderAvailable()) {
				items.add(new SubscriptionItem("25", null, null,0));
			}
			if (ReportAuthority.isPsiSaleStatisAvailable()) {
				items.add(new SubscriptionItem("26", null, null,0));
			}
			if (ReportAuthority.isHqtSaleWorkExecutionVisible()) {
				items.add(new SubscriptionItem("27", null, null,0));
			}
			if (ReportAuthority.isDataReportVisible()) {
				items.add(new SubscriptionItem("28", null, null,0));
			}
			if (ReportAuthority.isPsiOrderStatisVisible()) {
				items.add(new SubscriptionItem("29", null, null,0));
			}
			if (ReportAuthority.isPsiOrderStatisVisible()) {
				items.add(new SubscriptionItem("30", null, null,0));
			}

			// The rebuilt list is saved and synced before release runs below.
			SubscriptionManager.saveItemsAndSync(items, false, false);
		}
		// Runs whether or not the list was rebuilt.
		SubscriptionManager.release();
		ScheduleSyncManager.getInst().removeCurrUserAllScheduleInfos();
		// 清除两项配置的本地缓存
		PreferenceHelper.setPrimaryConfigCache("");
		SettingsSync.uploadPrimaryConfig();
		PreferenceHelper.setSecondaryConfigCache("");
		SettingsSync.uploadSecondaryConfig();
	}

	/**
	 * 清除所有数据。 包括SharePreference 和数据库
	 */
	public static void clearAppData() {
		try {
			// The app data directory; its shared_prefs folder holds the preference XML files.
			String packageName = SOSApplication.getAppContext().getApplicationInfo().dataDir;
			File spDir = new File(packageName, "shared_prefs");
			File[] xmls = spDir.listFiles();
			for (File sp : xmls) {
				// The result of each delete is not checked.
				sp.delete();
			}

			String[] databases = SOSApplication.getAppContext().databaseList();
			for (String db : databases) {
				// Every name from databaseList is deleted through the context.
				SOSApplication.getAppContext().deleteDatabase(db);
			}
		} catch (Exception e) {
			// Any exception is printed and swallowed, which can leave deletion partly done.
			e.printStackTrace();
		}
	}
}
