/*
 * Map from a module name, or "all", to its status code, guarded by a read-write lock. Keys never
 * stored read as 200 (normal). getAllUrls returns a copy of the keys, so callers can iterate
 * without holding the lock. markAllRecovered overwrites every existing key with 200 and removes
 * none.
 */
package com.talnodex.serverstate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 存放模块各自请求对应的状态
 * HashMap<moduleName,httpcode>
 */
class ServiceStateStore {
    private HashMap<String, Integer> statusMap;
    private ReentrantReadWriteLock.WriteLock writeLock;
    private ReentrantReadWriteLock.ReadLock readLock;

    public ServiceStateStore() {
        this.statusMap = new HashMap<>();
        ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
        writeLock = lock.writeLock();
        readLock = lock.readLock();
    }

    public void setStatus(String url, int code) {
        try {
            writeLock.lock();
            statusMap.put(url, code);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * return status
     * 200:正常
     * -902:非正常，不可用
     */

    public int getStatus(String url) {

        try {
            readLock.lock();
            // A missing key counts as normal rather than unknown.
            if (!statusMap.containsKey(url)) {
                return 200;
            }
            return statusMap.get(url);
        } finally {
            readLock.unlock();
        }
    }

    public Collection<String> getAllUrls() {
        try {
            readLock.lock();
            // A copy, so later writes don't affect the caller's iteration.
            return new ArrayList<>(statusMap.keySet());
        } finally {
            readLock.unlock();
        }
    }

    public void markAllRecovered() {
        try {
            writeLock.lock();
            for (String url : statusMap.keySet()) {
                // Replacing a value for an existing key is not a structural change to the HashMap,
                // so it does not break the keySet iteration.
                statusMap.put(url, 200);
            }
        } finally {
            writeLock.unlock();
        }

    }
}
