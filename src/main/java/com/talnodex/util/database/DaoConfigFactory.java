/*
 * Builds xUtils DaoConfig objects for named databases and keeps one per name. getConfig is the
 * entry point: it replaces a null name with the default database name and returns the cached
 * config if there is one. Otherwise it asks createConfig to choose a schema version and upgrade
 * listener by comparing the name with the names from AppConfig. The cache is a static map shared
 * by all callers, so the Context of the first call for a name is the one passed to that name's
 * DaoConfig.
 */
package com.talnodex.util.database;

import android.content.Context;

import com.talnodex.config.AppConfig;
import com.talnodex.log.Logger;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.DbUtils.DaoConfig;
import com.lidroid.xutils.DbUtils.DbUpgradeListener;
import com.lidroid.xutils.exception.DbException;

import java.util.HashMap;
import java.util.Map;

public class DaoConfigFactory {
    /**
     * Keyed by database name after null has been replaced by the default name; nothing in this
     * class removes entries.
     */
    private static Map<String, DaoConfig> configCache = new HashMap<String, DaoConfig>();

    /**
     * The name must be non-null because it is compared with equals. Versions are 4 for the offline
     * HTTP database and 5 for the default and user databases. The IM database gets 9, and any
     * other name gets 2 with a listener that does nothing.
     */
    public static DaoConfig createConfig(Context context, String dbName) {
        DaoConfig config = new DaoConfig(context);
        if (dbName.equals(AppConfig.getHttpOfflineDbName())) {
            config.setDbName(dbName);
            config.setDbVersion(4);
            config.setDbUpgradeListener(new HttpOfflineDbUpgradeListener());
        } else if (dbName.equals(AppConfig.getDefaultDbName()) || dbName.equals(AppConfig.getUserDbName())) {
            config.setDbName(dbName);
            config.setDbVersion(5);
            config.setDbUpgradeListener(new DbUpgradeListenerV5());
        } else if(dbName.equals(AppConfig.getImDbName())) {
            config.setDbName(dbName);
            config.setDbVersion(9);
            config.setDbUpgradeListener(new ImDbUpgradeListener());
        } else {
            config.setDbName(dbName);
            config.setDbVersion(2);
            config.setDbUpgradeListener(new EmptyDbUpgradeListener());
        }
        return config;
    }

    public static DaoConfig getConfig(Context context, String dbName) {
        if(null == dbName) {
            dbName = AppConfig.getDefaultDbName();
        }
        DaoConfig config;
        if (configCache.containsKey(dbName)) {
            config = configCache.get(dbName);
        } else {
            config = createConfig(context, dbName);
            configCache.put(dbName, config);
        }
        return config;
    }

    private static class HttpOfflineDbUpgradeListener implements DbUpgradeListener {

        @Override
        public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {
            Logger.info("DaoConfigFactory", "HttpOfflineDataDb onUpgrade");
        }
    }

    private static class EmptyDbUpgradeListener implements DbUpgradeListener {

        @Override
        public void onUpgrade(DbUtils arg0, int oldVersion, int newVersion) {

        }

    }


private static class ImDbUpgradeListener implements DbUpgradeListener {

    @Override
    public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
        Logger.info("DaoConfigFactory", "IMDataDb onUpgrade");
        // Each step checks the old version on its own, so an IM database at version 6 gets all
        // three ALTERs while one at version 8 gets only the last. A failing step is logged and the
        // later steps still run.
        if (oldVersion < 7) {
            try {
                db.execNonQuery("alter table com_talnodex_im_dao_IMCustomerSettings add timeUpdateon int");
            } catch (DbException e) {
                Logger.error("DaoConfigFactory", "upgrade im.db to 7 fail: " + android.util.Log.getStackTraceString(e));
            }
        }
        if(oldVersion < 8) {
            try {
                db.execNonQuery("ALTER TABLE im_friend_info ADD stopState text");
            } catch (DbException e) {
                Logger.error("DaoConfigFactory", "upgrade im.db to 8 fail: " + android.util.Log.getStackTraceString(e));
            }
        }

        if(oldVersion < 9) {
            try {
                db.execNonQuery("ALTER TABLE im_group_info ADD code text");
            } catch (DbException e) {
                Logger.error("DaoConfigFactory", "upgrade im.db to 8 fail: " + android.util.Log.getStackTraceString(e));
            }
        }
    }
}
}
