/*
 * Starts the app's background services from the application context. On API 26 and above only
 * BackgroundService is started here, as a foreground service. Below that, startAllServices starts
 * the other services directly, and only when AppConfig's service-start switch is on. Each helper
 * checks its own condition: attendance needs clock settings with speed clock 1, and call
 * recognition needs a stored preference flag. Location needs both the report setting and an
 * authority, and otherwise stops its service.
 */
package com.talnodex.service.startup;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.talnodex.application.SOSApplication;
import com.talnodex.attendance.manager.AttendanceManager;
import com.talnodex.attendance.data.entity.ClockSettings;
import com.talnodex.attendance.service.AutoAttendService;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.log.Logger;
import com.talnodex.phonerecognize.service.CallRecognizeService;
import com.talnodex.report.permission.ReportHelper;
import com.talnodex.service.AutoUploadOfflineService;
import com.talnodex.service.ListenNetStateService;
import com.talnodex.service.foregroundkeeper.BackgroundService;
import com.talnodex.util.PreferenceHelper;
import com.sosgps.soslocation.SOSLocationService;

/**
 * Service启动辅助类
 */
public class ServiceStarter {
	/**
	 * 启动保活服务以及所有依赖的Service
	 */
	public static final void startForegroundKeeper() {
		Context ctx = SOSApplication.getAppContext();
		// Android 8.0 (API 26) limits starting services from the background, so a foreground start
		// is used there; older versions start every dependent service here.
		if (Build.VERSION.SDK_INT >= 26) {
			ContextCompat.startForegroundService(ctx, new Intent(ctx, BackgroundService.class));
		} else {
			startAllServices(ctx);
		}
	}

	public static final void startAllServices(Context context){
		Logger.info("ServiceUtil", "startServicesImmediately");
		// With the switch off nothing runs, not even the location stop branch.
		if (AppConfig.isServiceStartEnabled()) {
			startAutoUpload(context);
			startLocationService(context);
			startNetStateListener(context);
			startCallRecognize(context);
			startAttendanceService(context);
		}
	}

	private static void startAttendanceService(Context context){
		ClockSettings clockSettings = AttendanceManager.getInstance().getClockSettings();
		if (clockSettings != null) {
			// Only a speed-clock value of exactly 1 starts auto attendance; any other value, e.g.
			// 0, only logs.
			if (clockSettings.getSpeedClock() == 1) {
				AutoAttendService.start(context);
			} else {
				Logger.info("ServiceUtil", "没有开启极速打卡功能");
			}
		} else {
			Logger.info("ServiceUtil", "没有发现attendanceSettings，不启动AutoLocationService");
		}
	}

	private static void startCallRecognize(Context context) {
		// The preference defaults to false, so call recognition stays off until the flag is stored
		// as true.
		if (PreferenceHelper.getPreferences().getBoolean("PHONE_RECOGNIZE_ENABLE", false)) {
			CallRecognizeService.start(context);
		}
	}

	private static void startNetStateListener(Context context) {
		context.startService(new Intent(context, ListenNetStateService.class));
	}

	public static void startLocationService(Context context) {
		boolean locationAuth = AuthorityManager.getInstance().hasAuthority("M_EMPLOYEE_LOCATION");
		// Both conditions must hold; if either fails, e.g. the authority is revoked, the timed
		// location service is stopped, so calling this public method also acts as a stop switch.
		if (ReportHelper.isLocationReportEnabled() && locationAuth) {
			SOSLocationService.startTimedLocationService(UserInfo.getUserInfo().getUid(), context);
		} else { // 结束定位服务
			SOSLocationService.stopTimedLocationService(context);
		}
	}

	private static void startAutoUpload(Context context) {
		Logger.info("ServiceUtil", "to startAutoUpload");
		context.startService(new Intent(context, AutoUploadOfflineService.class));
	}
}
