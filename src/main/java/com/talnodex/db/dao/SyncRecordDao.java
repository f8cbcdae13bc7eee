/*
 * Maps SyncRecord objects to the two-column SYNC_RECORD table through greenDAO's AbstractDao,
 * storing one LASTUPDATETIME text per TABLENAME text key. bindValues and readEntity follow the
 * column order of Properties and the CREATE TABLE statement. Because the key is a string supplied
 * by the caller, an insert leaves the entity's key unchanged.
 */
package com.talnodex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talnodex.db.entity.SyncRecord;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SYNC_RECORD".
 */
public class SyncRecordDao extends AbstractDao<SyncRecord, String> {

    public static final String TABLENAME = "SYNC_RECORD";

    /**
     * Properties of entity SyncRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key: read at cursor offset + 0 and bound at index 1.
         */
        public final static Property Tablename = new Property(0, String.class, "tablename", true, "TABLENAME");
        public final static Property Lastupdatetime = new Property(1, String.class, "lastupdatetime", false, "LASTUPDATETIME");
    }

    public SyncRecordDao(DaoConfig config) {
        super(config);
    }

    public SyncRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // TABLENAME is a TEXT primary key, so it is not an alias for the row id; SQLite also
        // accepts NULL in such a key, which is how a null tablename is stored.
        db.execSQL("CREATE TABLE " + constraint + "\"SYNC_RECORD\" (" + //
                "\"TABLENAME\" TEXT PRIMARY KEY," + //
                "\"LASTUPDATETIME\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYNC_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SyncRecord entity) {
        // Clearing resets both parameters to NULL before the non-null fields are bound.
        stmt.clearBindings();

        String tablename = entity.getTablename();
        if (tablename != null) {
            stmt.bindString(1, tablename);
        }

        String lastupdatetime = entity.getLastupdatetime();
        if (lastupdatetime != null) {
            stmt.bindString(2, lastupdatetime);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the string key at offset; a NULL column becomes null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public SyncRecord readEntity(Cursor cursor, int offset) {
        SyncRecord entity = new SyncRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SyncRecord entity, int offset) {
        entity.setTablename(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLastupdatetime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected String updateKeyAfterInsert(SyncRecord entity, long rowId) {
        // The SQLite row id is ignored because the key is the tablename string already held by the
        // entity.
        return entity.getTablename();
    }

    @Override
    public String getKey(SyncRecord entity) {
        if (entity != null) {
            // A null entity gives a null key.
            return entity.getTablename();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
