/*
 * Holds objects in one process-wide map under string keys so that pages can hand data to each
 * other. The eager singleton is shared by all callers, and the concurrent map allows access from
 * several threads.
 */
package com.talnodex.data;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 进程内的临时数据缓存，页面之间传递较大的数据（如选择结果、报告数据）
 */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    private final ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap<>();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * value 为 null 时移除
     */
    public void put(String key, Object value) {
        // ConcurrentHashMap rejects null values, so a null value removes the entry instead; a null
        // key still throws here.
        if (value == null) {
            cache.remove(key);
        } else {
            cache.put(key, value);
        }
    }

    public Object get(String key) {
        return key == null ? null : cache.get(key);
    }

    public void remove(String key) {
        if (key != null) {
            cache.remove(key);
        }
    }
}
