/*
 * Maps Employee objects to the EMPLOYEE table for greenDAO, keyed by the text column CODE.
 * Properties, the CREATE TABLE column list, the bind indexes in bindValues and the cursor offsets
 * in readEntity all follow the same sixteen-column order. Text fields go in and out as nullable
 * strings, while the two status numbers and the two flags are NOT NULL integers, with the flags
 * stored as 1 or 0.
 */
package com.talnodex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talnodex.db.entity.Employee;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "EMPLOYEE".
 */
public class EmployeeDao extends AbstractDao<Employee, String> {

    public static final String TABLENAME = "EMPLOYEE";

    /**
     * Properties of entity Employee.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are position, field type, property name, primary-key flag and column name;
         * Code is the only key.
         */
        public final static Property Code = new Property(0, String.class, "code", true, "CODE");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property LoginId = new Property(2, String.class, "loginId", false, "LOGIN_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Image = new Property(4, String.class, "image", false, "IMAGE");
        public final static Property Tel = new Property(5, String.class, "tel", false, "TEL");
        public final static Property Email = new Property(6, String.class, "email", false, "EMAIL");
        public final static Property Title = new Property(7, String.class, "title", false, "TITLE");
        public final static Property Remarks = new Property(8, String.class, "remarks", false, "REMARKS");
        public final static Property DeptCode = new Property(9, String.class, "deptCode", false, "DEPT_CODE");
        public final static Property DeptName = new Property(10, String.class, "deptName", false, "DEPT_NAME");
        public final static Property EntCode = new Property(11, String.class, "entCode", false, "ENT_CODE");
        /**
         * MsgStatus and TelStatus are Integer properties kept in NOT NULL columns, bound with
         * bindLong and read with getInt.
         */
        public final static Property MsgStatus = new Property(12, Integer.class, "msgStatus", false, "MSG_STATUS");
        public final static Property TelStatus = new Property(13, Integer.class, "telStatus", false, "TEL_STATUS");
        /**
         * Deleted and SeniorManager are Boolean properties stored in INTEGER columns and converted
         * in bindValues and readEntity.
         */
        public final static Property Deleted = new Property(14, Boolean.class, "deleted", false, "DELETED");
        public final static Property SeniorManager = new Property(15, Boolean.class, "seniorManager", false, "SENIOR_MANAGER");
    }

    public EmployeeDao(DaoConfig config) {
        super(config);
    }

    public EmployeeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must stay identical to the Properties positions. Adding a column means
        // changing Properties, this statement, bindValues and readEntity together, and raising
        // DaoMaster.SCHEMA_VERSION so existing databases go through onUpgrade.
        db.execSQL("CREATE TABLE " + constraint + "\"EMPLOYEE\" (" + //
                "\"CODE\" TEXT PRIMARY KEY," + //
                "\"UID\" TEXT," + //
                "\"LOGIN_ID\" TEXT," + //
                "\"NAME\" TEXT," + //
                "\"IMAGE\" TEXT," + //
                "\"TEL\" TEXT," + //
                "\"EMAIL\" TEXT," + //
                "\"TITLE\" TEXT," + //
                "\"REMARKS\" TEXT," + //
                "\"DEPT_CODE\" TEXT," + //
                "\"DEPT_NAME\" TEXT," + //
                "\"ENT_CODE\" TEXT," + //
                "\"MSG_STATUS\" INTEGER NOT NULL," + //
                "\"TEL_STATUS\" INTEGER NOT NULL," + //
                "\"DELETED\" INTEGER NOT NULL," + //
                "\"SENIOR_MANAGER\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EMPLOYEE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Employee entity) {
        // Without clearing, a null string field would keep the value bound for the previous
        // employee on the reused statement.
        stmt.clearBindings();

        // Each nullable text field is bound only when present, and skipping it leaves the
        // parameter NULL. The statement index is the Properties position plus one: code (0) binds
        // at 1 and entCode (11) binds at 12.
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(1, code);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }

        String loginId = entity.getLoginId();
        if (loginId != null) {
            stmt.bindString(3, loginId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(5, image);
        }

        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(6, tel);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(7, email);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }

        String remarks = entity.getRemarks();
        if (remarks != null) {
            stmt.bindString(9, remarks);
        }

        String deptCode = entity.getDeptCode();
        if (deptCode != null) {
            stmt.bindString(10, deptCode);
        }

        String deptName = entity.getDeptName();
        if (deptName != null) {
            stmt.bindString(11, deptName);
        }

        String entCode = entity.getEntCode();
        if (entCode != null) {
            stmt.bindString(12, entCode);
        }

        // The status values are written with no null check, matching their NOT NULL columns.
        stmt.bindLong(13, entity.getMsgStatus());

        stmt.bindLong(14, entity.getTelStatus());

        // true is stored as 1 and false as 0.
        stmt.bindLong(15, entity.isDeleted() ? 1L : 0L);

        stmt.bindLong(16, entity.isSeniorManager() ? 1L : 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is this entity's first column, CODE; a NULL key reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Employee readEntity(Cursor cursor, int offset) {
        // Builds an empty Employee and fills it through the three-argument readEntity, so both
        // paths share one column mapping.
        Employee entity = new Employee();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Employee entity, int offset) {
        // offset is where this entity's columns start in the cursor, so offset + n reads the
        // column at Properties position n.
        entity.setCode(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLoginId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTel(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEmail(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRemarks(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDeptCode(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDeptName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setEntCode(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMsgStatus(cursor.getInt(offset + 12));
        entity.setTelStatus(cursor.getInt(offset + 13));
        // getShort(...) != 0 turns the stored 1 or 0 back into a boolean; any other nonzero value
        // also reads as true.
        entity.setDeleted(cursor.getShort(offset + 14) != 0);
        entity.setSeniorManager(cursor.getShort(offset + 15) != 0);
    }

    @Override
    protected String updateKeyAfterInsert(Employee entity, long rowId) {
        // CODE is a primary key set by the caller, so the row id returned by the insert is not
        // used as the key.
        return entity.getCode();
    }

    @Override
    public String getKey(Employee entity) {
        // A null entity gives a null key instead of throwing.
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
