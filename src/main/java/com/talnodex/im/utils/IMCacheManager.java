/*
 * An eagerly created singleton around a ConcurrentHashMap, so getInstance needs no locking and
 * clear may run while other threads use the map.
 */
package com.talnodex.im.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * IM数据的内存缓存（如会话名称、头像地址），退出登录时清空
 */
public class IMCacheManager {
    private static final IMCacheManager instance = new IMCacheManager();

    private final Map<String, Object> cache = new ConcurrentHashMap<>();

    public static IMCacheManager getInstance() {
        return instance;
    }

    public void clear() {
        cache.clear();
    }
}
