/*
 * Per-customer conversation settings (pinned, muted, show member names, pin time), stored one row
 * per customer code and cached in a static map. Every public static method is synchronized on the
 * class and loads the cache on first use. Each switch method takes the cached or default settings,
 * changes one field, and then writes to both the cache and the database through save. A customer
 * with no row gets a fresh default object, which is cached only once something is saved.
 */
package com.talnodex.im.model.dao;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.exception.DbException;
import com.talnodex.application.SOSApplication;
import com.talnodex.log.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户会话的设置（置顶、免打扰、显示成员名），按客户编码保存，内存中缓存全部设置
 */
@Table(name = "com_talnodex_im_dao_IMCustomerSettings")
public class IMCustomerSettings {
    private static final String TAG = "IMCustomerSettings";

    /**
     * Cache of all rows keyed by customer code, filled on first use. null means it has not been
     * loaded yet.
     */
    private static Map<String, IMCustomerSettings> settingsMap;

    @Id
    @NoAutoIncrement
    @Column(column = "customer_code")
    private String customerCode;

    @Column(column = "is_top")
    private boolean isTop;

    @Column(column = "is_block_msg")
    private boolean isBlockMsg;

    /**
     * New settings show member names by default.
     */
    @Column(column = "is_show_member_name")
    private boolean isShowMemberName = true;

    /**
     * 置顶状态最后变化的时间
     */
    @Column(column = "timeUpdateon")
    private long timeUpdateon;

    public IMCustomerSettings() {
    }

    /**
     * Builds the default settings for a customer that has no saved row.
     */
    private IMCustomerSettings(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public boolean isTop() {
        return isTop;
    }

    public boolean isBlockMsg() {
        return isBlockMsg;
    }

    public boolean isShowMemberName() {
        return isShowMemberName;
    }

    public long getTimeUpdateon() {
        return timeUpdateon;
    }

    /**
     * 全部客户会话的设置，首次使用时从数据库读取；置为null后下次重新读取
     */
    public static synchronized Map<String, IMCustomerSettings> getSettingsMap() {
        if (settingsMap == null) {
            settingsMap = new HashMap<>();
            try {
                List<IMCustomerSettings> list = ImDb.get(SOSApplication.getAppContext()).findAll(IMCustomerSettings.class);
                if (list != null) {
                    for (IMCustomerSettings settings : list) {
                        settingsMap.put(settings.customerCode, settings);
                    }
                }
            } catch (DbException e) {
                // On a load error, this call gets the partly built map, but the cache is reset to
                // null so the next call tries the database again.
                Logger.error(TAG, "load settings fail: " + e.getMessage());
                Map<String, IMCustomerSettings> empty = settingsMap;
                settingsMap = null;
                return empty;
            }
        }
        return settingsMap;
    }

    /**
     * Replaces the whole cache. Passing null forces a reload from the database on the next access.
     */
    public static synchronized void setSettingsMap(Map<String, IMCustomerSettings> map) {
        settingsMap = map;
    }

    /**
     * 某客户会话的设置，没有保存过时为默认设置
     */
    public static synchronized IMCustomerSettings get(String customerCode) {
        IMCustomerSettings settings = getSettingsMap().get(customerCode);
        // A default object returned here is not put into the cache, so changes to it are kept only
        // if they go through save.
        return settings != null ? settings : new IMCustomerSettings(customerCode);
    }

    /**
     * @param updateTime 是否把置顶时间记为当前时间（同步服务器设置时由服务器给出时间）
     */
    public static synchronized void switchIsTop(String customerCode, boolean isTop, boolean updateTime) {
        // When a cached object exists, it is changed in place before saving.
        IMCustomerSettings settings = get(customerCode);
        settings.isTop = isTop;
        if (updateTime) {
            // With updateTime false, the previous pin time is kept; setTopUpdateon can then store
            // a time given by the server.
            settings.timeUpdateon = System.currentTimeMillis();
        }
        save(settings);
    }

    public static synchronized void switchIsBlockMsg(String customerCode, boolean isBlockMsg) {
        IMCustomerSettings settings = get(customerCode);
        settings.isBlockMsg = isBlockMsg;
        save(settings);
    }

    public static synchronized void switchIsShowMemberName(String customerCode, boolean isShowMemberName) {
        IMCustomerSettings settings = get(customerCode);
        settings.isShowMemberName = isShowMemberName;
        save(settings);
    }

    public static synchronized void setTopUpdateon(String customerCode, long time) {
        IMCustomerSettings settings = get(customerCode);
        settings.timeUpdateon = time;
        save(settings);
    }

    /**
     * Not synchronized itself, but every caller is a synchronized method. The cache is updated
     * first, so a failed database write leaves memory and storage out of step until the cache is
     * reloaded.
     */
    private static void save(IMCustomerSettings settings) {
        getSettingsMap().put(settings.customerCode, settings);
        try {
            ImDb.get(SOSApplication.getAppContext()).saveOrUpdate(settings);
        } catch (DbException e) {
            Logger.error(TAG, "save settings fail: " + e.getMessage());
        }
    }
}
