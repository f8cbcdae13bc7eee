/*
 * Runs whole-database operations through the DaoManager singleton: it resets every table, and it
 * records or reads each table's last sync time, keyed by table name.
 */
package com.talnodex.db.helper;

import com.talnodex.db.DaoManager;
import com.talnodex.db.dao.DaoMaster;
import com.talnodex.db.dao.DaoSession;
import com.talnodex.db.entity.SyncRecord;

/**
 * 当前用户数据库的整体操作：清空，以及各表的最后同步时间
 */
public class DbHelper {

    /**
     * 删除并重建全部表
     */
    public void clearDatabase() {
        DaoManager manager = DaoManager.getInstance();
        // The true flag tolerates tables that are already absent; createAllTables then runs with
        // false and creates them all anew, so every table starts empty.
        DaoMaster.dropAllTables(manager.getDatabase(), true);
        DaoMaster.createAllTables(manager.getDatabase(), false);
        ((DaoSession) manager.getCardDao().getSession()).clear();
    }

    public void saveSyncTime(String tableName, long time) {
        SyncRecord record = new SyncRecord();
        record.setTablename(tableName);
        record.setLastupdatetime(String.valueOf(time));
        // Because rows are keyed by table name, saving again for the same table overwrites the
        // earlier time instead of adding a row.
        DaoManager.getInstance().getSyncRecordDao().insertOrReplace(record);
    }

    /**
     * 未同步过时为 null
     */
    public SyncRecord getSyncTime(String tableName) {
        return DaoManager.getInstance().getSyncRecordDao().load(tableName);
    }
}
