/*
 * Maps TemplateDetail objects to the TEMPLATE_DETAIL table through greenDAO's AbstractDao, keyed
 * by an auto-incremented long ID. bindValues, the readEntity overloads, Properties and the CREATE
 * TABLE statement share one column order, so a column change must be made in all of them at once.
 * CREATE_TIME is the one NOT NULL column and is always bound and read without a null check. After
 * an insert, updateKeyAfterInsert puts the generated row id into the entity.
 */
package com.talnodex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talnodex.db.entity.TemplateDetail;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "TEMPLATE_DETAIL".
 */
public class TemplateDetailDao extends AbstractDao<TemplateDetail, Long> {

    public static final String TABLENAME = "TEMPLATE_DETAIL";

    /**
     * Properties of entity TemplateDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n maps to cursor offset + n and bind index n + 1; for example CreateTime,
         * ordinal 6, is read at offset + 6 and bound at index 7.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property LocalId = new Property(2, String.class, "localId", false, "LOCAL_ID");
        public final static Property DetailId = new Property(3, String.class, "detailId", false, "DETAIL_ID");
        public final static Property TemplateId = new Property(4, String.class, "templateId", false, "TEMPLATE_ID");
        public final static Property EmpCode = new Property(5, String.class, "empCode", false, "EMP_CODE");
        public final static Property CreateTime = new Property(6, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property Extend = new Property(7, String.class, "extend", false, "EXTEND");
        public final static Property Factors = new Property(8, String.class, "factors", false, "FACTORS");
        public final static Property Content = new Property(9, String.class, "content", false, "CONTENT");
    }

    public TemplateDetailDao(DaoConfig config) {
        super(config);
    }

    public TemplateDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID INTEGER PRIMARY KEY AUTOINCREMENT aliases the SQLite row id, and CREATE_TIME INTEGER
        // NOT NULL with no default rejects any row without a time; the other columns are nullable
        // text.
        db.execSQL("CREATE TABLE " + constraint + "\"TEMPLATE_DETAIL\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT," + //
                "\"TYPE\" TEXT," + //
                "\"LOCAL_ID\" TEXT," + //
                "\"DETAIL_ID\" TEXT," + //
                "\"TEMPLATE_ID\" TEXT," + //
                "\"EMP_CODE\" TEXT," + //
                "\"CREATE_TIME\" INTEGER NOT NULL," + //
                "\"EXTEND\" TEXT," + //
                "\"FACTORS\" TEXT," + //
                "\"CONTENT\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMPLATE_DETAIL\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TemplateDetail entity) {
        // Clearing resets all parameters to NULL, so skipped null fields are stored as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving ID unbound when it is null lets AUTOINCREMENT choose it on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }

        String localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindString(3, localId);
        }

        String detailId = entity.getDetailId();
        if (detailId != null) {
            stmt.bindString(4, detailId);
        }

        String templateId = entity.getTemplateId();
        if (templateId != null) {
            stmt.bindString(5, templateId);
        }

        String empCode = entity.getEmpCode();
        if (empCode != null) {
            stmt.bindString(6, empCode);
        }

        // Bound without a null check, so every insert or update supplies a value for the NOT NULL
        // column.
        stmt.bindLong(7, entity.getCreateTime());

        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(8, extend);
        }

        String factors = entity.getFactors();
        if (factors != null) {
            stmt.bindString(9, factors);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(10, content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the ID at offset; NULL gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TemplateDetail readEntity(Cursor cursor, int offset) {
        // Creates a new entity and delegates to the overload that fills it.
        TemplateDetail entity = new TemplateDetail();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TemplateDetail entity, int offset) {
        // Each column is read at offset + ordinal, with isNull guarding the nullable ones so they
        // come back as null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLocalId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDetailId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTemplateId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEmpCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // No isNull check here because the column is NOT NULL; getLong would give 0 for a NULL
        // anyway.
        entity.setCreateTime(cursor.getLong(offset + 6));
        entity.setExtend(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFactors(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setContent(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    protected Long updateKeyAfterInsert(TemplateDetail entity, long rowId) {
        // Copies the generated row id into id so the entity matches its stored row; the same value
        // is returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TemplateDetail entity) {
        // A null entity gives a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
