/*
 * Maps NoticeEntity objects to the NOTICE_ENTITY table through greenDAO's AbstractDao, with the
 * notice id as a text primary key and eleven further columns. Strings are stored as TEXT. The
 * creation time, the sent flag and the customer number are stored as INTEGER, with the flag
 * written as 1 or 0. Writing goes through bindValues with 1-based indexes, and reading goes
 * through readEntity with 0-based offsets from the start of the entity's columns. So position 5 in
 * bindValues is offset 4 in readEntity. Properties, createTable, bindValues and readEntity all
 * list the twelve columns in the same order.
 */
package com.talnodex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talnodex.db.entity.NoticeEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "NOTICE_ENTITY".
 */
public class NoticeDao extends AbstractDao<NoticeEntity, String> {

    public static final String TABLENAME = "NOTICE_ENTITY";

    /**
     * Properties of entity NoticeEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is its position, 0 to 11, matching the column order
         * of createTable.
         */
        public final static Property NoticeId = new Property(0, String.class, "noticeId", true, "NOTICE_ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property Createby = new Property(3, String.class, "createby", false, "CREATEBY");
        public final static Property Createon = new Property(4, Long.class, "createon", false, "CREATEON");
        public final static Property IsSent = new Property(5, Boolean.class, "isSent", false, "IS_SENT");
        public final static Property InCust = new Property(6, Integer.class, "inCust", false, "IN_CUST");
        public final static Property MsgStatus = new Property(7, String.class, "msgStatus", false, "MSG_STATUS");
        public final static Property ActionType = new Property(8, String.class, "actionType", false, "ACTION_TYPE");
        public final static Property ReceiverInfo = new Property(9, String.class, "receiverInfo", false, "RECEIVER_INFO");
        public final static Property Images = new Property(10, String.class, "images", false, "IMAGES");
        public final static Property Attachments = new Property(11, String.class, "attachments", false, "ATTACHMENTS");
    }

    public NoticeDao(DaoConfig config) {
        super(config);
    }

    public NoticeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"NOTICE_ENTITY\" (" + //
                "\"NOTICE_ID\" TEXT PRIMARY KEY," + //
                "\"TITLE\" TEXT," + //
                "\"CONTENT\" TEXT," + //
                "\"CREATEBY\" TEXT," + //
                "\"CREATEON\" INTEGER," + //
                "\"IS_SENT\" INTEGER," + //
                "\"IN_CUST\" INTEGER," + //
                "\"MSG_STATUS\" TEXT," + //
                "\"ACTION_TYPE\" TEXT," + //
                "\"RECEIVER_INFO\" TEXT," + //
                "\"IMAGES\" TEXT," + //
                "\"ATTACHMENTS\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTICE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, NoticeEntity entity) {
        // The statement is reused, so it is cleared first. Each null field below is then skipped,
        // stays unbound and is written as NULL instead of carrying over the last row's value.
        stmt.clearBindings();

        String noticeId = entity.getNoticeId();
        if (noticeId != null) {
            stmt.bindString(1, noticeId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }

        String createby = entity.getCreateby();
        if (createby != null) {
            stmt.bindString(4, createby);
        }

        Long createon = entity.getCreateon();
        if (createon != null) {
            // The null check comes first because unboxing a null Long would throw a
            // NullPointerException.
            stmt.bindLong(5, createon);
        }

        Boolean isSent = entity.getIsSent();
        if (isSent != null) {
            // SQLite has no boolean type, so true is bound as 1 and false as 0.
            stmt.bindLong(6, isSent ? 1L : 0L);
        }

        Integer inCust = entity.getInCust();
        if (inCust != null) {
            // The Integer is widened to a long for binding; a null value leaves IN_CUST as NULL.
            stmt.bindLong(7, inCust);
        }

        String msgStatus = entity.getMsgStatus();
        if (msgStatus != null) {
            stmt.bindString(8, msgStatus);
        }

        String actionType = entity.getActionType();
        if (actionType != null) {
            stmt.bindString(9, actionType);
        }

        String receiverInfo = entity.getReceiverInfo();
        if (receiverInfo != null) {
            stmt.bindString(10, receiverInfo);
        }

        String images = entity.getImages();
        if (images != null) {
            stmt.bindString(11, images);
        }

        String attachments = entity.getAttachments();
        if (attachments != null) {
            stmt.bindString(12, attachments);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public NoticeEntity readEntity(Cursor cursor, int offset) {
        NoticeEntity entity = new NoticeEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NoticeEntity entity, int offset) {
        // Offsets advance in column order from the given start. Moving one column means shifting
        // every later offset here.
        entity.setNoticeId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateby(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // isNull is checked first so that a NULL column comes back as a null Long rather than
        // whatever number the cursor reports for it.
        entity.setCreateon(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        // Any non-zero stored value reads as true. So the 1 written by bindValues comes back as
        // true, and 0 as false.
        entity.setIsSent(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setInCust(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setMsgStatus(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setActionType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setReceiverInfo(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setImages(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAttachments(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    @Override
    protected String updateKeyAfterInsert(NoticeEntity entity, long rowId) {
        // The notice id is the key. The row id passed in is not used because the primary key is
        // text.
        return entity.getNoticeId();
    }

    @Override
    public String getKey(NoticeEntity entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.getNoticeId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells greenDAO that existing entities of this type may be updated in
        // place.
        return true;
    }

}
