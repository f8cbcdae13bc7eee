/*
 * Keeps the current user's customer types, fetched through CustomerRepository, sorted by order
 * number and stored as a JSON array in a per-user SharedPreferences file. Reads go through
 * ensureLoaded, which starts a server fetch (on a pooled thread when async) while the loaded flag
 * is false, and then parse whatever JSON is stored at that moment. The first read can therefore
 * return an empty or stale list while the fetch is still running. The background fetch,
 * searchTypes and saveTypes share one success path: sort, persist, then set loaded. getInstance
 * replaces the singleton when the uid changes.
 */
package com.talnodex.customer.data.cache;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.customer.data.entity.CustomerType;
import com.talnodex.customer.data.source.CustomerDataSource;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.data.UserInfo;
import com.talnodex.mgm.R;
import com.talnodex.user.util.SharedPrefsUtil;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class CustomerTypeCache {

    private static volatile CustomerTypeCache instance;

    private String uid = UserInfo.getUserInfo().getUid();
    /**
     * Stays false until a fetch, search or save succeeds, and refresh clears it again; while it is
     * false, every read starts another fetch.
     */
    private AtomicBoolean loaded = new AtomicBoolean(false);

    private final SharedPreferences preferences;
    private final CustomerDataSource repository;
    /**
     * Readers hold the read lock while parsing the stored JSON. Writers hold the write lock only
     * around dispatching the repository call, not necessarily while its callback persists.
     */
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    private CustomerTypeCache() {

        preferences = SharedPrefsUtil.getPrefs(SOSApplication.getAppContext(), "customer_types_" + uid);
        repository = CustomerRepository.getInstance();
    }

    public static CustomerTypeCache getInstance() {
        if (null == instance || !instance.isCurrentUser()) {
            synchronized (CustomerTypeCache.class) {
                if (null == instance || !instance.isCurrentUser()) {
                    instance = new CustomerTypeCache();
                }
            }
        }
        return instance;
    }

    private boolean isCurrentUser() {
        return UserInfo.getUserInfo().getUid().equals(uid);
    }

    /**
     * Works on a fresh copy of the stored list, so the added entries never reach storage. Example:
     * stored [A(1), B(2)] with forFilter true gives [all(-1), A, B, none]; with forFilter false it
     * gives [A, B, none].
     */
    public List<CustomerType> getTypes(boolean forFilter) {

        CustomerType allCustomerType = null;
        if (forFilter) {
            allCustomerType = new CustomerType();
            allCustomerType.setName(StringResources.getString(R.string.quanbu));
            allCustomerType.setCode(StringResources.getString(R.string.quanbu));
            allCustomerType.setOrderNo(-1);
        }

        // Placeholder type for customers without a type, always sorted last
        CustomerType noneCustomerType = new CustomerType();
        noneCustomerType.setName(StringResources.getString(R.string.weifenlei));
        noneCustomerType.setCode("-NaN-");
        noneCustomerType.setOrderNo(Integer.MAX_VALUE);


        // readTypes never returns null, so the adds below cannot fail on an empty cache.
        List<CustomerType> types = getCachedTypes();

        if (forFilter) {
            // Inserted by position after the list is already sorted; orderNo -1 only matches that
            // position and is never used to sort.
            types.add(0, allCustomerType);
        }
        types.add(noneCustomerType);
        return types;
    }

    /**
     * Returns immediately with the stored list, even when this call has just queued a background
     * fetch.
     */
    public List<CustomerType> getCachedTypes() {
        ensureLoaded(true);
        lock.readLock().lock();
        try {
            return readTypes();
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Appends the type to a copy of the stored list and returns it. Nothing is persisted and the
     * type is not sorted into place.
     */
    public List<CustomerType> addType(CustomerType type) {
        ensureLoaded(true);
        lock.readLock().lock();
        try {
            List<CustomerType> types = readTypes();
            if (null == types) {
                types = new ArrayList<>();
            }
            if (type != null) {
                types.add(type);
            }
            return types;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Clears the flag and fetches on the calling thread, then checks the flag right after
     * fetchFromServer returns; if it is still false, the callback gets onFailure with code 0 and
     * an empty message.
     */
    public void refresh(final Refreshable callback) {
        loaded.set(false);
        ensureLoaded(false);
        if (loaded.get()) {
            if (callback != null) {
                callback.refresh();
            }
        } else {
            if (callback != null) {
                callback.onFailure(0, "");
            }
        }
    }

    /**
     * Success replaces the stored list with the server's sorted result and marks the cache loaded;
     * failure leaves the cache untouched. The callback must be non-null, because it is invoked
     * without a check.
     */
    public void searchTypes(String templateCode, final DataCallback<List<CustomerType>> callback) {
        lock.writeLock().lock();
        try {
            repository.fetchTypes(templateCode, new DataCallback<List<CustomerType>>() {
                @Override
                public void onSuccess(List<CustomerType> customerTypes) {
                    sortTypes(customerTypes);
                    persistTypes(customerTypes);
                    loaded.set(true);
                    callback.onSuccess(customerTypes);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    callback.onFailure(errorCode, errorMessage);
                }
            });
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Uploads the given types and then stores the list the server returns, not the list that was
     * passed in.
     */
    public void saveTypes(List<CustomerType> types, final DataCallback<List<CustomerType>> callback) {
        lock.writeLock().lock();
        try {
            repository.uploadTypes(types, new DataCallback<List<CustomerType>>() {
                @Override
                public void onSuccess(List<CustomerType> customerTypes) {
                    sortTypes(customerTypes);
                    persistTypes(customerTypes);
                    loaded.set(true);
                    callback.onSuccess(customerTypes);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    callback.onFailure(errorCode, errorMessage);
                }
            });
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Does nothing once loaded is set. Otherwise it either submits fetchFromServer to the cached
     * thread pool and returns at once, or runs it inline.
     */
    private void ensureLoaded(boolean async) {
        if (loaded.get()) {
            return;
        }
        lock.writeLock().lock();
        try {
            if (async) {
                ThreadPools.getCachedPool().execute(CustomerTypeCache.this::fetchFromServer);
            } else {
                fetchFromServer();
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    private void fetchFromServer() {
        repository.loadAllTypes(new DataCallback<List<CustomerType>>() {
            @Override
            public void onSuccess(List<CustomerType> customerTypes) {
                sortTypes(customerTypes);
                persistTypes(customerTypes);
                loaded.set(true);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {

            }
        });
    }

    /**
     * Sorts in place, ascending by orderNo through CollectionUtils.compare, with null entries
     * placed last. Example: [null, B(2), A(1)] becomes [A, B, null]. A null or empty list is left
     * as is.
     */
    private void sortTypes(List<CustomerType> types) {
        if (!CollectionUtils.isEmpty(types)) {
            Collections.sort(types, new Comparator<CustomerType>() {
                @Override
                public int compare(CustomerType t1, CustomerType t2) {
                    return compareOrder(t1, t2);
                }

                public int compareOrder(CustomerType t1, CustomerType t2) {
                    if (null == t1) {
                        return null == t2 ? 0 : 1;
                    } else if (null == t2) {
                        return -1;
                    } else {
                        return CollectionUtils.compare(t1.getOrderNo(), t2.getOrderNo());
                    }
                }
            });
        }
    }

    private void persistTypes(List<CustomerType> types) {
        String json = "[]";
        // A null or empty list is written as "[]", so readTypes later yields an empty list rather
        // than null.
        if (!CollectionUtils.isEmpty(types)) {
            json = new Gson().toJson(types);
        }
        SharedPrefsUtil.putString(preferences, "customer_types", json);
    }

    /**
     * Always returns a new mutable list. A missing value, JSON that does not parse, or a null
     * parse result all give an empty list.
     */
    private List<CustomerType> readTypes() {
        List<CustomerType> types = new ArrayList<>();
        List<CustomerType> cachedTypes;
        String json = SharedPrefsUtil.getString(preferences, "customer_types");
        try {
            cachedTypes = new Gson().fromJson(json, new TypeToken<List<CustomerType>>() {
            }.getType());
        } catch (Exception e) {
            cachedTypes = null;
            e.printStackTrace();
        }
        if (cachedTypes != null) {
            types.addAll(cachedTypes);
        }
        return types;
    }
}
