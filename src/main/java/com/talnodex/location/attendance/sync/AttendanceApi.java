/*
 * Wraps the server calls for attendance settings and caches their results in local preferences.
 * The fetch methods send requests through the application's synchronous HTTP client and let Gson
 * turn each response into a typed payload. The sync methods call those fetches and write the
 * payload into PreferenceHelper, or clear it. The static readers later read that same preference
 * data without any network access, so they only see values that an earlier sync or other writer
 * stored. isClocking asks the server directly and caches nothing.
 */
package com.talnodex.location.attendance.sync;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.talnodex.application.SOSApplication;
import com.talnodex.attendance.data.entity.AttendOpenInfo;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.location.attendance.sync.entity.SignConfig;
import com.talnodex.location.attendance.sync.entity.SignType;
import com.talnodex.util.PreferenceHelper;
import com.talnodex.util.request.RequestHelper;
import com.loopj.android.http.RequestParams;

import java.util.Map;

public class AttendanceApi {

    /**
     * 从服务器获取签到配置
     */
    public ResultHolder<SignConfig> fetchSignConfig() {

        RequestParams params = new RequestParamBuilder().build();
        // The anonymous TypeToken subclass keeps the generic type at runtime, so the response body
        // can be converted to SignConfig rather than a raw map.
        return SOSApplication.getInstance().getSyncHttpClient().requestSync(AppConfig.getSignConfigUrl(), params,
                new TypeToken<SignConfig>() {
                });
    }

    /**
     * 从服务器获取考勤开关配置
     */
    public ResultHolder<AttendOpenInfo> fetchAttendOpenInfo() {

        RequestParams params = new RequestParamBuilder().build();
        return SOSApplication.getInstance().getSyncHttpClient().requestSync(AppConfig.getAttendOpenInfoUrl(), params,
                new TypeToken<AttendOpenInfo>() {
                });
    }

    /**
     * 从服务器获取签到类型
     */
    public ResultHolder<SignType> fetchSignType() {

        RequestParams params = new RequestParamBuilder().build();
        return SOSApplication.getInstance().getSyncHttpClient().requestSync(AppConfig.getSignTypeUrl(), params,
                new TypeToken<SignType>() {
                });
    }


    /**
     * 从服务器获取是否已打卡
     */
    public ResultHolder<Map<String, String>> fetchClockingStatus(String timeCode, String signType, long clockingDate) {

        RequestParamBuilder paramBuilder = new RequestParamBuilder();
        paramBuilder.put("timeCode", timeCode);
        paramBuilder.put("signType", signType);
        // The day is sent as its millisecond value, so the caller must pass the same day-key
        // convention the server expects.
        paramBuilder.put("clockingDate", clockingDate);
        RequestParams params = paramBuilder.build();

        return SOSApplication.getInstance().getSyncHttpClient()
                            .requestSync(AppConfig.getClockingStatusUrl(), params, new TypeToken<Map<String, String>>() { });
    }

    /**
     * 同步签到配置并缓存到本地
     */
    public boolean syncSignConfig() {

        try {
            ResultHolder<SignConfig> dataHolder = fetchSignConfig();
            // A failed transport returns false before the cache is touched, so the previously
            // cached config survives a network error.
            if (!dataHolder.isSuccess()) {
                return false;
            }
            RemoteResult<SignConfig> result = dataHolder.data;
            // A successful exchange with a null payload clears the cache. A payload whose own
            // result is unsuccessful leaves the cache as it was, yet the method still reports
            // true.
            if (result != null) {
                if (result.isSuccess()) {
                    SignConfig data = result.getConvertedData();
                    PreferenceHelper.saveSignConfig(data);
                }
            } else {
                PreferenceHelper.clearSignConfig();
            }
            // True means the exchange finished, not that new data was stored.
            return true;
        } catch (Exception e) {
            // Any exception, including a failed conversion, is logged and reported as false.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取考勤开关配置
     */
    public void loadAttendOpenInfo(final DataCallback<AttendOpenInfo> callback) {
        ResultHolder<AttendOpenInfo> dataHolder = fetchAttendOpenInfo();
        // The fetch runs on the calling thread. RequestHelper then decides how success or failure
        // reaches the callback.
        RequestHelper.dispatchResult(dataHolder, callback);
    }

    /**
     * 判断当前员工是否已经完成打卡
     */
    public boolean isClocking(String timeCode, String signType, long clockingDate) {

        // The result is true only when the payload map holds "isClocking" equal to "1". Transport
        // failure, an unsuccessful result, a null map, a missing key or any other value all give
        // false, so false cannot tell "not clocked" from "could not check".
        try {
            ResultHolder<Map<String, String>> dataHolder = fetchClockingStatus(timeCode, signType, clockingDate);
            if (!dataHolder.isSuccess()) {
                return false;
            }
            RemoteResult<Map<String, String>> result = dataHolder.data;
            if (result != null) {
                if (result.isSuccess()) {
                    Map<String, String> data = result.getConvertedData();
                    if (null == data) {
                        return false;
                    } else {
                        String flag = data.get("isClocking");
                        if ("1".equals(flag)) return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 同步签到类型并缓存到本地
     */
    public boolean syncSignType() {

        try {
            ResultHolder<SignType> dataHolder = fetchSignType();
            if (!dataHolder.isSuccess()) {
                return false;
            }
            RemoteResult<SignType> result = dataHolder.data;
            if (result != null) {
                if (result.isSuccess()) {
                    SignType data = result.getConvertedData();
                    PreferenceHelper.saveSignType(data);
                }
            } else {
                // A null payload wipes the cached sign type. getCachedSignType then returns
                // whatever PreferenceHelper yields for an empty cache.
                PreferenceHelper.clearSignType();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 签到开关是否开启
     */
    public static boolean isSignEnabled() {
        SignConfig config = PreferenceHelper.getSignConfig();
        if (null == config) {
            return false;
        }
        // TextUtils.isEmpty covers both null and "". Only the exact string "1" enables signing, so
        // "0", "true" or " 1" all read as off.
        if (!TextUtils.isEmpty(config.getFlag())) {
            if ("1".equals(config.getFlag())) return true;
        }
        return false;
    }

    /**
     * 考勤开关是否开启
     */
    public static boolean isAttendOpen() {
        AttendOpenInfo config = PreferenceHelper.getAttendOpenInfo();
        if (null == config) {
            return false;
        }
        if (!TextUtils.isEmpty(config.getIsAttendOpen())) {
            // This follows the same rule as isSignEnabled: only "1" counts as open, and a missing
            // config or an empty flag counts as closed.
            return "1".equals(config.getIsAttendOpen());
        }
        return false;
    }

    /**
     * 获取已缓存的签到类型
     */
    public static SignType getCachedSignType() {
        return PreferenceHelper.getSignType();
    }

}
