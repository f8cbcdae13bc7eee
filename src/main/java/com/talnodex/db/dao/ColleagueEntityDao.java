/*
 * Maps ColleagueEntity objects to rows of the COLLEAGUE table for greenDAO, keyed by a Long ID
 * that SQLite assigns when the ID is null on insert. Each Properties ordinal gives the column's
 * position in createTable and its cursor offset in readEntity; plus one, it gives the bind index
 * in bindValues. The name, phone and type columns may be NULL, and the key is written back into
 * the entity after insert.
 */
package com.talnodex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talnodex.db.entity.ColleagueEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "COLLEAGUE".
 */
public class ColleagueEntityDao extends AbstractDao<ColleagueEntity, Long> {

    public static final String TABLENAME = "COLLEAGUE";

    /**
     * Properties of entity ColleagueEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Declared Long so that a new entity can carry a null id before insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property TelPhone = new Property(2, String.class, "telPhone", false, "TEL_PHONE");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
    }

    public ColleagueEntityDao(DaoConfig config) {
        super(config);
    }

    public ColleagueEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY makes ID the SQLite rowid, and AUTOINCREMENT keeps SQLite from
        // reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"COLLEAGUE\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT," + //
                "\"NAME\" TEXT," + //
                "\"TEL_PHONE\" TEXT," + //
                "\"TYPE\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLLEAGUE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ColleagueEntity entity) {
        // Clearing first makes every skipped parameter NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // When id is null, nothing is bound, so on insert SQLite picks the next id; an id that
            // is set is written as given.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String telPhone = entity.getTelPhone();
        if (telPhone != null) {
            stmt.bindString(3, telPhone);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Null only when the ID column itself is NULL at this offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ColleagueEntity readEntity(Cursor cursor, int offset) {
        ColleagueEntity entity = new ColleagueEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ColleagueEntity entity, int offset) {
        // Columns are read at offset plus ordinal, and each is checked with isNull so that NULL
        // stays null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTelPhone(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(ColleagueEntity entity, long rowId) {
        // Writes the new rowid back into the entity; for example, a colleague inserted with a null
        // id that gets row 7 now has id 7, so later updates and deletes find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ColleagueEntity entity) {
        // Null for a null entity or for one not yet inserted.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the three-argument readEntity refill an existing ColleagueEntity in
        // place.
        return true;
    }

}
