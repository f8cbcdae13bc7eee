/*
 * Wraps the callback-style AttendanceSettingRemote in RxJava Singles and writes each successful
 * result to AttendanceSettingCache, so readers of the cached settings see the last value fetched
 * or uploaded. The class is a lazily created singleton.
 */
package com.talnodex.attendance.manager;

import android.content.Context;

import com.talnodex.attendance.data.entity.ClockSettings;
import com.talnodex.attendance.data.source.AttendanceSettingCache;
import com.talnodex.attendance.data.source.AttendanceSettingRemote;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.util.PreferenceHelper;

import io.reactivex.Single;

/**
 * 个人考勤设置（上下班提醒、打卡结果反馈、极速打卡）：从服务器取回并缓存在本地，修改后上传。
 */
public class AttendanceManager {
    private static final String KEY_SETTINGS = "attendancesettinglocaldatasourcekey";
    /**
     * volatile is required for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    private static volatile AttendanceManager instance;

    private final AttendanceSettingRemote remote = new AttendanceSettingRemote();
    private final AttendanceSettingCache cache = new AttendanceSettingCache();

    public static AttendanceManager getInstance() {
        if (instance == null) {
            synchronized (AttendanceManager.class) {
                if (instance == null) {
                    instance = new AttendanceManager();
                }
            }
        }
        return instance;
    }

    /**
     * 从服务器取设置，取到后写入本地缓存。
     */
    public Single<ClockSettings> fetchClockSettings() {
        // Every subscription sends a new request. The cache is written before emitting, so
        // subscribers already find the new value there.
        return Single.create(emitter -> remote.fetchSetting(new DataCallback<ClockSettings>() {
            @Override
            public void onSuccess(ClockSettings settings) {
                cache.saveSetting(settings);
                emitter.onSuccess(settings);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // tryOnError instead of onError avoids an undeliverable-error report when the
                // subscriber has already disposed.
                emitter.tryOnError(new RuntimeException(errorMsg));
            }
        }));
    }

    /**
     * 上传设置，成功后写入本地缓存。
     */
    public Single<ClockSettings> saveClockSettings(final ClockSettings settings) {
        return Single.create(emitter -> remote.updateSetting(settings, new Refreshable() {
            @Override
            public void refresh() {
                // Caches the settings that were sent, not a reply from the server.
                cache.saveSetting(settings);
                emitter.onSuccess(settings);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                emitter.tryOnError(new RuntimeException(errorMsg));
            }
        }));
    }

    public ClockSettings getCachedClockSettings() {
        return cache.loadSetting();
    }

    /**
     * 本地缓存的设置，没有时为 null。
     */
    public ClockSettings getClockSettings() {
        return cache.loadSetting();
    }

    /**
     * 清除本地缓存的考勤设置（退出登录时）。
     */
    public static void clearAttendance(Context context) {
        PreferenceHelper.getPreferences().edit().remove(KEY_SETTINGS).apply();
    }
}
