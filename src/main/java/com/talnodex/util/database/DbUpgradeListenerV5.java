package com.talnodex.util.database;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.DbUtils.DbUpgradeListener;
import com.talnodex.log.Logger;

/**
 * Upgrade of the default and user databases to version 5. xUtils creates missing tables when they
 * are first used, and no column change of version 5 is recorded, so the upgrade is only logged.
 */
class DbUpgradeListenerV5 implements DbUpgradeListener {

    @Override
    public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {
        Logger.info("DaoConfigFactory", "db onUpgrade " + oldVersion + " -> " + newVersion);
    }
}
