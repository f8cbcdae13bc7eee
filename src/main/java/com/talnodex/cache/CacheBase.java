/*
 * Key-value cache that stores each value as Gson JSON in a private SharedPreferences file named by
 * the subclass. Every read and write goes through getPreferences. getPreferences first compares
 * the stored version with getCacheVersion and clears the whole file when they differ, so by
 * default an app update drops old entries. Putting null removes the key, and JSON that no longer
 * parses reads back as null.
 */
package com.talnodex.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import app.tinker.manager.AppContextHolder;

/**
 * 以 JSON 保存在 SharedPreferences(文件名为 {@link #getCacheName()})中的键值缓存。
 * 缓存版本变化(默认随应用版本)时清空旧数据。
 */
public abstract class CacheBase<T> {
    private static final String KEY_VERSION = "__cache_version";

    private final Gson gson = new Gson();

    protected abstract String getCacheName();

    /**
     * 缓存版本, 默认为应用的 versionCode
     */
    protected int getCacheVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            // If the package lookup fails, 0 is still used as the version, so the cache keeps
            // working.
            return 0;
        }
    }

    private SharedPreferences getPreferences() {
        Context context = AppContextHolder.context;
        SharedPreferences prefs = context.getSharedPreferences(getCacheName(), Context.MODE_PRIVATE);
        int version = getCacheVersion(context);
        // A fresh file has no version and reads -1, so the first use clears it and writes the
        // version.
        if (prefs.getInt(KEY_VERSION, -1) != version) {
            // commit writes synchronously, so the clear and the new version are done before the
            // caller reads or writes entries.
            prefs.edit().clear().putInt(KEY_VERSION, version).commit();
        }
        return prefs;
    }

    public void put(String key, T value) {
        if (value == null) {
            getPreferences().edit().remove(key).apply();
        } else {
            getPreferences().edit().putString(key, gson.toJson(value)).apply();
        }
    }

    /**
     * 没有缓存或内容无法解析时为 null
     */
    public T get(String key, Type type) {
        String json = getPreferences().getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            // JSON that cannot be read as the requested type, for example after the stored class
            // changed, yields null instead of an exception.
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    protected void putCache(String key, T value) {
        put(key, value);
    }

    protected T getCache(String key, Type type) {
        return get(key, type);
    }
}
