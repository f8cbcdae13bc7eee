/*
 * Wraps one SQLiteDatabase per database file name behind a static map of instances, each opened
 * through TalnodexDatabaseHelper at version 607. getInstance and getInstanceByName create an
 * operator on first use. The constructor seeds the tsclient_records table through initRecords
 * unless the file is the area database. The public query and write wrappers call reopenIfClosed
 * before touching the handle, and applyBatch runs a nested map of inserts, updates and deletes
 * inside one transaction, serialized by a semaphore. closeDb2 drops the main database's operator
 * so the next getInstance builds a fresh one.
 */
package com.talnodex.util.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.Semaphore;

public class DbOperator {
    /**
     * Supplies the handle at construction and again whenever reopenIfClosed finds it closed;
     * closeDb2 closes it for the main database.
     */
    private TalnodexDatabaseHelper dbHelper;

    /**
     * Every method treats a null handle as no database and does nothing, returning null or 0 where
     * a value is expected.
     */
    private SQLiteDatabase database;

    private String dbName;

    /**
     * Single permit taken only by applyBatch, so two batches never run their transactions at once,
     * while the other methods go straight to the database.
     */
    private Semaphore writeLock = new Semaphore(1);

    /**
     * Keyed by file name and shared by getInstance and getInstanceByName, so getInstanceByName
     * with the main name returns the same operator as getInstance.
     */
    private static Map<String, DbOperator> instances = new HashMap<String, DbOperator>();

    /**
     * Opening and seeding happen eagerly here, inside the class lock held by the static factory
     * that calls it, so the first factory call for a file pays for both.
     */
    private DbOperator(Context ctx, String dbFileName, int version) {
        // dbHelper最新版本的数据库的版本号为607
        dbHelper = new TalnodexDatabaseHelper(ctx, dbFileName, null, version);
        database = dbHelper.getWritableDatabase();
        this.dbName = dbFileName;
        // The area database is not seeded on creation; every other file gets initRecords.
        if(dbName.equals(SOSApplication.getInstance().areaTableNameString)){
        }else{
            initRecords();
        }
    }

    /**
     * 获得dbOperator(如果不存在的话则会创建一个数据库)
     */
    public synchronized static DbOperator getInstance(Context ctx) {
        String dbFileName;

        dbFileName = AppConfig.getMainDbName();
        // The file name is read from AppConfig on each call, so if it changes, a new operator is
        // built for the new file while the old one stays in the map.
        DbOperator instance = instances.get(dbFileName);
        if (null == instance) {
            instance = new DbOperator(ctx, dbFileName, 607);
            instances.put(dbFileName, instance);
        }
        return instance;
    }

    /**
     * Uses the same version 607 as the main database and seeds records unless the name is the area
     * database.
     */
    public synchronized static DbOperator getInstanceByName(Context ctx, String dbFileName){
        DbOperator instance = instances.get(dbFileName);
        if(null == instance){
            instance = new DbOperator(ctx,dbFileName,607);
            instances.put(dbFileName,instance);
        }

        return instance;
    }

    /**
     * Removes the main database's map entry and closes its helper; the next getInstance builds a
     * new operator and reopens through a new helper.
     */
    public static synchronized void closeDb2(Context ctx) {
        // Static synchronized like the factories, so no getInstance call can run between the
        // removal from the map and the close.
        Logger.info("DbOperator", "closeDb(Context context)");
        String dbFileName;
        dbFileName = AppConfig.getMainDbName();
        if (instances.containsKey(dbFileName)) {
            DbOperator old = instances.remove(dbFileName);
            if (null != old && null != old.dbHelper) {
                old.dbHelper.close();
            }
        }
    }

    /**
     * Seeds the sync bookkeeping only when tsclient_records has no rows, so even a single existing
     * row leaves the table untouched. The execute calls take the instance monitor this method
     * already holds, which the same thread may re-enter.
     */
    public synchronized void initRecords() {
        if (null != database) {
            // 从tsclient_records表中取出sync history info
            Cursor cursor = rawQuery("select * from tsclient_records");
            // 如果不存在history
            if (cursor.getCount() == 0) {
                // Each row names a table and a type string, with an empty lastupdatetime and a
                // flag. Ids run 1 to 28 without 4, giving 27 rows, and only ids 1, 2, 3, 5, 6 and
                // 8 have flag '1'.
                String sqlString1 = "insert into tsclient_records "
                        + "(id,tablename,type,lastupdatetime,flag) values " + "(1,'v30_md_customer','"
                        + "m60SyncCustomer" + "','','1')";

                String sqlString2 = "insert into tsclient_records "
                        + "(id,tablename,type,lastupdatetime,flag) values " + "(2,'v30_md_ent_dictionary','"
                        + "dictionary" + "','','1')";
                String sqlString3 = "insert into tsclient_records "
                        + "(id,tablename,type,lastupdatetime,flag) values " + "(3,'t_layers','"
                        + "layersInfo" + "','','1')";
                String sqlString5 = "insert into tsclient_records "
                        + "(id,tablename,type,lastupdatetime,flag) values " + "(5,'v40_customer_top','"
                        + "syncCustomeTopRef" + "','','1')";
                String sqlString6 = "insert into tsclient_records "
                        + "(id,tablename,type,lastupdatetime,flag) values " + "(6,'v40_customer_follow','"
                        + "syncCustomeFollowRef" + "','','1')";
                String sqlString7 = "insert into tsclient_records "
                        + "(id,tablename,type,lastupdatetime,flag) values " + "(7,'v40_customer_info','"
                        + "m60SyncCustomerLatestDynamicInfo" + "','','0')";
                String sqlString8 = "insert into tsclient_records "
                        + "(id,tablename,type,lastupdatetime,flag) values " + "(8,'v30_ref_customer_employee','"
                        + "v43SyncEmplCustomRef" + "','','1')";
                String sqlString9 = "insert into tsclient_records "
                        + "(id,tablename,type,lastupdatetime,flag) values " + "(9,'sosgps_notice_tb','"
                        + "noticeTitle" + "','','0')";
                String sqlString10 = "insert into tsclient_records "
                        + "(id,tablename,type,lastupdatetime,flag) values " + "(10,'v40_accompany_org','"
                        + "syncSuperOrgsInfo" + "','','0')";
                String sqlString11 = "insert into tsclient_records "
                        + "(id,tablename,type,lastupdatetime,flag) values " + "(11,'v30_md_supplies','"
                        + "supliesV302" + "','','0')";
                String sqlString12 = "insert into tsclient_records "
                        + "(id,tablename,type,lastupdatetime,flag) values " + "(12,'v30_md_deliveryman','"
                        + "deliveryManV302" + "','','0')";
                String sqlString13 = "insert into tsclient_records "
                        + "(id,tablename,type,lastupdatetime,flag) values " + "(13,'sosgps_report_location_tb','"
                        + "v40ReportLocation" + "','','0')";
                String sqlString14 = "insert into tsclient_records "
                        + "(id,tablename,type,lastupdatetime,flag) values " + "(14,'sosgps_report_trajectory_tb','"
                        + "reportTrajectoryNew" + "','','0')";
                String sqlString15 = "insert into tsclient_records "
                        + "(id,tablename,type,lastupdatetime,flag) values " + "(15,'sosgps_today_point_tb','"
                        + "locationToday" + "','','0')";
                String sqlString16 = "insert into tsclient_records "
                        + "(id,tablename,type,lastupdatetime,flag) values " + "(16,'sosgps_week_point_tb','"
                        + "locationWeek" + "','','0')";
                String sqlString17 = "insert into tsclient_records "
                        + "(id,tablename,type,lastupdatetime,flag) values " + "(17,'sosgps_month_point_tb','"
                        + "locationMonth" + "','','0')";
                String sqlString18 = "insert into tsclient_records "
                        + "(id,tablename,type,lastupdatetime,flag) values " + "(18,'sosgps_graypoint_sort_tb','"
                        + "greyPointRate" + "','','0')";
                String sqlString19 = "insert into tsclient_records "
                        + "(id,tablename,type,lastupdatetime,flag) values " + "(19,'sosgps_issue_waring_tb','"
                        + "issueNotice" + "','','0')";
                String sqlString20 = "insert into tsclient_records "
                        + "(id,tablename,type,lastupdatetime,flag) values " + "(20,'sosgps_issue_waring_reply_tb','"
                        + "acceptNotice" + "','','0')";
                String sqlString21 = "insert into tsclient_records "
                        + "(id,tablename,type,lastupdatetime,flag) values " + "(21,'sosgps_today_visit_tb','"
                        + "visitYesterday" + "','','0')";
                String sqlString22 = "insert into tsclient_records "
                        + "(id,tablename,type,lastupdatetime,flag) values " + "(22,'sosgps_week_visit_tb','"
                        + "visitWeek" + "','','0')";
                String sqlString23 = "insert into tsclient_records "
                        + "(id,tablename,type,lastupdatetime,flag) values " + "(23,'sosgps_month_visit_tb','"
                        + "visitMonth" + "','','0')";
                String sqlString24 = "insert into tsclient_records "
                        + "(id,tablename,type,lastupdatetime,flag) values " + "(24,'sosgps_visit_sort_tb','"
                        + "visitRate" + "','','0')";
                String sqlString25 = "insert into tsclient_records "
                        + "(id,tablename,type,lastupdatetime,flag) values " + "(25,'hecom_self_info','"
                        + "syncEmplInfo" + "','','0')";
                String sqlString26 = "insert into tsclient_records "
                        + "(id,tablename,type,lastupdatetime,flag) values " + "(26,'v40_visit_average','"
                        + "visitAverageV40" + "','','0')";
                String sqlString27 = "insert into tsclient_records "
                        + "(id,tablename,type,lastupdatetime,flag) values " + "(27,'v40_customer_report','"
                        + "v40CustRptService" + "','','0')";
                String sqlString28 = "insert into tsclient_records "
                        + "(id,tablename,type,lastupdatetime,flag) values " + "(28,'v40_report_customer_increase','"
                        + "V40CustRptMonthIncrseaseService" + "','','0')";

                // Each statement runs on its own with no transaction around them, so rows inserted
                // before a statement that throws remain, and the table is no longer empty on the
                // next call.
                this.execute(sqlString1);
                this.execute(sqlString2);
                this.execute(sqlString3);
                this.execute(sqlString5);
                this.execute(sqlString6);
                this.execute(sqlString7);
                this.execute(sqlString8);
                this.execute(sqlString9);
                this.execute(sqlString10);
                this.execute(sqlString11);
                this.execute(sqlString12);
                this.execute(sqlString13);
                this.execute(sqlString14);
                this.execute(sqlString15);
                this.execute(sqlString16);
                this.execute(sqlString17);
                this.execute(sqlString18);
                this.execute(sqlString19);
                this.execute(sqlString20);
                this.execute(sqlString21);
                this.execute(sqlString22);
                this.execute(sqlString23);
                this.execute(sqlString24);
                this.execute(sqlString25);
                this.execute(sqlString26);
                this.execute(sqlString27);
                this.execute(sqlString28);
            }
            // Closed here only after the emptiness check and the inserts are done.
            cursor.close();
        }
    }

    /**
     * Holds the instance monitor, so it cannot interleave with initRecords or reopenIfClosed on
     * the same operator; applyBatch does not take this monitor.
     */
    public synchronized void execute(String sql) {
        if (null != database) {
            reopenIfClosed();
            database.execSQL(sql);
        }
    }

    /**
     * Expects table name mapped to operation key mapped to rows. Example: {"orders": {"1": [a, b],
     * "3": [c]}} inserts a and b into orders and deletes the row whose id equals c's id. Keys
     * other than "1", "2" and "3" are skipped. Iteration follows HashMap order, so the order of
     * tables, and of operations within a table, is not fixed.
     */
    public void applyBatch(Map<String, HashMap<String, ArrayList<ContentValues>>> datas) {
        if (null != database) {
            reopenIfClosed();
            try {
                // Acquired before the transaction begins and released after it ends, so a second
                // batch waits here rather than inside SQLite.
                writeLock.acquire();
                database.beginTransaction();
                // After each table, yieldIfContendedSafely lets a waiting thread in by ending the
                // transaction with the work so far treated as successful and starting a new one. A
                // later failure then rolls back only the tables applied after the last yield.
                for (Iterator<Entry<String, HashMap<String, ArrayList<ContentValues>>>> tableIt = datas.entrySet().iterator(); tableIt.hasNext(); ) {
                    Entry<String, HashMap<String, ArrayList<ContentValues>>> table = tableIt.next();
                    String tableName = table.getKey();
                    HashMap<String, ArrayList<ContentValues>> ops = table.getValue();

                    for (Iterator<String> opKeyIt = ops.keySet().iterator(); opKeyIt.hasNext(); ) {
                        String opKey = opKeyIt.next();
                        if (opKey.equals("1")) { // insert
                            insertRows(tableName, ops.get(opKey));
                        } else if (opKey.equals("2")) { // update
                            updateRows(tableName, ops.get(opKey));
                        } else if (opKey.equals("3")) { // delete
                            deleteRows(tableName, ops.get(opKey));
                        }
                    }
                    // 如果此时有更新操作需要执行 并不阻塞
                    database.yieldIfContendedSafely();
                }
                // 只有设置标记，否则对应的异常捕捉不到就退出事务
                database.setTransactionSuccessful();
            } catch (Exception e) {
                // The exception is passed on, so the caller learns that the batch failed.
                Logger.error("DbQperator", "sql excption");
                // Any exception from the loop skips setTransactionSuccessful, so the finally block
                // rolls back the open transaction.
                throw new RuntimeException(e);
            } finally {
                // Commits when the success mark was set and rolls back otherwise; this runs before
                // the permit is released so the next batch starts after this transaction has
                // finished.
                database.endTransaction();
                writeLock.release();
            }
        }
    }

    /**
     * Return values are ignored; SQLiteDatabase.insert reports a failed row as -1 rather than
     * throwing, so such a row does not abort the batch.
     */
    private void insertRows(String tableName, ArrayList<ContentValues> values) {
        if (null != database) {
            for (int i = 0; i < values.size(); i++) {
                database.insert(tableName, null, values.get(i));
            }
        }
    }

    /**
     * Matches rows by the id value inside each ContentValues; since the whole ContentValues is
     * written, the id column is set to that same value.
     */
    private void updateRows(String tableName, ArrayList<ContentValues> values) {
        if (null != database) {
            for (int i = 0; i < values.size(); i++) {
                database.update(tableName, values.get(i), "id=?",
                        new String[]{values.get(i).getAsString("id")});
            }
        }
    }

    /**
     * Only the id value of each ContentValues is used; any other columns in it are ignored.
     */
    private void deleteRows(String tableName, ArrayList<ContentValues> values) {
        if (null != database) {
            for (int i = 0; i < values.size(); i++) {
                database.delete(tableName, "id=?", new String[]{values.get(i).getAsString("id")});

            }
        }
    }

    /**
     * The cursor belongs to the caller, who must close it; the result is null only when the
     * operator has no database handle.
     */
    public Cursor rawQuery(String sql) {
        if (null != database) {
            reopenIfClosed();
            return database.rawQuery(sql, null);
        }
        return null;
    }

    /**
     * Same contract as rawQuery, built from SQLiteDatabase.query's parts instead of raw SQL.
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        if (null != database) {
            reopenIfClosed();
            return database.query(table, columns, selection, selectionArgs, groupBy,
                    having, orderBy);
        }
        return null;
    }

    public Cursor rawQueryWithArgs(String sql, String[] args) {
        if (null != database) {
            reopenIfClosed();
            return database.rawQuery(sql, args);
        }
        return null;
    }

    /**
     * Returns the affected row count, or 0 without a handle.
     */
    public int update(String table, ContentValues values, String whereClause,
                      String[] whereArgs) {
        if (null != database) {
            reopenIfClosed();
            return database.update(table, values, whereClause, whereArgs);
        }
        return 0;
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or 0 when there is no handle.
     */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        if (null != database) {
            reopenIfClosed();
            return database.insert(table, nullColumnHack, values);
        }
        return 0;
    }

    /**
     * Returns the deleted row count, or 0 without a handle.
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        if (null != database) {
            reopenIfClosed();
            return database.delete(table, whereClause, whereArgs);
        }
        return 0;
    }

    /**
     * Synchronized so two threads finding the handle closed do not both replace it; only a closed
     * handle is swapped, never a null one.
     */
    public synchronized void reopenIfClosed() {
        if (null != database && !database.isOpen()) {
            database = dbHelper.getWritableDatabase();
        }
    }

    /**
     * Prints the operator as its database file name.
     */
    public String toString() {
        return dbName;
    }

}
