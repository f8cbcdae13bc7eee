/*
 * Single access point to the IM database. Each call gets the DbUtils handle configured for the IM
 * database name, always through the application context.
 */
package com.talnodex.im.model.dao;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.talnodex.config.AppConfig;
import com.talnodex.util.database.DaoConfigFactory;

/**
 * IM数据库（AppConfig.getImDbName）
 */
public final class ImDb {

    private ImDb() {
    }

    public static DbUtils get(Context context) {
        return DbUtils.create(DaoConfigFactory.getConfig(context.getApplicationContext(), AppConfig.getImDbName()));
    }
}
