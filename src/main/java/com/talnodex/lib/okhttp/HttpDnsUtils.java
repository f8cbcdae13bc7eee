/*
 * Resolves host names through the HttpDNS SDK and keeps its own copy of each host's IP in
 * SharedPreferences, because the SDK's cache is turned off. initHttpDns must run before
 * getIpByHostAsync, since the service, the preferences and the refresh map are assigned only
 * there. A lookup prefers the SDK's answer and falls back to the stored IP.
 */
package com.talnodex.lib.okhttp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.talnodex.lib.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <P>HttpDNS工具类</P>
 *
 */
public class HttpDnsUtils {
    private HttpDnsService httpdns;
    private static String[] HOSTS = new String[]{
            "img.example",
            "mm.example",
            "msg.example"};

    private SharedPreferences mSharedPreferences;
    private static final String HTTP_SHARED_PREFERENCES = "http_shared_preferences";
    private static final String SP_VERSION = "1.0";
    /**
     * Marks hosts whose IP has been stored since the last initHttpDns; within that span only the
     * first resolved IP of each host is written.
     */
    ConcurrentHashMap<String, Boolean> mRefreshMap;

    private HttpDnsUtils() {
    }

    /**
     * 获取单例
     */
    public static HttpDnsUtils getInstance() {
        return HttpDnsUtilsHolder.INSTANCE;
    }

    public void initHttpDns(Context context, String aliAccountId) {
        // The file name joins the base name and SP_VERSION, so a new version reads from an empty
        // store.
        mSharedPreferences = SharedPrefsUtil.getPreferences(context, HTTP_SHARED_PREFERENCES + SP_VERSION);
        httpdns = HttpDns.getService(context, aliAccountId);
        httpdns.setPreResolveHosts(new ArrayList<String>(Arrays.asList(HOSTS)));
        // Lets the SDK return an IP whose TTL has passed instead of returning nothing.
        httpdns.setExpiredIPEnabled(true);
        httpdns.setCachedIPEnabled(false);//我们自己缓存
        mRefreshMap = new ConcurrentHashMap<>();
    }

    public String getIpByHostAsync(String host) {
        String ip = httpdns.getIpByHostAsync(host);
        if (TextUtils.isEmpty(ip)) {
            // With no SDK answer, the last IP stored for this host is returned.
            ip = SharedPrefsUtil.getString(mSharedPreferences, host);
        } else {
            refreshCache(host, ip);
        }
        return ip;
    }

    private void refreshCache(String host, String ip) {
        if (readCacheState(host)) {
            return;
        }
        mRefreshMap.put(host, true);
        SharedPrefsUtil.putString2(mSharedPreferences, host, ip);
    }

    private Boolean readCacheState(String host) {
        Boolean flag = mRefreshMap.get(host);
        return flag == null ? false : flag;
    }

    private static class HttpDnsUtilsHolder {
        static HttpDnsUtils INSTANCE = new HttpDnsUtils();
    }
}
