/*
 * Maps ScheduleDraft objects to rows of the SCHEDULE_DRAFT SQLite table through greenDAO's
 * AbstractDao, keyed by an auto-incremented long ID. createTable and dropTable manage the schema,
 * bindValues copies an entity's fields into an insert or update statement, and the readEntity
 * overloads rebuild entities from query cursors. The Properties ordinals, the CREATE TABLE column
 * order, the bind indexes and the cursor offsets all follow one column order, so adding or moving
 * a column means changing all four together. After an insert, updateKeyAfterInsert copies the new
 * row id back into the entity.
 */
package com.talnodex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talnodex.db.entity.ScheduleDraft;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SCHEDULE_DRAFT".
 */
public class ScheduleDraftDao extends AbstractDao<ScheduleDraft, Long> {

    /**
     * Table name used by greenDAO; the DDL below repeats the literal instead of using this
     * constant, so a rename has to change both.
     */
    public static final String TABLENAME = "SCHEDULE_DRAFT";

    /**
     * Properties of entity ScheduleDraft.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal: a property is read at cursor offset + ordinal
         * and bound at ordinal + 1. For example TemplateDetailId has ordinal 11, is read at offset
         * + 11 and bound at index 12. Id is the only property flagged true as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property TemplateId = new Property(1, String.class, "templateId", false, "TEMPLATE_ID");
        public final static Property TemplateType = new Property(2, String.class, "templateType", false, "TEMPLATE_TYPE");
        public final static Property CustomCode = new Property(3, String.class, "customCode", false, "CUSTOM_CODE");
        public final static Property ScheduleId = new Property(4, String.class, "scheduleId", false, "SCHEDULE_ID");
        public final static Property ExeScheduleId = new Property(5, String.class, "exeScheduleId", false, "EXE_SCHEDULE_ID");
        public final static Property StartTime = new Property(6, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(7, String.class, "endTime", false, "END_TIME");
        public final static Property VisitType = new Property(8, String.class, "visitType", false, "VISIT_TYPE");
        public final static Property SelectEnable = new Property(9, String.class, "selectEnable", false, "SELECT_ENABLE");
        public final static Property IsLocation = new Property(10, String.class, "isLocation", false, "IS_LOCATION");
        /**
         * Held as a Long and stored as INTEGER; the schema declares no foreign-key constraint on
         * this column.
         */
        public final static Property TemplateDetailId = new Property(11, Long.class, "templateDetailId", false, "TEMPLATE_DETAIL_ID");
        public final static Property Extension1 = new Property(12, String.class, "extension1", false, "EXTENSION1");
    }

    public ScheduleDraftDao(DaoConfig config) {
        super(config);
    }

    public ScheduleDraftDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists; with
        // false SQLite raises an error in that case.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is INTEGER PRIMARY KEY AUTOINCREMENT, so inserting with a NULL ID lets SQLite pick a
        // new row id that is never reused from deleted rows; every other column is nullable with
        // no default.
        db.execSQL("CREATE TABLE " + constraint + "\"SCHEDULE_DRAFT\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT," + //
                "\"TEMPLATE_ID\" TEXT," + //
                "\"TEMPLATE_TYPE\" TEXT," + //
                "\"CUSTOM_CODE\" TEXT," + //
                "\"SCHEDULE_ID\" TEXT," + //
                "\"EXE_SCHEDULE_ID\" TEXT," + //
                "\"START_TIME\" TEXT," + //
                "\"END_TIME\" TEXT," + //
                "\"VISIT_TYPE\" TEXT," + //
                "\"SELECT_ENABLE\" TEXT," + //
                "\"IS_LOCATION\" TEXT," + //
                "\"TEMPLATE_DETAIL_ID\" INTEGER," + //
                "\"EXTENSION1\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists true turns dropping a missing table into a no-op instead of an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCHEDULE_DRAFT\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ScheduleDraft entity) {
        // Clearing first resets every parameter to NULL, so each field skipped below because it is
        // null is stored as NULL rather than keeping a value from the statement's previous
        // execution.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, which lets AUTOINCREMENT assign the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String templateId = entity.getTemplateId();
        if (templateId != null) {
            stmt.bindString(2, templateId);
        }

        String templateType = entity.getTemplateType();
        if (templateType != null) {
            stmt.bindString(3, templateType);
        }

        String customCode = entity.getCustomCode();
        if (customCode != null) {
            stmt.bindString(4, customCode);
        }

        String scheduleId = entity.getScheduleId();
        if (scheduleId != null) {
            stmt.bindString(5, scheduleId);
        }

        String exeScheduleId = entity.getExeScheduleId();
        if (exeScheduleId != null) {
            stmt.bindString(6, exeScheduleId);
        }

        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(7, startTime);
        }

        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(8, endTime);
        }

        String visitType = entity.getVisitType();
        if (visitType != null) {
            stmt.bindString(9, visitType);
        }

        String selectEnable = entity.getSelectEnable();
        if (selectEnable != null) {
            stmt.bindString(10, selectEnable);
        }

        String isLocation = entity.getIsLocation();
        if (isLocation != null) {
            stmt.bindString(11, isLocation);
        }

        Long templateDetailId = entity.getTemplateDetailId();
        if (templateDetailId != null) {
            stmt.bindLong(12, templateDetailId);
        }

        String extension1 = entity.getExtension1();
        if (extension1 != null) {
            stmt.bindString(13, extension1);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the ID column at offset; a NULL ID yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ScheduleDraft readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity and fills it through the three-argument overload, so the column
        // mapping exists in one place.
        ScheduleDraft entity = new ScheduleDraft();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ScheduleDraft entity, int offset) {
        // Columns are read relative to offset so this works when these columns are not first in
        // the cursor row; the isNull checks keep NULL columns as null instead of the 0 that
        // getLong returns for NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTemplateId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTemplateType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCustomCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setScheduleId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setExeScheduleId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStartTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEndTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVisitType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSelectEnable(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsLocation(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTemplateDetailId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setExtension1(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    @Override
    protected Long updateKeyAfterInsert(ScheduleDraft entity, long rowId) {
        // Stores the SQLite row id as the entity's id; for an INTEGER PRIMARY KEY column the row
        // id and the ID value are the same number.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ScheduleDraft entity) {
        // A null entity yields a null key rather than an exception.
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
