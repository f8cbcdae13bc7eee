/*
 * Maps Department objects to the DEPARTMENT table for greenDAO. Properties gives each field its
 * column index and name, createTable and dropTable manage the table, bindValues writes an entity
 * into a prepared statement, and readEntity reads a cursor row back. The key is the text column
 * CODE, so rows are found by department code rather than by SQLite row id.
 */
package com.talnodex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talnodex.db.entity.Department;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DEPARTMENT".
 */
public class DepartmentDao extends AbstractDao<Department, String> {

    public static final String TABLENAME = "DEPARTMENT";

    /**
     * Properties of entity Department.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column position. It must match the column order in
         * createTable, the bind indexes minus one, and the cursor offsets in readEntity; true
         * marks the primary key.
         */
        public final static Property Code = new Property(0, String.class, "code", true, "CODE");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property ParentCode = new Property(2, String.class, "parentCode", false, "PARENT_CODE");
        public final static Property Sort = new Property(3, Integer.class, "sort", false, "SORT");
    }

    public DepartmentDao(DaoConfig config) {
        super(config);
    }

    public DepartmentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // SORT is NOT NULL, while the three text columns accept null.
        db.execSQL("CREATE TABLE " + constraint + "\"DEPARTMENT\" (" + //
                "\"CODE\" TEXT PRIMARY KEY," + //
                "\"NAME\" TEXT," + //
                "\"PARENT_CODE\" TEXT," + //
                "\"SORT\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEPARTMENT\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Department entity) {
        // Clearing first makes a null field stay unbound and stored as SQL NULL, instead of
        // keeping a value bound for a previous entity on this reused statement.
        stmt.clearBindings();

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(1, code);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String parentCode = entity.getParentCode();
        if (parentCode != null) {
            stmt.bindString(3, parentCode);
        }

        // Statement indexes start at 1, so Sort, at Properties position 3, binds at index 4.
        stmt.bindLong(4, entity.getSort());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Department readEntity(Cursor cursor, int offset) {
        Department entity = new Department();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Department entity, int offset) {
        // offset is where this entity's first column sits in the cursor, so offset + n reads the
        // column at Properties position n.
        entity.setCode(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setParentCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSort(cursor.getInt(offset + 3));
    }

    @Override
    protected String updateKeyAfterInsert(Department entity, long rowId) {
        return entity.getCode();
    }

    @Override
    public String getKey(Department entity) {
        if (entity != null) {
            return entity.getCode();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
