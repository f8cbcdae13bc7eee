/*
 * Builds the common request headers from the signed-in user, the session's device id, the OS and
 * app versions and the current network type. It then copies them onto an Apache HttpUriRequest.
 * getHeaders is the single source; appendHeaders only replays its entries with setHeader, which
 * replaces any existing header of the same name.
 */
package com.talnodex.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.talnodex.data.UserInfo;
import com.talnodex.data.UserSession;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpUriRequest;

import app.tinker.manager.AppContextHolder;

/**
 * 每个请求都带的公共请求头: 当前用户、设备、应用版本和网络状态
 */
public class NetStatusFormatter {

    public static void appendHeaders(HttpUriRequest request) {
        for (Map.Entry<String, String> header : getHeaders().entrySet()) {
            request.setHeader(header.getKey(), header.getValue());
        }
    }

    /**
     * 值为空的头不带
     */
    public static Map<String, String> getHeaders() {
        // LinkedHashMap keeps the headers in insertion order, which is also the order they are set
        // on the request.
        Map<String, String> headers = new LinkedHashMap<>();
        Context context = AppContextHolder.context;
        // Without an application context the map comes back empty, without even the fixed platform
        // headers.
        if (context == null) {
            return headers;
        }
        UserInfo userInfo = UserInfo.getUserInfo();
        putIfNotEmpty(headers, "uid", userInfo.getUid());
        putIfNotEmpty(headers, "entCode", userInfo.getEntCode());
        putIfNotEmpty(headers, "empCode", userInfo.getEmpCode());
        putIfNotEmpty(headers, "deviceId", UserSession.getInstance().getDeviceId());
        // Once a context exists, platform, osVersion and netStatus are always present; the user,
        // device and app-version headers are skipped when empty.
        headers.put("platform", "android");
        headers.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        putIfNotEmpty(headers, "appVersion", AppConfig.getVersion());
        headers.put("netStatus", formatNetStatus(context));
        return headers;
    }

    /**
     * "wifi", "mobile", 其他连接类型的名称(小写), 没有网络时为 "none"
     */
    public static String formatNetStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that is present but not connected also reports "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                // Any other type uses its type name in lower case, so "ETHERNET" becomes
                // "ethernet". An empty name gives "other".
                return TextUtils.isEmpty(info.getTypeName()) ? "other" : info.getTypeName().toLowerCase();
        }
    }

    private static void putIfNotEmpty(Map<String, String> headers, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            headers.put(key, value);
        }
    }
}
