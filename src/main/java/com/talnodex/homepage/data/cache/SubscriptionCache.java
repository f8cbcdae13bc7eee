/*
 * Holds the current user's home page settings in memory, split into valid and invalid reports,
 * modules and cards, each in index order. getInstance replaces the instance whenever the logged-in
 * user id differs from the one captured when it was created. The first getter call loads from the
 * per-user local store under the write lock, and updateFromServer overwrites all six lists and
 * marks the cache loaded. Getters take the read lock and return what SubscriptionItem.getCloneList
 * builds from the stored list.
 */
package com.talnodex.homepage.data.cache;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.data.UserInfo;
import com.talnodex.homepage.data.entity.HomePageSettings;
import com.talnodex.homepage.data.entity.SubscriptionItem;
import com.talnodex.homepage.data.source.LocalHomePageDataSource;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 订阅数据缓存
 * <p>
 * Title: SubscriptionCache
 * <p>
 * Description: A memory cache layer for subscription data.
 */

public class SubscriptionCache {
    private static volatile SubscriptionCache instance;

    /**
     * Captured once at construction; getInstance compares it with the current user to decide
     * whether to rebuild.
     */
    private String uid = UserInfo.getUserInfo().getUid();

    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Created with the cache, so it reads the preferences file of whichever user is current at
     * that moment.
     */
    private final LocalHomePageDataSource localDataSource
            = new LocalHomePageDataSource(SOSApplication.getAppContext());
    /**
     * Volatile so that the unlocked fast-path check in ensureLoaded sees a write another thread
     * made under the lock.
     */
    private volatile boolean loaded = false;

    private final List<SubscriptionItem> validReports = new ArrayList<>();
    private final List<SubscriptionItem> invalidReports = new ArrayList<>();

    private final List<SubscriptionItem> validModules = new ArrayList<>();
    private final List<SubscriptionItem> invalidModules = new ArrayList<>();

    private final List<SubscriptionItem> validCards = new ArrayList<>();
    private final List<SubscriptionItem> invalidCards = new ArrayList<>();

    /**
     * Orders by getIndex ascending with nulls first; e.g. indexes 3 and 1 compare to 2, so the
     * item with index 1 sorts ahead.
     */
    private Comparator<SubscriptionItem> indexComparator = new Comparator<SubscriptionItem>() {
        @Override
        public int compare(SubscriptionItem o1, SubscriptionItem o2) {
            if (o1 == null) {
                return o2 == null ? 0 : -1;
            }

            if (o2 == null) {
                return 1;
            }

            return o1.getIndex() - o2.getIndex();
        }
    };

    /**
     * The second check inside the lock stops two threads that both saw a missing or stale instance
     * from each building one. A user switch yields a fresh, unloaded cache.
     */
    public static SubscriptionCache getInstance() {
        if (instance == null || !instance.isCurrentUser()) {
            synchronized (SubscriptionCache.class) {
                if (instance == null || !instance.isCurrentUser()) {
                    instance = new SubscriptionCache();
                }
            }
        }

        return instance;
    }

    private SubscriptionCache() {

    }

    private boolean isCurrentUser() {
        return UserInfo.getUserInfo().getUid().equals(uid);
    }

    /**
     * Re-checks loaded under the write lock so only one thread reads local storage. loaded becomes
     * true even when the local read fails, so it is not retried; after that, only updateFromServer
     * fills the lists.
     */
    private void ensureLoaded() {
        if (loaded) {
            return;
        }

        lock.writeLock().lock();
        try {
            if (loaded) {
                return;
            }

            loadFromLocal();
            loaded = true;

        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * The local source answers synchronously, so fillCaches runs while ensureLoaded still holds
     * the write lock; on failure the lists stay as they were.
     */
    private void loadFromLocal() {
        localDataSource.loadSettings(new DataCallback<HomePageSettings>() {
            @Override
            public void onSuccess(HomePageSettings data) {
                if (data != null) {
                    fillCaches(data);
                }
            }

            @Override
            public void onFailure(int errcode, String errMsg) {

            }
        });
    }

    /**
     * Null settings are ignored and leave the current lists in place.
     */
    public void updateFromServer(HomePageSettings settings) {
        if (settings == null) {
            return;
        }

        lock.writeLock().lock();
        try {
            fillCaches(settings);
            loaded = true;
        } finally {
            lock.writeLock().unlock();
        }
    }

    @SuppressWarnings("unchecked")
    private void fillCaches(HomePageSettings settings) {
        partitionItems(settings.getReports(), validReports, invalidReports);
        partitionItems(settings.getModules(), validModules, invalidModules);
        partitionItems(settings.getCards(), validCards, invalidCards);
    }

    /**
     * Clears both targets before checking the source, so an empty or null source empties that
     * category. It sorts the list it is given, then sends each item to the valid or invalid list
     * by isValid, keeping index order.
     */
    private void partitionItems(
            List<SubscriptionItem> src, final List<SubscriptionItem> validList, final List<SubscriptionItem> invalidList) {
        validList.clear();
        invalidList.clear();

        if (CollectionUtils.isEmpty(src)) {
            return;
        }

        Collections.sort(src, indexComparator);
        CollectionUtils.forEach(src, new CollectionUtils.ItemOperator<SubscriptionItem>() {
            @Override
            public void operate(SubscriptionItem item, int position) {
                if (item.isValid()) {
                    validList.add(item);
                } else {
                    invalidList.add(item);
                }
            }
        });
    }

    /**
     * ensureLoaded must run before the read lock is taken: it may take the write lock, which a
     * thread already holding the read lock cannot acquire.
     */
    public List<SubscriptionItem> getValidReports() {
        ensureLoaded();
        lock.readLock().lock();
        try {
            return SubscriptionItem.getCloneList(validReports);
        } finally {
            lock.readLock().unlock();
        }
    }

    public List<SubscriptionItem> getInvalidReports() {
        ensureLoaded();
        lock.readLock().lock();
        try {
            return SubscriptionItem.getCloneList(invalidReports);
        } finally {
            lock.readLock().unlock();
        }
    }

    public List<SubscriptionItem> getValidModules() {
        ensureLoaded();
        lock.readLock().lock();
        try {
            return SubscriptionItem.getCloneList(validModules);
        } finally {
            lock.readLock().unlock();
        }
    }

    public List<SubscriptionItem> getInvalidModules() {
        ensureLoaded();
        lock.readLock().lock();
        try {
            return SubscriptionItem.getCloneList(invalidModules);
        } finally {
            lock.readLock().unlock();
        }
    }

    public List<SubscriptionItem> getValidCards() {
        ensureLoaded();
        lock.readLock().lock();
        try {
            return SubscriptionItem.getCloneList(validCards);
        } finally {
            lock.readLock().unlock();
        }
    }

    public List<SubscriptionItem> getInvalidCards() {
        ensureLoaded();
        lock.readLock().lock();
        try {
            return SubscriptionItem.getCloneList(invalidCards);
        } finally {
            lock.readLock().unlock();
        }
    }
}
