/*
 * Stores the whole list of duang records as one DataCache entry, matching records by duangCode.
 * Every write reads the full list, changes it in memory and writes the full list back.
 */
package com.talnodex.db.dao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.data.cache.DataCache;
import com.talnodex.db.entity.Duang;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前用户本地保存的必达，以 duangCode 区分。调用方在 DuangStateManager.LOCK 下读写。
 */
public class DuangDao {
    private static final String KEY = "duang_list";

    /**
     * 全部本地必达，没有时为空列表
     */
    public List<Duang> queryAll() {
        String json = DataCache.getInstance().get(KEY);
        List<Duang> list = null;
        if (json != null) {
            try {
                list = new Gson().fromJson(json, new TypeToken<List<Duang>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A missing entry and a parse failure both yield a new empty list rather than null.
        return list == null ? new ArrayList<Duang>() : list;
    }

    /**
     * 没有时为 null
     */
    public Duang queryByCode(String duangCode) {
        for (Duang duang : queryAll()) {
            // A null code never matches, so queryByCode(null) returns null. When codes repeat, the
            // first match in list order wins.
            if (duangCode != null && duangCode.equals(duang.getDuangCode())) {
                return duang;
            }
        }
        return null;
    }

    public Object findByCode(String duangCode) {
        return queryByCode(duangCode);
    }

    /**
     * 已有同一 duangCode 的记录时替换它
     */
    public void insert(Duang duang) {
        List<Duang> list = queryAll();
        // A duang with a null duangCode gets index -1 and is appended, so each insert of such a
        // record adds a new entry.
        int index = indexOf(list, duang.getDuangCode());
        if (index >= 0) {
            list.set(index, duang);
        } else {
            list.add(duang);
        }
        DataCache.getInstance().put(KEY, list);
    }

    /**
     * 没有同一 duangCode 的记录时不做任何事
     */
    public void update(Duang duang) {
        List<Duang> list = queryAll();
        int index = indexOf(list, duang.getDuangCode());
        if (index >= 0) {
            // Only the first matching entry is replaced, and the list is written back only when a
            // match exists.
            list.set(index, duang);
            DataCache.getInstance().put(KEY, list);
        }
    }

    private static int indexOf(List<Duang> list, String duangCode) {
        for (int i = 0; i < list.size(); i++) {
            if (duangCode != null && duangCode.equals(list.get(i).getDuangCode())) {
                return i;
            }
        }
        return -1;
    }
}
