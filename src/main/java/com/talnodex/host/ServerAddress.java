/*
 * Keeps the list of tenant servers found by a lookup, both in memory and as JSON in the
 * server_address preferences, and answers the lookup switches from HostSettingStore. getServers
 * loads the saved list once and caches it, while setServers replaces both the cache and the saved
 * copy. getTenantServerUrl joins the two: when lookup is on, it returns the URL of the first entry
 * whose type is the HQT server type.
 */
package com.talnodex.host;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.config.AppConfig;
import com.talnodex.host.entity.ServerEntry;
import com.talnodex.host.setting.HostSettingStore;
import com.talnodex.host.type.ApiType;
import com.talnodex.host.type.AppType;

import java.util.ArrayList;
import java.util.List;

import app.tinker.manager.AppContextHolder;

/**
 * 服务器地址: 切换企业时查询到的企业服务器列表(保存在 "server_address"), 以及服务器查询的开关和参数
 */
public class ServerAddress {
    private static final String PREFS_NAME = "server_address";
    private static final String KEY_SERVERS = "servers";

    /**
     * volatile so the double-checked getInstance below never hands out a half-built instance.
     */
    private static volatile ServerAddress instance;

    private List<ServerEntry> servers;

    public static ServerAddress getInstance() {
        if (instance == null) {
            synchronized (ServerAddress.class) {
                if (instance == null) {
                    instance = new ServerAddress();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContextHolder.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getBaseUrl() {
        return AppConfig.getBaseUrl();
    }

    /**
     * 主机设置里打开了企业服务器查询
     */
    public boolean isLookupEnabled() {
        return HostSettingStore.getInstance().getTenantEnable();
    }

    /**
     * 服务器查询要带的环境参数: 所选服务器环境的名称
     */
    public String getLookupParam() {
        // The environment enum name in lower case: TEST gives test and DEFAULT gives default.
        return HostSettingStore.getInstance().getServerEnv().name().toLowerCase();
    }

    /**
     * 查询企业服务器时, 要先检查手机号是否已注册
     */
    public boolean isAccountCheckRequired() {
        return isLookupEnabled();
    }

    public synchronized void setServers(List<ServerEntry> servers) {
        // The list is copied so later changes by the caller don't reach the cache. apply writes
        // the preferences asynchronously, while the cache is updated at once.
        this.servers = new ArrayList<>(servers);
        prefs().edit().putString(KEY_SERVERS, new Gson().toJson(this.servers)).apply();
    }

    public synchronized List<ServerEntry> getServers() {
        // Preferences are read only while the cache is empty, that is, before the first load or
        // setServers. A missing or empty value and a JSON null all end as an empty list, so
        // callers never get null.
        if (servers == null) {
            String json = prefs().getString(KEY_SERVERS, null);
            List<ServerEntry> saved = TextUtils.isEmpty(json) ? null
                    : new Gson().<List<ServerEntry>>fromJson(json, new TypeToken<List<ServerEntry>>() {
                    }.getType());
            servers = saved != null ? saved : new ArrayList<ServerEntry>();
        }
        return servers;
    }

    /**
     * 查询到的本应用业务服务器地址; 查询关闭或没有查到时为 null
     */
    public String getTenantServerUrl() {
        if (!isLookupEnabled()) {
            return null;
        }
        String serverType = ServerEntry.getServerType(AppType.HQT, ApiType.SERVER);
        for (ServerEntry entry : getServers()) {
            // Entries are matched on the exact type string, hqt_server here (code hqt plus code
            // server). Null entries are skipped and the first match wins.
            if (entry != null && serverType.equals(entry.getServerType())) {
                return entry.getUrl();
            }
        }
        return null;
    }
}
