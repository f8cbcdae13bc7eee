/*
 * Has only static members behind a private constructor; clear deletes every stored single-chat
 * setting through a new FriendSettingsDao.
 */
package com.talnodex.friend.dao;

import com.talnodex.messaging.dao.FriendSettingsDao;

/**
 * 单聊设置的整体操作
 */
public class FriendSettingsManager {

    private FriendSettingsManager() {
    }

    /**
     * 清空本地保存的全部单聊设置（从服务器重新同步前调用）
     */
    public static void clear() {
        new FriendSettingsDao().clear();
    }
}
