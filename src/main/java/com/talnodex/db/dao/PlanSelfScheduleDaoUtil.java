/*
 * Keeps the current user's planned schedules as one list in DataCache under a fixed key, parsed
 * from JSON on each read. Every write loads the whole list, changes it and puts it back.
 */
package com.talnodex.db.dao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.data.cache.DataCache;
import com.talnodex.db.entity.PlanSelfScheduleEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前用户本地保存的"我计划的"日程，主键 scheduleId
 */
public class PlanSelfScheduleDaoUtil {
    private static final String KEY = "plan_self_schedule";

    public List<PlanSelfScheduleEntity> loadAll() {
        String json = DataCache.getInstance().get(KEY);
        List<PlanSelfScheduleEntity> list = null;
        if (json != null) {
            try {
                list = new Gson().fromJson(json, new TypeToken<List<PlanSelfScheduleEntity>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Absent or unparseable data gives an empty list that callers may modify.
        return list == null ? new ArrayList<PlanSelfScheduleEntity>() : list;
    }

    /**
     * 没有时为 null
     */
    public Object findById(String id) {
        for (PlanSelfScheduleEntity entity : loadAll()) {
            if (id != null && id.equals(entity.getScheduleId())) {
                return entity;
            }
        }
        return null;
    }

    /**
     * 替换主键(scheduleId)相同的旧记录
     */
    public void insertOrReplace(PlanSelfScheduleEntity entity) {
        List<PlanSelfScheduleEntity> list = loadAll();
        // Going backwards lets remove(i) drop each match without skipping elements. An entry with
        // a null scheduleId is never replaced.
        for (int i = list.size() - 1; i >= 0; i--) {
            String key = list.get(i).getScheduleId();
            if (key != null && key.equals(entity.getScheduleId())) {
                list.remove(i);
            }
        }
        // The new or replacing record always ends up last in the list.
        list.add(entity);
        DataCache.getInstance().put(KEY, list);
    }

    /**
     * 删除 scheduleId 为 id 的全部记录
     */
    public void deleteById(String id) {
        List<PlanSelfScheduleEntity> list = loadAll();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (id != null && id.equals(list.get(i).getScheduleId())) {
                list.remove(i);
            }
        }
        DataCache.getInstance().put(KEY, list);
    }

    public void deleteAll() {
        // Replaces the stored list with null in one call, rather than removing entries one by one.
        // loadAll reads a null value as an empty list.
        DataCache.getInstance().put(KEY, null);
    }
}
