/*
 * Process-wide, lazily created access point for the NPS survey list and its entrance flag. List
 * requests are delegated to an NpsRemoteRepository created with the instance. Whether the entrance
 * is shown is kept in shared preferences under show_nps_entrance.
 */
package com.talnodex.nps;

import com.talnodex.nps.data.NpsRemoteRepository;
import com.talnodex.nps.entity.ActivityEntity;
import com.talnodex.util.PreferenceHelper;

import io.reactivex.Single;

import java.util.List;

/**
 * Nps问卷管理类
 */
public class NpsManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile NpsManager instance;

    private NpsRemoteRepository repository;

    private NpsManager() {
        repository = new NpsRemoteRepository();
    }

    public static NpsManager getInstance() {
        if (null == instance) {
            synchronized (NpsManager.class) {
                if (null == instance) {
                    instance = new NpsManager();
                }
            }
        }
        return instance;
    }

    /**
     * 加载可填写的问卷列表
     */
    public Single<List<ActivityEntity>> loadNpsList() {
        return repository.fetchNpsList();
    }

    /**
     * 可填写的问卷(个人中心的活动入口)
     */
    public Single<List<ActivityEntity>> getAuthStates() {
        // Returns the same request as loadNpsList, and each subscription triggers its own fetch.
        return loadNpsList();
    }

    public boolean isEnabled() {
        return isNpsEntranceShown();
    }

    /**
     * 判断NPS首页入口是否可显示
     */
    public boolean isNpsEntranceShown() {
        // Defaults to true, so the entrance shows until false has been stored.
        return PreferenceHelper.getPreferences().getBoolean("show_nps_entrance", true);
    }

    /**
     * 设置NPS首页入口是否可显示
     */
    public void setNpsEntranceShown(boolean shown) {
        // apply makes the new value visible to later reads at once and writes it to disk in the
        // background.
        PreferenceHelper.getPreferences().edit().putBoolean("show_nps_entrance", shown).apply();
    }
}
