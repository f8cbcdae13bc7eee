/*
 * Maps FenceEntity objects to rows of the FENCE table through greenDAO's AbstractDao, with the
 * fence id as a text primary key. Plain fields go into TEXT columns unchanged. The circle object
 * and the polygon point list are turned into JSON by one shared Gson instance when bound, and
 * parsed back when read. The column order in createTable, the ordinals in Properties, the bind
 * indexes and the cursor offsets all describe the same five columns, so they must be changed
 * together.
 */
package com.talnodex.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.db.entity.FenceEntity;
import com.talnodex.report.entity.emptraj.EmpCurrentLocationInfo;

import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "FENCE". The circle and the polygon are kept as JSON text.
 */
public class FenceDao extends AbstractDao<FenceEntity, String> {

    public static final String TABLENAME = "FENCE";

    /**
     * One Gson instance is reused for every bind and read instead of being built once per row.
     */
    private static final Gson GSON = new Gson();

    /**
     * Ordinals 0 to 4 match the column order of createTable and the offsets used in readEntity.
     */
    public static class Properties {
        public final static Property FenceId = new Property(0, String.class, "fenceId", true, "FENCE_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Circle = new Property(3, String.class, "circle", false, "CIRCLE");
        public final static Property Polygon = new Property(4, String.class, "polygon", false, "POLYGON");
    }

    public FenceDao(DaoConfig config) {
        super(config);
    }

    public FenceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"FENCE\" (" + //
                "\"FENCE_ID\" TEXT PRIMARY KEY," + //
                "\"NAME\" TEXT," + //
                "\"TYPE\" TEXT," + //
                "\"CIRCLE\" TEXT," + //
                "\"POLYGON\" TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FENCE\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FenceEntity entity) {
        // The statement is reused across rows, so it is cleared first. A null field is then simply
        // not bound, which stores it as NULL instead of carrying over the previous row's value.
        stmt.clearBindings();
        bind(stmt, 1, entity.getFenceId());
        bind(stmt, 2, entity.getName());
        bind(stmt, 3, entity.getType());
        bind(stmt, 4, entity.getCircle() == null ? null : GSON.toJson(entity.getCircle()));
        bind(stmt, 5, entity.getPolygon() == null ? null : GSON.toJson(entity.getPolygon()));
    }

    /**
     * Binds only non-null strings. SQLite statement indexes start at 1, so index 1 is FENCE_ID.
     */
    private static void bind(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public FenceEntity readEntity(Cursor cursor, int offset) {
        FenceEntity entity = new FenceEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FenceEntity entity, int offset) {
        entity.setFenceId(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCircle(cursor.isNull(offset + 3) ? null : GSON.fromJson(cursor.getString(offset + 3), FenceEntity.Circle.class));
        // A TypeToken is needed because the list's element type is erased at run time. With a
        // plain List class, Gson would produce generic maps instead of AreaCoordinates objects.
        entity.setPolygon(cursor.isNull(offset + 4) ? null : GSON.<List<EmpCurrentLocationInfo.FenceInfo.AreaCoordinates>>fromJson(
                cursor.getString(offset + 4), new TypeToken<List<EmpCurrentLocationInfo.FenceInfo.AreaCoordinates>>() {
                }.getType()));
    }

    /**
     * The key is the entity's own string id, so the SQLite row id passed in is ignored.
     */
    @Override
    protected String updateKeyAfterInsert(FenceEntity entity, long rowId) {
        return entity.getFenceId();
    }

    @Override
    public String getKey(FenceEntity entity) {
        return entity == null ? null : entity.getFenceId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
