/*
 * Holds one sync bookkeeping row that pairs a table name with the server's last update time for
 * that table.
 */
package com.talnodex.db.entity;

/**
 * 本地表的最后同步时间（服务端 lastUpdateTime）
 */
public class SyncRecord {

    private String tablename;
    /**
     * Kept as text; DbHelper stores the decimal form of a long here.
     */
    private String lastupdatetime;

    public SyncRecord() {
    }

    public String getTablename() {
        return tablename;
    }

    public void setTablename(String tablename) {
        this.tablename = tablename;
    }

    public String getLastupdatetime() {
        return lastupdatetime;
    }

    public void setLastupdatetime(String lastupdatetime) {
        this.lastupdatetime = lastupdatetime;
    }

}
