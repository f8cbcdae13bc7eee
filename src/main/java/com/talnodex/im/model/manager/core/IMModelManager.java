/*
 * Eager singleton around a ConcurrentHashMap, so clear can run while other threads use the map;
 * clear removes every entry.
 */
package com.talnodex.im.model.manager.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按会话id登记的IM数据模型，退出登录时清空
 */
public class IMModelManager {
    private static final IMModelManager instance = new IMModelManager();

    private final Map<String, Object> models = new ConcurrentHashMap<>();

    public static IMModelManager getInstance() {
        return instance;
    }

    public void clear() {
        models.clear();
    }
}
