/*
 * Holds the chosen host environments for tenant, server, plugin and location, two flags and three
 * custom host strings, both in memory and in the private SharedPreferences file "host_setting". A
 * single lazily created instance loads all values from preferences the first time any getter runs,
 * then answers from fields under a read lock. update() replaces every value at once under the
 * write lock, saves it to preferences and marks the store as loaded, so getters stop reading
 * preferences. Environment types are saved by enum name and restored with valueOf.
 * AppContextHolder.context must be set before the first getInstance(), because the constructor
 * uses it.
 */
package com.talnodex.host.setting;

import android.content.Context;
import android.content.SharedPreferences;

import app.tinker.manager.AppContextHolder;
import com.talnodex.host.env.HostEnvType;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 *  存储选择的环境信息
 */

public class HostSettingStore {
    private final SharedPreferences prefs;
    /**
     * Guards every setting field. Getters take the read lock, while update() and the first load
     * take the write lock.
     */
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Becomes true after the first load from preferences or after any update(), whichever comes
     * first.
     */
    private boolean loaded = false;

    /**
     * When nothing is stored, loadFromPrefs sets both flags to true and every HostEnvType field to
     * DEFAULT.
     */
    private boolean tenantEnable;
    private boolean useImOfficialAccount;
    private HostEnvType tenantEnv;


    private HostEnvType serverEnv;
    /**
     * The three custom host strings default to an empty string when no value is stored.
     */
    private String customServerHost;

    private HostEnvType pluginEnv;
    private String customPluginHost;

    private HostEnvType locationEnv;
    private String customLocationHost;


    /**
     * volatile, so the double-checked creation below publishes a fully constructed store to other
     * threads.
     */
    private static volatile HostSettingStore instance = null;

    public static HostSettingStore getInstance() {
        // The outer check skips locking once the instance exists. The inner check, made while
        // holding the class monitor, stops two racing threads from each creating a store.
        if (instance == null) {
            synchronized (HostSettingStore.class) {
                if (instance == null) {
                    instance = new HostSettingStore();
                }
            }
        }
        return instance;
    }

    private HostSettingStore() {
       prefs = AppContextHolder.context.getSharedPreferences("host_setting", Context.MODE_PRIVATE);
    }

    public boolean getTenantEnable() {
        // ensureLoaded() runs before the read lock is taken because it may take the write lock.
        // ReentrantReadWriteLock cannot upgrade a held read lock, so reversing the order would
        // block the thread forever.
        ensureLoaded();
        lock.readLock().lock();
        try {
            return this.tenantEnable;
        } finally {
            lock.readLock().unlock();
        }
    }
    public boolean getUseImOfficialAccount() {
        ensureLoaded();
        lock.readLock().lock();
        try {
            return this.useImOfficialAccount;
        } finally {
            lock.readLock().unlock();
        }
    }

    public HostEnvType getTenantEnv() {
        ensureLoaded();
        lock.readLock().lock();
        try {
            return this.tenantEnv;
        } finally {
            lock.readLock().unlock();
        }
    }

    public HostEnvType getServerEnv() {
        ensureLoaded();
        lock.readLock().lock();
        try {
            return this.serverEnv;
        } finally {
            lock.readLock().unlock();
        }
    }

    public String getCustomServerHost() {
        ensureLoaded();
        lock.readLock().lock();
        try {
            return this.customServerHost;
        } finally {
            lock.readLock().unlock();
        }
    }

    public HostEnvType getPluginEnv() {
        ensureLoaded();
        lock.readLock().lock();
        try {
            return this.pluginEnv;
        } finally {
            lock.readLock().unlock();
        }
    }

    public String getCustomPluginHost() {
        ensureLoaded();
        lock.readLock().lock();
        try {
            return this.customPluginHost;
        } finally {
            lock.readLock().unlock();
        }
    }

    public HostEnvType getLocationEnv() {
        ensureLoaded();
        lock.readLock().lock();
        try {
            return this.locationEnv;
        } finally {
            lock.readLock().unlock();
        }
    }

    public String getCustomLocationHost() {
        ensureLoaded();
        lock.readLock().lock();
        try {
            return this.customLocationHost;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * All nine values are replaced together, so readers never see a mix of old and new settings.
     */
    public void update(boolean tenantEnable, boolean useImOfficialAccount, HostEnvType tenantEnv, HostEnvType serverEnv, String customServerHost, HostEnvType pluginEnv, String customPluginHost, HostEnvType locationEnv, String customLocationHost) {
        lock.writeLock().lock();
        try {
            // Every HostEnvType argument must be non-null, because saveToPrefs calls name() on
            // each one.
            assignFields(tenantEnable, useImOfficialAccount, tenantEnv, serverEnv, customServerHost, pluginEnv, customPluginHost, locationEnv, customLocationHost);
            saveToPrefs(tenantEnable, useImOfficialAccount, tenantEnv, serverEnv, customServerHost, pluginEnv, customPluginHost, locationEnv, customLocationHost);
            loaded = true;
        } finally {
            lock.writeLock().unlock();
        }
    }

    private void saveToPrefs(boolean tenantEnable, boolean useImOfficialAccount, HostEnvType tenantEnv, HostEnvType serverEnv, String customServerHost, HostEnvType pluginEnv, String customPluginHost, HostEnvType locationEnv, String customLocationHost) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // reporting no result.
        prefs.edit()
                .putBoolean("is_tenant_enable", tenantEnable)
                .putBoolean("use_im_official_account", useImOfficialAccount)
                .putString("tenant_env_type", tenantEnv.name())
                .putString("server_env_type", serverEnv.name())
                .putString("custom_server_host", customServerHost)
                .putString("plugin_env_type", pluginEnv.name())
                .putString("custom_plugin_host", customPluginHost)
                .putString("location_env_type", locationEnv.name())
                .putString("custom_location_host", customLocationHost)
                .apply();
    }

    /**
     * Shared by update() and loadFromPrefs. Callers hold the write lock while it runs.
     */
    private void assignFields(boolean tenantEnable, boolean useImOfficialAccount, HostEnvType tenantEnv, HostEnvType serverEnv, String customServerHost, HostEnvType pluginEnv, String customPluginHost, HostEnvType locationEnv, String customLocationHost) {
        this.tenantEnable = tenantEnable;
        this.useImOfficialAccount = useImOfficialAccount;
        this.tenantEnv = tenantEnv;
        this.serverEnv = serverEnv;
        this.customServerHost = customServerHost;
        this.pluginEnv = pluginEnv;
        this.customPluginHost = customPluginHost;
        this.locationEnv = locationEnv;
        this.customLocationHost = customLocationHost;
    }

    private void ensureLoaded() {
        // This check runs before any lock is taken, so the write lock is only needed until the
        // first load or update.
        if (!loaded) {
            lock.writeLock().lock();
            try {
                loadFromPrefs();
                loaded = true;
            } finally {
                lock.writeLock().unlock();
            }
        }
    }

    private void loadFromPrefs() {
        // valueOf throws IllegalArgumentException if a stored name matches no HostEnvType
        // constant, for example after a constant has been renamed.
        assignFields(
                prefs.getBoolean("is_tenant_enable", true),
                prefs.getBoolean("use_im_official_account", true),
                HostEnvType.valueOf(prefs.getString("tenant_env_type", HostEnvType.DEFAULT.name())),
                HostEnvType.valueOf(prefs.getString("server_env_type", HostEnvType.DEFAULT.name())),
                prefs.getString("custom_server_host", ""),
                HostEnvType.valueOf(prefs.getString("plugin_env_type", HostEnvType.DEFAULT.name())),
                prefs.getString("custom_plugin_host", ""),
                HostEnvType.valueOf(prefs.getString("location_env_type", HostEnvType.DEFAULT.name())),
                prefs.getString("custom_location_host", "")
        );
    }
}
