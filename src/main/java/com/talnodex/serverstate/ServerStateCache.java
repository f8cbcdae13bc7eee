/*
 * Resolves a request URL to a module name for ServerStateManager. reload takes the write lock and
 * rebuilds a map from prefix-stripped paths to module names out of ModuleUrlRegistry.
 * resolveModule takes the read lock and first checks an LRU cache of up to 500 URLs. On a miss it
 * scans the map for a path contained in the URL and caches only successful matches. Until reload
 * has run, the map is empty, so every URL resolves to null.
 */
package com.talnodex.serverstate;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.talnodex.config.AppConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

class ServerStateCache {
    /**
     * Keys are registry paths with the primary or secondary base URL removed, so they can match
     * URLs from either host.
     */
    private Map<String, String> urlToModule = new HashMap<>();
    android.support.v4.util.LruCache<String, String> cache;

    private ReentrantReadWriteLock.WriteLock writeLock;
    private ReentrantReadWriteLock.ReadLock readLock;

    private ModuleUrlRegistry registry;

    public ServerStateCache() {
        ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
        writeLock = lock.writeLock();
        readLock = lock.readLock();

        registry = new ModuleUrlRegistry();
        // Holds at most 500 resolved URLs; when full, the least recently used entry is evicted.
        cache = new android.support.v4.util.LruCache<>(500);
    }

    public void reload() {
        try {
            writeLock.lock();
            urlToModule.clear();
            // Clearing first means each reload reflects only the current registry; the LRU cache
            // is not cleared here.
            List<ModuleUrlRegistry.ModuleEntry> entries = registry.buildModuleEntries();
            if (entries != null) {
                for (ModuleUrlRegistry.ModuleEntry entry : entries) {
                    String stripedPath = stripPrefix(entry.getPath());
                    urlToModule.put(stripedPath, entry.getModuleName());
                }
            }
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * 根据url找到模块
     */
    public String resolveModule(String url) {
        try {
            readLock.lock();
            // LruCache synchronizes its own get and put, so the put below is allowed while holding
            // only the shared read lock.
            String module = cache.get(url);
            if (!TextUtils.isEmpty(module)) {
                return module;
            }

            module = findMatchingModule(url);

            boolean isExist = module != null;
            if (isExist) {
                // Only hits are cached; an unmatched URL is scanned again on every call.
                cache.put(url, module);
            }

            return module;
        } finally {
            readLock.unlock();
        }
    }

    @Nullable
    private String findMatchingModule(String url) {
        for (String path : urlToModule.keySet()) {
            // Plain substring matching. If one stored path is contained in another, which one wins
            // depends on HashMap iteration order.
            if (url.contains(path)) {
                return urlToModule.get(path);
            }
        }

        return null;
    }

    private String stripPrefix(String url) {
        if (!TextUtils.isEmpty(url)) {
            // At most one prefix is removed, primary tried first. A null or empty URL, or one
            // starting with neither base, is returned unchanged.
            String[] prefixes = new String[]{AppConfig.getPrimaryBaseUrl(), AppConfig.getSecondaryBaseUrl()};
            for (String basePrefix : prefixes) {
                if (url.startsWith(basePrefix)) {
                    url = url.substring(basePrefix.length());
                    break;
                }
            }
        }
        return url;
    }
}
