/*
 * Keeps DuangSendHistory records in DataCache under one fixed key rather than in SQLite. queryAll
 * parses the cached string with Gson; insert reads that list, drops entries with a matching
 * primary key, appends the new record and puts the whole list back.
 */
package com.talnodex.db.dao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.data.cache.DataCache;
import com.talnodex.db.entity.DuangSendHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前用户的必达发送记录，以 primaryKey(接收人组)区分
 */
public class SendHistoryDao {
    private static final String KEY = "duang_send_history";

    public List<DuangSendHistory> queryAll() {
        String json = DataCache.getInstance().get(KEY);
        List<DuangSendHistory> list = null;
        if (json != null) {
            try {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // DuangSendHistory objects instead of generic maps.
                list = new Gson().fromJson(json, new TypeToken<List<DuangSendHistory>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A missing key or a parse failure both give an empty, modifiable list; the result is
        // never null.
        return list == null ? new ArrayList<DuangSendHistory>() : list;
    }

    /**
     * 同一 primaryKey 的旧记录被替换
     */
    public void insert(DuangSendHistory history) {
        List<DuangSendHistory> list = queryAll();
        // Walking backwards keeps the indexes of unvisited entries stable while entries are
        // removed.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getPrimaryKey() == history.getPrimaryKey()) {
                list.remove(i);
            }
        }
        list.add(history);
        DataCache.getInstance().put(KEY, list);
    }
}
