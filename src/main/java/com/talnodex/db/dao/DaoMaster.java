/*
 * Builds and drops the SQLite schema for the greenDAO entities and hands out sessions. The
 * constructor registers each DAO class so that its config lands in daoConfigMap, and newSession
 * passes that map to DaoSession, which needs an entry for every DAO it builds. The nested helpers
 * tie table creation to SQLiteOpenHelper, which calls onCreate for a new database and onUpgrade
 * when SCHEMA_VERSION is above the stored version.
 */
package com.talnodex.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both SQLiteOpenHelper and AbstractDaoMaster. Raising it makes an existing database
     * go through onUpgrade the next time it is opened.
     */
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // This list, the one in dropAllTables and the constructor's registrations must name the
        // same DAOs, or a registered DAO would have no table.
        CardDao.createTable(db, ifNotExists);
        EmployeeDao.createTable(db, ifNotExists);
        DepartmentDao.createTable(db, ifNotExists);
        TemplateDao.createTable(db, ifNotExists);
        TemplateDetailDao.createTable(db, ifNotExists);
        ScheduleDraftDao.createTable(db, ifNotExists);
        SyncRecordDao.createTable(db, ifNotExists);
        ColleagueEntityDao.createTable(db, ifNotExists);
        LocationGroupDao.createTable(db, ifNotExists);
        FenceDao.createTable(db, ifNotExists);
        NoticeDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        CardDao.dropTable(db, ifExists);
        EmployeeDao.dropTable(db, ifExists);
        DepartmentDao.dropTable(db, ifExists);
        TemplateDao.dropTable(db, ifExists);
        TemplateDetailDao.dropTable(db, ifExists);
        ScheduleDraftDao.dropTable(db, ifExists);
        SyncRecordDao.dropTable(db, ifExists);
        ColleagueEntityDao.dropTable(db, ifExists);
        LocationGroupDao.dropTable(db, ifExists);
        FenceDao.dropTable(db, ifExists);
        NoticeDao.dropTable(db, ifExists);
    }

    /**
     * onUpgrade is left to subclasses, since SQLiteOpenHelper declares it abstract.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // ifNotExists is false because onCreate only runs when the database is first created.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every table is dropped, so all stored rows are lost, and then recreated empty at the
            // new version. ifExists is true so a table that the old version never had does not
            // make the drop fail.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(CardDao.class);
        registerDaoClass(EmployeeDao.class);
        registerDaoClass(DepartmentDao.class);
        registerDaoClass(TemplateDao.class);
        registerDaoClass(TemplateDetailDao.class);
        registerDaoClass(ScheduleDraftDao.class);
        registerDaoClass(SyncRecordDao.class);
        registerDaoClass(ColleagueEntityDao.class);
        registerDaoClass(LocationGroupDao.class);
        registerDaoClass(FenceDao.class);
        registerDaoClass(NoticeDao.class);
    }

    public DaoSession newSession() {
        // Session scope keeps one cached object per key for the life of the session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
