/*
 * Reads and writes FriendSettings rows through ImDb.get for the given context, which defaults to
 * AppConfig's context. Every method catches DbException, logs it under the FriendSettingsDao tag
 * and returns normally. Callers therefore cannot tell a failed save or clear from a successful
 * one, or a failed load from an empty table.
 */
package com.talnodex.messaging.dao;

import android.content.Context;

import com.lidroid.xutils.exception.DbException;
import com.talnodex.config.AppConfig;
import com.talnodex.im.model.dao.FriendSettings;
import com.talnodex.im.model.dao.ImDb;
import com.talnodex.log.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单聊设置（置顶、免打扰）在IM数据库中的读写，每个同事一条
 */
public class FriendSettingsDao {

    private static final String TAG = "FriendSettingsDao";

    private final Context context;

    public FriendSettingsDao() {
        this(AppConfig.getContext());
    }

    public FriendSettingsDao(Context context) {
        this.context = context;
    }

    /**
     * 同事loginId到设置；读库失败时为空表
     */
    public Map<String, FriendSettings> loadAll() {
        Map<String, FriendSettings> map = new HashMap<>();
        try {
            List<FriendSettings> list = ImDb.get(context).findAll(FriendSettings.class);
            // A null result is treated like an empty table.
            if (list != null) {
                for (FriendSettings settings : list) {
                    // Keyed by loginId; if two rows share a loginId, the later one in the list
                    // wins.
                    map.put(settings.getLoginId(), settings);
                }
            }
        } catch (DbException e) {
            Logger.error(TAG, "loadAll: " + e.getMessage());
        }
        return map;
    }

    /**
     * 按loginId保存，已有的覆盖
     */
    public void save(FriendSettings settings) {
        try {
            ImDb.get(context).saveOrUpdate(settings);
        } catch (DbException e) {
            Logger.error(TAG, "save: " + e.getMessage());
        }
    }

    /**
     * 删除全部单聊设置
     */
    public void clear() {
        try {
            ImDb.get(context).deleteAll(FriendSettings.class);
        } catch (DbException e) {
            Logger.error(TAG, "clear: " + e.getMessage());
        }
    }
}
