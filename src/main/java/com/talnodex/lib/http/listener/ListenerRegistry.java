/*
 * Keeps one process-wide list of RequestListener objects and passes request outcomes on to them. A
 * single ReentrantReadWriteLock guards the list. Registration and removal take the write lock,
 * while notification and lookup take the read lock, so several notifications can run at once but
 * none overlaps a change to the list. Listeners are called in registration order on the caller's
 * thread, and their boolean return values are ignored.
 */
package com.talnodex.lib.http.listener;

import com.talnodex.lib.http.handler.RemoteResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.Header;

/**
 * 单例，统一注册请求监听
 */
public class ListenerRegistry {

    private List<RequestListener> listeners;

    private ReentrantReadWriteLock.WriteLock writeLock;
    private ReentrantReadWriteLock.ReadLock readLock;


    /**
     * The instance is built when Holder is first loaded, which happens on the first call here, and
     * class initialization makes that happen once.
     */
    public static ListenerRegistry getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        private static ListenerRegistry instance = new ListenerRegistry();
    }

    private ListenerRegistry() {
        ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
        writeLock = rwl.writeLock();
        readLock = rwl.readLock();
        initListeners();
    }

    private void initListeners() {
        writeLock.lock();
        try {
            listeners = new ArrayList<>();
        } finally {
            writeLock.unlock();
        }
    }

    public void addListener(RequestListener listener) {
        writeLock.lock();
        try {
            // Duplicates are judged by equals, so the same listener object registered twice stays
            // in the list once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        } finally {
            writeLock.unlock();
        }
    }

    public void notifyFailure(String s, int i, Header[] headers, Throwable throwable,
                      String s1){
        readLock.lock();
        try {
            // Listeners run while the read lock is held, so addListener and removeListener wait
            // until every listener has returned.
            for (RequestListener listener : listeners) {
                listener.onFailure(s, i, headers, throwable, s1);
            }
        } finally {
            readLock.unlock();
        }
    }

    public void notifySuccess(RemoteResult result) {
        readLock.lock();
        try {
            for (RequestListener listener : listeners) {
                listener.onSuccess(result);
            }
        } finally {
            readLock.unlock();
        }
    }

    public void removeListener(Class clazz) {
        writeLock.lock();
        try {
            Iterator<RequestListener> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                // Matches the exact runtime class only, so instances of subclasses of clazz are
                // kept; hasListener uses the same test.
                if (iterator.next().getClass() == clazz) {
                    iterator.remove();
                }
            }
        } finally {
            writeLock.unlock();
        }
    }


    public boolean hasListener(Class clazz) {
        readLock.lock();
        try {
            Iterator<RequestListener> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getClass() == clazz) {
                    return true;
                }
            }
        } finally {
            readLock.unlock();
        }
        return false;
    }

}
