/*
 * Keeps the user's executed-schedule entries as one list in DataCache, read and rewritten whole on
 * every change. insertOrReplace matches on exePrimaryId, while findById and deleteById match on
 * exeScheduleId, so one exeScheduleId can cover several entries.
 */
package com.talnodex.db.dao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.data.cache.DataCache;
import com.talnodex.db.entity.ExecSelfScheduleEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前用户本地保存的"我执行的"日程，主键 exePrimaryId；按 exeScheduleId 查找和删除(同一执行的各日期)
 */
public class ExecSelfScheduleDaoUtil {
    private static final String KEY = "exec_self_schedule";

    public List<ExecSelfScheduleEntity> loadAll() {
        String json = DataCache.getInstance().get(KEY);
        List<ExecSelfScheduleEntity> list = null;
        if (json != null) {
            try {
                list = new Gson().fromJson(json, new TypeToken<List<ExecSelfScheduleEntity>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Missing data and unparsable JSON both give an empty list rather than null.
        return list == null ? new ArrayList<ExecSelfScheduleEntity>() : list;
    }

    /**
     * 没有时为 null
     */
    public Object findById(String id) {
        for (ExecSelfScheduleEntity entity : loadAll()) {
            // Returns the first entry in list order whose exeScheduleId equals id; a null id never
            // matches.
            if (id != null && id.equals(entity.getExeScheduleId())) {
                return entity;
            }
        }
        return null;
    }

    /**
     * 替换主键(exePrimaryId)相同的旧记录
     */
    public void insertOrReplace(ExecSelfScheduleEntity entity) {
        List<ExecSelfScheduleEntity> list = loadAll();
        // Walking from the end means remove(i) only shifts entries already checked. Every entry
        // with the same exePrimaryId is dropped and the new one is appended, so a replaced entry
        // moves to the back.
        for (int i = list.size() - 1; i >= 0; i--) {
            String key = list.get(i).getExePrimaryId();
            if (key != null && key.equals(entity.getExePrimaryId())) {
                list.remove(i);
            }
        }
        list.add(entity);
        DataCache.getInstance().put(KEY, list);
    }

    /**
     * 删除 exeScheduleId 为 id 的全部记录
     */
    public void deleteById(String id) {
        List<ExecSelfScheduleEntity> list = loadAll();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (id != null && id.equals(list.get(i).getExeScheduleId())) {
                list.remove(i);
            }
        }
        DataCache.getInstance().put(KEY, list);
    }

    public void deleteAll() {
        DataCache.getInstance().put(KEY, null);
    }
}
