/*
 * Saves, reads and clears one customer list under a single DataCache key; load returns a list and
 * never null.
 */
package com.talnodex.visit.cache;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.data.cache.DataCache;
import com.talnodex.visit.entity.VisitCustomer2;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在编排的拜访路线的客户, 按顺序保存在当前用户的缓存里
 */
public class VisitCache {
    private static final String KEY = "visit_route_customers";

    public void save(List<VisitCustomer2> customers) {
        DataCache.getInstance().put(KEY, customers == null ? new ArrayList<VisitCustomer2>() : customers);
    }

    /**
     * 没有时为空列表
     */
    public List<VisitCustomer2> load() {
        String json = DataCache.getInstance().get(KEY);
        // The TypeToken keeps the element type, so Gson builds VisitCustomer2 objects rather than
        // maps.
        List<VisitCustomer2> customers = json == null ? null
                : new Gson().<List<VisitCustomer2>>fromJson(json, new TypeToken<List<VisitCustomer2>>() {
                }.getType());
        // Gson returns null for empty or "null" JSON text, and that case also ends here as an
        // empty list.
        return customers == null ? new ArrayList<VisitCustomer2>() : customers;
    }

    public void clear() {
        DataCache.getInstance().put(KEY, null);
    }
}
