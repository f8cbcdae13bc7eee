/*
 * Process-wide holder for a single FilterDataLoader, created lazily under the class lock.
 * FilterRegistry.getInstance reads it to decide which registry to use.
 */
package com.talnodex.commonfilters.loader;

/**
 * 保存启动时注册的 FilterDataLoader；后注册的替换先注册的
 */
public class FilterDataRegistry {
    private static FilterDataRegistry instance;

    private FilterDataLoader loader;

    public static synchronized FilterDataRegistry getInstance() {
        if (instance == null) {
            instance = new FilterDataRegistry();
        }
        return instance;
    }

    public void register(FilterDataLoader loader) {
        this.loader = loader;
    }

    /**
     * 未注册时为 null
     */
    public FilterDataLoader getLoader() {
        return loader;
    }
}
