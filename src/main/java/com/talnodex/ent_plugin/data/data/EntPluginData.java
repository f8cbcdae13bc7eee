/*
 * Keeps one timestamp per plugin data type in an eagerly created singleton.
 */
package com.talnodex.ent_plugin.data.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 各类企业插件数据最近一次变化的时间，收到插件数据变化通知时更新
 */
public class EntPluginData {
    private static final EntPluginData instance = new EntPluginData();

    private final Map<String, Long> updateTimes = new ConcurrentHashMap<>();

    public static EntPluginData getInstance() {
        return instance;
    }

    public void update(String type) {
        // ConcurrentHashMap rejects null keys, so a null type is ignored instead; a repeated type
        // overwrites its earlier time.
        if (type != null) {
            updateTimes.put(type, System.currentTimeMillis());
        }
    }
}
