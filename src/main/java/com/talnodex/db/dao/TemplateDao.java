/*
 * Maps Template objects to the TEMPLATE table through greenDAO's AbstractDao, keyed by a string
 * TEMPLATE_ID that the caller supplies. createTable and dropTable manage the schema, bindValues
 * copies entity fields into statement parameters, and readEntity rebuilds entities from cursors,
 * all in the column order declared in Properties. TEMPLATE_FIELDS is kept as one text value, so
 * any structure inside it is encoded and decoded outside this class.
 */
package com.talnodex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talnodex.db.entity.Template;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "TEMPLATE".
 */
public class TemplateDao extends AbstractDao<Template, String> {

    public static final String TABLENAME = "TEMPLATE";

    /**
     * Properties of entity Template.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is read at cursor offset + n and bound at index n + 1; TemplateId, ordinal 0,
         * is the primary key.
         */
        public final static Property TemplateId = new Property(0, String.class, "templateId", true, "TEMPLATE_ID");
        public final static Property TemplateName = new Property(1, String.class, "templateName", false, "TEMPLATE_NAME");
        public final static Property TemplateType = new Property(2, String.class, "templateType", false, "TEMPLATE_TYPE");
        /**
         * An Integer property in an INTEGER column, so the value can be null, unlike a primitive
         * field.
         */
        public final static Property IsDefault = new Property(3, Integer.class, "isDefault", false, "IS_DEFAULT");
        public final static Property LastUpdateTime = new Property(4, String.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
        public final static Property TemplateFields = new Property(5, String.class, "templateFields", false, "TEMPLATE_FIELDS");
    }

    public TemplateDao(DaoConfig config) {
        super(config);
    }

    public TemplateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // TEMPLATE_ID is a TEXT primary key, so no id is generated for it, and a plain insert with
        // an id already stored conflicts with the existing row.
        db.execSQL("CREATE TABLE " + constraint + "\"TEMPLATE\" (" + //
                "\"TEMPLATE_ID\" TEXT PRIMARY KEY," + //
                "\"TEMPLATE_NAME\" TEXT," + //
                "\"TEMPLATE_TYPE\" TEXT," + //
                "\"IS_DEFAULT\" INTEGER," + //
                "\"LAST_UPDATE_TIME\" TEXT," + //
                "\"TEMPLATE_FIELDS\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMPLATE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Template entity) {
        // Clearing first means each null field leaves its parameter NULL instead of a value from
        // an earlier execution.
        stmt.clearBindings();

        String templateId = entity.getTemplateId();
        if (templateId != null) {
            stmt.bindString(1, templateId);
        }

        String templateName = entity.getTemplateName();
        if (templateName != null) {
            stmt.bindString(2, templateName);
        }

        String templateType = entity.getTemplateType();
        if (templateType != null) {
            stmt.bindString(3, templateType);
        }

        Integer isDefault = entity.getIsDefault();
        if (isDefault != null) {
            // The Integer is unboxed and widened to long for bindLong; reading it back uses getInt
            // at offset + 3.
            stmt.bindLong(4, isDefault);
        }

        String lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindString(5, lastUpdateTime);
        }

        String templateFields = entity.getTemplateFields();
        if (templateFields != null) {
            stmt.bindString(6, templateFields);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the string key at offset; a NULL column gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Template readEntity(Cursor cursor, int offset) {
        Template entity = new Template();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Template entity, int offset) {
        entity.setTemplateId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTemplateName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTemplateType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // isNull is checked first because getInt returns 0 for a NULL column, which would turn an
        // unset value into 0.
        entity.setIsDefault(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setLastUpdateTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTemplateFields(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected String updateKeyAfterInsert(Template entity, long rowId) {
        // The row id is ignored; the key is the templateId already on the entity, so nothing is
        // written back.
        return entity.getTemplateId();
    }

    @Override
    public String getKey(Template entity) {
        if (entity != null) {
            return entity.getTemplateId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
