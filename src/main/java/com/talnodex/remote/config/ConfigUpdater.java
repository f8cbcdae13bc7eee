/*
 * Merges a JSON object pushed by the server, key by key, into the object kept under remote_config
 * in DataCache.
 */
package com.talnodex.remote.config;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnodex.data.cache.DataCache;

import java.util.Map;

/**
 * 服务端下发的配置（推送 8000）：按键合并进本地保存的配置
 */
public class ConfigUpdater {
    private static final String KEY = "remote_config";

    /**
     * Class-level synchronized, so two pushes cannot both read the same saved copy and drop each
     * other's keys. Null or empty content does nothing.
     */
    public static synchronized void update(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            JsonObject pushed = new JsonParser().parse(content).getAsJsonObject();
            String saved = DataCache.getInstance().get(KEY);
            JsonObject config = TextUtils.isEmpty(saved) ? new JsonObject() : new JsonParser().parse(saved).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : pushed.entrySet()) {
                // Pushed keys replace saved ones, and unmentioned keys stay. Example: saved
                // {a:1,b:2} plus pushed {b:3,c:4} gives {a:1,b:3,c:4}.
                config.add(entry.getKey(), entry.getValue());
            }
            DataCache.getInstance().put(KEY, config);
        } catch (RuntimeException e) {
            // Gson parse errors and a non-object top level are RuntimeExceptions; they are logged
            // and the saved config is left untouched.
            e.printStackTrace();
        }
    }
}
