/*
 * Keeps the current user's handled join applications as one JSON list under a single DataCache
 * key, newest first.
 */
package com.talnodex.db.dao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.data.cache.DataCache;
import com.talnodex.user.data.entity.JoinApplyEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前用户本地保存的已处理加入申请，新的在前
 */
public class ApplyDao {
    private static final String KEY = "join_apply_done";

    /**
     * 没有时为空列表
     */
    public List<JoinApplyEntity> loadAll() {
        String json = DataCache.getInstance().get(KEY);
        List<JoinApplyEntity> list = null;
        if (json != null) {
            try {
                list = new Gson().fromJson(json, new TypeToken<List<JoinApplyEntity>>() {
                }.getType());
            } catch (Exception e) {
                // Unparseable JSON is logged and treated as no records.
                e.printStackTrace();
            }
        }
        return list == null ? new ArrayList<JoinApplyEntity>() : list;
    }

    /**
     * 以 list 替换全部已保存的记录
     */
    public void saveAll(List<JoinApplyEntity> list) {
        DataCache.getInstance().put(KEY, list);
    }

    /**
     * 加在最前面；同一手机号的旧记录被替换
     */
    public void save(JoinApplyEntity entity) {
        List<JoinApplyEntity> list = loadAll();
        // Walks backwards so that removing an entry does not shift the ones still to be checked;
        // for example, phones [p1, p2, p1] with a new p1 leave [new, p2].
        for (int i = list.size() - 1; i >= 0; i--) {
            String phone = list.get(i).telPhone;
            // An entity with a null phone replaces nothing and is simply added.
            if (phone != null && phone.equals(entity.telPhone)) {
                list.remove(i);
            }
        }
        list.add(0, entity);
        DataCache.getInstance().put(KEY, list);
    }
}
