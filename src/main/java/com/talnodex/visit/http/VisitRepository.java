package com.talnodex.visit.http;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.visit.cache.VisitCache;
import com.talnodex.visit.entity.VisitCustomer2;

import java.util.List;

/**
 * 拜访路线的数据: 正在编排的路线客户存在本地缓存。回调在调用线程上
 */
public class VisitRepository {
    private final VisitCache cache = new VisitCache();

    public void loadVisitCustomers(DataCallback<List<VisitCustomer2>> callback) {
        callback.onSuccess(cache.load());
    }

    public void saveVisitCustomers(List<VisitCustomer2> customers, Refreshable refreshable) {
        cache.save(customers);
        if (refreshable != null) {
            refreshable.refresh();
        }
    }

    public void clearCache(Refreshable refreshable) {
        cache.clear();
        if (refreshable != null) {
            refreshable.refresh();
        }
    }
}
