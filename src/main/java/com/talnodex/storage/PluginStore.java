/*
 * Keeps each user's list of Plugin records as one JSON string in the "plugin_store" preferences,
 * under "plugins_" plus the current uid. Every change reads the whole list, edits it in memory and
 * writes it back. These steps run under the instance's monitor, so two saves or deletes on the
 * same instance cannot interleave their read and write. The Gson instance leaves out Plugin's
 * runtime cache fields when it writes and when it reads.
 */
package com.talnodex.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.talnodex.data.UserInfo;
import com.talnodex.plugin.Plugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 已安装插件的本地记录, 每个用户一份, 以 JSON 列表存在偏好里; 同一插件 id 只存一条。
 */
public class PluginStore {
    private static final String PREFS = "plugin_store";
    private static final String KEY_PREFIX = "plugins_";

    /** 插件运行时的缓存状态, 不存 */
    private static final List<String> RUNTIME_FIELDS = Arrays.asList("cacheIsRead", "cacheFiles", "lockObject");

    private final SharedPreferences prefs;
    private final Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // A field is skipped only when Plugin declares it; a field with the same name in
            // another class is still serialized.
            return f.getDeclaringClass() == Plugin.class && RUNTIME_FIELDS.contains(f.getName());
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    public PluginStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String key() {
        String uid = UserInfo.getUserInfo().getUid();
        // A null uid gives the bare prefix, so every session without a uid reads and writes the
        // same list.
        return KEY_PREFIX + (uid == null ? "" : uid);
    }

    public synchronized List<Plugin> loadAll() {
        String json = prefs.getString(key(), null);
        if (json == null) {
            return new ArrayList<>();
        }
        List<Plugin> plugins = gson.fromJson(json, new TypeToken<List<Plugin>>() {
        }.getType());
        // Gson returns null for stored text such as "null", so a new empty ArrayList is returned
        // instead and callers can add to the result.
        return plugins == null ? new ArrayList<Plugin>() : plugins;
    }

    /**
     * 新插件加在后面, 已有的(同一 id)替换
     */
    public synchronized void save(Plugin plugin) {
        if (plugin == null) {
            return;
        }
        List<Plugin> plugins = loadAll();
        boolean replaced = false;
        for (int i = 0; i < plugins.size(); i++) {
            // Only the first entry with a matching id is replaced; the write happens whether or
            // not anything was replaced.
            if (plugins.get(i).getAppid() == plugin.getAppid()) {
                plugins.set(i, plugin);
                replaced = true;
                break;
            }
        }
        if (!replaced) {
            plugins.add(plugin);
        }
        write(plugins);
    }

    public synchronized void deleteById(long pluginId) {
        List<Plugin> plugins = loadAll();
        Iterator<Plugin> iterator = plugins.iterator();
        boolean removed = false;
        while (iterator.hasNext()) {
            // Every entry with the id is removed, not only the first. Nothing is written when no
            // entry matched.
            if (iterator.next().getAppid() == pluginId) {
                iterator.remove();
                removed = true;
            }
        }
        if (removed) {
            write(plugins);
        }
    }

    private void write(List<Plugin> plugins) {
        prefs.edit().putString(key(), gson.toJson(plugins)).apply();
    }
}
