/*
 * Maps CardRecord objects to rows of the CARD table for greenDAO, keyed by the text column CODE.
 * Column order is the contract: each Properties ordinal is the column's position in createTable,
 * its bind index minus one in bindValues and its cursor offset in readEntity. Adding or moving a
 * column therefore means changing all of these places together. String columns may be NULL, while
 * TYPE, CREATEON and the four IS_ columns are NOT NULL and always bound.
 */
package com.talnodex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talnodex.db.entity.CardRecord;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CARD".
 */
public class CardDao extends AbstractDao<CardRecord, String> {

    /**
     * Must equal the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "CARD";

    /**
     * Properties of entity CardRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks Code as the primary key; the last argument is the column name
         * used in SQL.
         */
        public final static Property Code = new Property(0, String.class, "code", true, "CODE");
        public final static Property Type = new Property(1, Integer.class, "type", false, "TYPE");
        public final static Property Msgtype = new Property(2, String.class, "msgtype", false, "MSGTYPE");
        public final static Property DetailId = new Property(3, String.class, "detailId", false, "DETAIL_ID");
        public final static Property Action = new Property(4, String.class, "action", false, "ACTION");
        /**
         * Declared Long but stored in a NOT NULL column, and bindValues always binds it.
         */
        public final static Property Createon = new Property(5, Long.class, "createon", false, "CREATEON");
        public final static Property Ext = new Property(6, String.class, "ext", false, "EXT");
        /**
         * UID is a plain nullable column, not a key.
         */
        public final static Property Uid = new Property(7, String.class, "uid", false, "UID");
        public final static Property Sec = new Property(8, String.class, "sec", false, "SEC");
        public final static Property Work = new Property(9, String.class, "work", false, "WORK");
        public final static Property IsRead = new Property(10, Integer.class, "isRead", false, "IS_READ");
        public final static Property IsDetailRead = new Property(11, Integer.class, "isDetailRead", false, "IS_DETAIL_READ");
        public final static Property IsVisiable = new Property(12, Integer.class, "isVisiable", false, "IS_VISIABLE");
        public final static Property IsValidate = new Property(13, Integer.class, "isValidate", false, "IS_VALIDATE");
        public final static Property Content = new Property(14, String.class, "content", false, "CONTENT");
        public final static Property OperateAction = new Property(15, String.class, "operateAction", false, "OPERATE_ACTION");
        public final static Property OperateRecord = new Property(16, String.class, "operateRecord", false, "OPERATE_RECORD");
        public final static Property Revoke = new Property(17, String.class, "revoke", false, "REVOKE");
        public final static Property CustomerCode = new Property(18, String.class, "customerCode", false, "CUSTOMER_CODE");
        public final static Property Status = new Property(19, String.class, "status", false, "STATUS");
    }

    /**
     * Both constructors take the DaoConfig that carries the table's statements and identity scope;
     * the second also links the DAO to its session.
     */
    public CardDao(DaoConfig config) {
        super(config);
    }

    public CardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // CODE is a TEXT PRIMARY KEY, not an integer row id, so SQLite keeps its own hidden rowid
        // beside it.
        db.execSQL("CREATE TABLE " + constraint + "\"CARD\" (" + //
                "\"CODE\" TEXT PRIMARY KEY," + //
                "\"TYPE\" INTEGER NOT NULL," + //
                "\"MSGTYPE\" TEXT," + //
                "\"DETAIL_ID\" TEXT," + //
                "\"ACTION\" TEXT," + //
                "\"CREATEON\" INTEGER NOT NULL," + //
                "\"EXT\" TEXT," + //
                "\"UID\" TEXT," + //
                "\"SEC\" TEXT," + //
                "\"WORK\" TEXT," + //
                "\"IS_READ\" INTEGER NOT NULL," + //
                "\"IS_DETAIL_READ\" INTEGER NOT NULL," + //
                "\"IS_VISIABLE\" INTEGER NOT NULL," + //
                "\"IS_VALIDATE\" INTEGER NOT NULL," + //
                "\"CONTENT\" TEXT," + //
                "\"OPERATE_ACTION\" TEXT," + //
                "\"OPERATE_RECORD\" TEXT," + //
                "\"REVOKE\" TEXT," + //
                "\"CUSTOMER_CODE\" TEXT," + //
                "\"STATUS\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, the drop fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CARD\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CardRecord entity) {
        // Clearing first leaves every skipped parameter NULL, so a statement reused for many rows
        // carries no value over from the previous row.
        stmt.clearBindings();

        String code = entity.getCode();
        if (code != null) {
            // A null code binds nothing, leaving the key NULL.
            stmt.bindString(1, code);
        }

        // Bound without a null check, matching the NOT NULL TYPE column.
        stmt.bindLong(2, entity.getType());

        String msgtype = entity.getMsgtype();
        if (msgtype != null) {
            stmt.bindString(3, msgtype);
        }

        String detailId = entity.getDetailId();
        if (detailId != null) {
            stmt.bindString(4, detailId);
        }

        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(5, action);
        }

        // Bound directly, since CREATEON is NOT NULL.
        stmt.bindLong(6, entity.getCreateon());

        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(7, ext);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(8, uid);
        }

        String sec = entity.getSec();
        if (sec != null) {
            stmt.bindString(9, sec);
        }

        String work = entity.getWork();
        if (work != null) {
            stmt.bindString(10, work);
        }

        // The four flags in parameters 11 to 14 are bound the same way for their NOT NULL columns.
        stmt.bindLong(11, entity.getIsRead());

        stmt.bindLong(12, entity.getIsDetailRead());

        stmt.bindLong(13, entity.getIsVisiable());

        stmt.bindLong(14, entity.getIsValidate());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(15, content);
        }

        String operateAction = entity.getOperateAction();
        if (operateAction != null) {
            stmt.bindString(16, operateAction);
        }

        String operateRecord = entity.getOperateRecord();
        if (operateRecord != null) {
            stmt.bindString(17, operateRecord);
        }

        String revoke = entity.getRevoke();
        if (revoke != null) {
            stmt.bindString(18, revoke);
        }

        String customerCode = entity.getCustomerCode();
        if (customerCode != null) {
            stmt.bindString(19, customerCode);
        }

        String status = entity.getStatus();
        if (status != null) {
            // Parameter 20 is the last column, STATUS, one above its ordinal 19.
            stmt.bindString(20, status);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset + 0 is the CODE column of the row the cursor is on.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public CardRecord readEntity(Cursor cursor, int offset) {
        // Builds an empty record and fills it through the three-argument overload, so both share
        // one column mapping.
        CardRecord entity = new CardRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CardRecord entity, int offset) {
        // Each column index is offset plus the property's ordinal, so a row may start at a later
        // column; for example, with offset 3, CODE is read from column 3 and STATUS from column
        // 22. Nullable columns are checked with isNull so that NULL stays null.
        entity.setCode(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // NOT NULL columns are read without an isNull check.
        entity.setType(cursor.getInt(offset + 1));
        entity.setMsgtype(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDetailId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAction(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateon(cursor.getLong(offset + 5));
        entity.setExt(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSec(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setWork(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsRead(cursor.getInt(offset + 10));
        entity.setIsDetailRead(cursor.getInt(offset + 11));
        entity.setIsVisiable(cursor.getInt(offset + 12));
        entity.setIsValidate(cursor.getInt(offset + 13));
        entity.setContent(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setOperateAction(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setOperateRecord(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setRevoke(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCustomerCode(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        // Reads the last column, ordinal 19.
        entity.setStatus(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
    }

    @Override
    protected String updateKeyAfterInsert(CardRecord entity, long rowId) {
        // The key is the text code already on the entity; rowId is SQLite's hidden row id and is
        // not the key here.
        return entity.getCode();
    }

    @Override
    public String getKey(CardRecord entity) {
        // A null entity has no key.
        if (entity != null) {
            return entity.getCode();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO refill an existing CardRecord in place, which the
        // three-argument readEntity does.
        return true;
    }

}
