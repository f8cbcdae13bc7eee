/*
 * Maps LocationGroupEntity objects to the LOCATION_GROUP table through greenDAO's AbstractDao.
 * Each row holds a text group id as primary key plus a name and a config string, all stored as
 * TEXT without conversion. The three column positions in Properties, createTable, bindValues and
 * readEntity line up and have to change together.
 */
package com.talnodex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talnodex.db.entity.LocationGroupEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LOCATION_GROUP".
 */
public class LocationGroupDao extends AbstractDao<LocationGroupEntity, String> {

    public static final String TABLENAME = "LOCATION_GROUP";

    /**
     * Properties of entity LocationGroupEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property GroupId = new Property(0, String.class, "groupId", true, "GROUP_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Config = new Property(2, String.class, "config", false, "CONFIG");
    }

    public LocationGroupDao(DaoConfig config) {
        super(config);
    }

    public LocationGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOCATION_GROUP\" (" + //
                "\"GROUP_ID\" TEXT PRIMARY KEY," + //
                "\"NAME\" TEXT," + //
                "\"CONFIG\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCATION_GROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LocationGroupEntity entity) {
        // The statement is reused across rows, so old bindings are cleared first. A null field
        // below is then left unbound and stored as NULL.
        stmt.clearBindings();

        String groupId = entity.getGroupId();
        if (groupId != null) {
            // Bind indexes start at 1 while the cursor offsets in readEntity start at 0. So
            // GROUP_ID is index 1 here and offset + 0 there.
            stmt.bindString(1, groupId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String config = entity.getConfig();
        if (config != null) {
            stmt.bindString(3, config);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The offset marks where this entity's columns begin in the cursor, so the same reader
        // works when they are not the first columns.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public LocationGroupEntity readEntity(Cursor cursor, int offset) {
        LocationGroupEntity entity = new LocationGroupEntity();
        // Delegates to the filling overload, so creating an entity and refreshing an existing one
        // share a single column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LocationGroupEntity entity, int offset) {
        entity.setGroupId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setConfig(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected String updateKeyAfterInsert(LocationGroupEntity entity, long rowId) {
        // The key is the group id already set on the entity; the SQLite row id is not used.
        return entity.getGroupId();
    }

    @Override
    public String getKey(LocationGroupEntity entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getGroupId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
