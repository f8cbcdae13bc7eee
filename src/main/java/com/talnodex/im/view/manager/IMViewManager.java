/*
 * A process-wide singleton, created eagerly, that keeps its view states in a ConcurrentHashMap so
 * clear can run from any thread.
 */
package com.talnodex.im.view.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按会话id登记的IM界面状态（如列表位置），退出登录时清空
 */
public class IMViewManager {
    private static final IMViewManager instance = new IMViewManager();

    private final Map<String, Object> viewStates = new ConcurrentHashMap<>();

    public static IMViewManager getInstance() {
        return instance;
    }

    public void clear() {
        viewStates.clear();
    }
}
