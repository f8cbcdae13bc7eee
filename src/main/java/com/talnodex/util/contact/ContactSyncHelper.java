/*
 * Starts the colleague and department sync through the shared SingletonSyncHandler, and on logout
 * writes null over the stored employee sync time.
 */
package com.talnodex.util.contact;

import com.talnodex.application.SOSApplication;
import com.talnodex.im.utils.PrefUtils;
import com.talnodex.sync.model.SingletonSyncHandler;

/**
 * 通讯录（同事、部门）同步
 */
public class ContactSyncHelper {

    private static final String KEY_SYNC_TIME = "sync_employee_time";

    /**
     * 同步同事和部门
     */
    public static void syncContacts() {
        SingletonSyncHandler.getInstance().startSync();
    }

    /**
     * 退出登录时清除同步时间，下次登录重新同步
     */
    public static void clear() {
        PrefUtils.put(SOSApplication.getAppContext(), KEY_SYNC_TIME, null);
    }
}
