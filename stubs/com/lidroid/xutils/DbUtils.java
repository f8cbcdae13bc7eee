// Stand-in for xUtils 2 (com.lidroid.xutils, served by no registry): DbUtils, an SQLite store of annotated entities (see db.sqlite.TableMapping),
// one instance per database name, upgraded through the DaoConfig's listener when its version changes (all tables dropped when it has none).
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.TableMapping;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DbUtils {
    private static final HashMap<String, DbUtils> daoMap = new HashMap<>();

    private final SQLiteDatabase database;
    private final DaoConfig daoConfig;
    private boolean allowTransaction;
    private boolean debug;

    private DbUtils(DaoConfig config) {
        this.daoConfig = config;
        this.database = open(config);
    }

    private static SQLiteDatabase open(DaoConfig config) {
        String dir = config.getDbDir();
        if (dir != null && dir.length() > 0) {
            File dbDir = new File(dir);
            dbDir.mkdirs();
            return SQLiteDatabase.openOrCreateDatabase(new File(dbDir, config.getDbName()), null);
        }
        return config.getContext().openOrCreateDatabase(config.getDbName(), Context.MODE_PRIVATE, null);
    }

    public static synchronized DbUtils create(DaoConfig daoConfig) {
        DbUtils dao = daoMap.get(daoConfig.getDbName());
        if (dao == null || !dao.database.isOpen()) {
            dao = new DbUtils(daoConfig);
            daoMap.put(daoConfig.getDbName(), dao);
        }
        int oldVersion = dao.database.getVersion();
        int newVersion = daoConfig.getDbVersion();
        if (oldVersion != newVersion) {
            if (oldVersion != 0) {
                DbUpgradeListener listener = daoConfig.getDbUpgradeListener();
                if (listener != null) {
                    listener.onUpgrade(dao, oldVersion, newVersion);
                } else {
                    try {
                        dao.dropDb();
                    } catch (DbException e) {
                        // left as it is
                    }
                }
            }
            dao.database.setVersion(newVersion);
        }
        return dao;
    }

    public static DbUtils create(Context context) {
        return create(new DaoConfig(context));
    }

    public static DbUtils create(Context context, String dbName) {
        DaoConfig config = new DaoConfig(context);
        config.setDbName(dbName);
        return create(config);
    }

    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener dbUpgradeListener) {
        DaoConfig config = new DaoConfig(context);
        config.setDbName(dbName);
        config.setDbVersion(dbVersion);
        config.setDbUpgradeListener(dbUpgradeListener);
        return create(config);
    }

    /** Closes every open database and forgets them, so the next create opens them anew. */
    public static synchronized void closeMap() {
        for (DbUtils dao : daoMap.values()) {
            if (dao.database.isOpen()) {
                dao.database.close();
            }
        }
        daoMap.clear();
    }

    /**
     * The flag is stored but nothing in this stub reads it, so no SQL is ever logged; in xUtils 2
     * a debug instance logs each statement it runs.
     */
    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public DaoConfig getDaoConfig() {
        return daoConfig;
    }

    public void close() {
        synchronized (DbUtils.class) {
            daoMap.remove(daoConfig.getDbName());
        }
        if (database.isOpen()) {
            database.close();
        }
    }

    // ---- tables ----

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        if (!tableIsExist(entityType)) {
            TableMapping mapping = TableMapping.of(entityType);
            execNonQuery(mapping.createTableSql());
            if (mapping.execAfterTableCreated.length() > 0) {
                execNonQuery(mapping.execAfterTableCreated);
            }
        }
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
                    new String[]{TableMapping.of(entityType).tableName});
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } catch (Throwable e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void dropTable(Class<?> entityType) throws DbException {
        execNonQuery("DROP TABLE IF EXISTS \"" + TableMapping.of(entityType).tableName + "\"");
    }

    public void dropDb() throws DbException {
        List<String> tables = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name<>'sqlite_sequence' AND name<>'android_metadata'", null);
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        } catch (Throwable e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        for (String table : tables) {
            execNonQuery("DROP TABLE IF EXISTS \"" + table.replace("\"", "\"\"") + "\"");
        }
    }

    // ---- writing ----

    private void begin() {
        // With transactions off, this stub does nothing here, so concurrent writes are not
        // serialized; xUtils 2 instead takes a write lock in that case, so writes from several
        // threads run one at a time.
        if (allowTransaction) {
            database.beginTransaction();
        }
    }

    private void success() {
        if (allowTransaction) {
            database.setTransactionSuccessful();
        }
    }

    private void end() {
        if (allowTransaction) {
            database.endTransaction();
        }
    }

    private long insert(Object entity, boolean replace) throws DbException {
        TableMapping mapping = TableMapping.of(entity.getClass());
        createTableIfNotExist(entity.getClass());
        boolean withId = mapping.idField != null && (!mapping.autoIncrement || mapping.hasId(entity));
        try {
            long rowId = replace
                    ? database.replaceOrThrow(mapping.tableName, null, mapping.toValues(entity, withId))
                    : database.insertOrThrow(mapping.tableName, null, mapping.toValues(entity, withId));
            // Any auto-increment entity without an id gets the new row id written back here, so
            // save, saveAll, replace and replaceAll bind ids as well; in xUtils 2 plain save and
            // replace leave the entity's id unset.
            if (mapping.autoIncrement && !mapping.hasId(entity)) {
                mapping.setId(entity, rowId);
            }
            return rowId;
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    public void save(Object entity) throws DbException {
        begin();
        try {
            insert(entity, false);
            success();
        } finally {
            end();
        }
    }

    public boolean saveBindingId(Object entity) throws DbException {
        begin();
        try {
            insert(entity, false);
            success();
            // This stub always returns true once the insert succeeds (a failure throws instead);
            // xUtils 2 returns false when it cannot read back the new auto-increment id.
            return true;
        } finally {
            end();
        }
    }

    public void saveAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        begin();
        try {
            for (Object entity : entities) {
                insert(entity, false);
            }
            success();
        } finally {
            end();
        }
    }

    public void replace(Object entity) throws DbException {
        begin();
        try {
            insert(entity, true);
            success();
        } finally {
            end();
        }
    }

    public void replaceAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        begin();
        try {
            for (Object entity : entities) {
                insert(entity, true);
            }
            success();
        } finally {
            end();
        }
    }

    private void saveOrUpdateOne(Object entity) throws DbException {
        TableMapping mapping = TableMapping.of(entity.getClass());
        if (mapping.idField != null && mapping.hasId(entity)) {
            insert(entity, true);
        } else {
            insert(entity, false);
        }
    }

    public void saveOrUpdate(Object entity) throws DbException {
        begin();
        try {
            saveOrUpdateOne(entity);
            success();
        } finally {
            end();
        }
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        begin();
        try {
            for (Object entity : entities) {
                saveOrUpdateOne(entity);
            }
            success();
        } finally {
            end();
        }
    }

    private void updateOne(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
        TableMapping mapping = TableMapping.of(entity.getClass());
        if (!tableIsExist(entity.getClass())) {
            return;
        }
        String where;
        String[] args;
        if (whereBuilder != null) {
            where = whereBuilder.getWhereItemSize() > 0 ? whereBuilder.toString() : null;
            args = TableMapping.toArgs(whereBuilder.getArgs());
        } else {
            if (mapping.idField == null || mapping.getId(entity) == null) {
                throw new DbException("this entity[" + entity.getClass() + "]'s id value is null");
            }
            where = "\"" + mapping.idColumn + "\"=?";
            args = TableMapping.toArgs(java.util.Collections.singletonList(mapping.getId(entity)));
        }
        try {
            database.update(mapping.tableName, mapping.toValues(entity, false, updateColumnNames), where, args);
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    public void update(Object entity, String... updateColumnNames) throws DbException {
        begin();
        try {
            updateOne(entity, null, updateColumnNames);
            success();
        } finally {
            end();
        }
    }

    public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
        begin();
        try {
            updateOne(entity, whereBuilder, updateColumnNames);
            success();
        } finally {
            end();
        }
    }

    public void updateAll(List<?> entities, String... updateColumnNames) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        begin();
        try {
            for (Object entity : entities) {
                updateOne(entity, null, updateColumnNames);
            }
            success();
        } finally {
            end();
        }
    }

    public void delete(Object entity) throws DbException {
        TableMapping mapping = TableMapping.of(entity.getClass());
        deleteById(entity.getClass(), mapping.getId(entity));
    }

    public void deleteAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        begin();
        try {
            for (Object entity : entities) {
                delete(entity);
            }
            success();
        } finally {
            end();
        }
    }

    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        TableMapping mapping = TableMapping.of(entityType);
        if (mapping.idField == null || idValue == null) {
            throw new DbException("this entity[" + entityType + "]'s id value is null");
        }
        delete(entityType, WhereBuilder.b(mapping.idColumn, "=", idValue));
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        if (!tableIsExist(entityType)) {
            return;
        }
        String where = whereBuilder != null && whereBuilder.getWhereItemSize() > 0 ? whereBuilder.toString() : null;
        try {
            database.delete(TableMapping.of(entityType).tableName, where, whereBuilder == null ? null : TableMapping.toArgs(whereBuilder.getArgs()));
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    // ---- reading ----

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        List<T> result = new ArrayList<>();
        Class<T> type = (Class<T>) selector.getEntityType();
        if (!tableIsExist(type)) {
            // A missing table gives an empty list in this stub, so findFirst then gives null;
            // xUtils 2's findAll returns null in that case, so callers there must check for null.
            return result;
        }
        TableMapping mapping = TableMapping.of(type);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selector.toSql("*", mapping.tableName), selector.args());
            while (cursor.moveToNext()) {
                result.add(mapping.fromCursor(cursor, type));
            }
        } catch (Throwable e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = findAll(selector.limit(1));
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> T findFirst(Class<T> entityType) throws DbException {
        return findFirst(Selector.from(entityType));
    }

    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        TableMapping mapping = TableMapping.of(entityType);
        if (mapping.idField == null) {
            throw new DbException("this entity[" + entityType + "] has no id");
        }
        return findFirst(Selector.from(entityType).where(mapping.idColumn, "=", idValue));
    }

    public long count(Selector selector) throws DbException {
        Class<?> type = selector.getEntityType();
        if (!tableIsExist(type)) {
            return 0;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selector.toSql("COUNT(*)", TableMapping.of(type).tableName), selector.args());
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } catch (Throwable e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public long count(Class<?> entityType) throws DbException {
        return count(Selector.from(entityType));
    }

    public void execNonQuery(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    public Cursor execQuery(String sql) throws DbException {
        try {
            return database.rawQuery(sql, null);
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;
        private DbUpgradeListener dbUpgradeListener;
        private String dbDir;

        public DaoConfig(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Context getContext() {
            return context;
        }

        public String getDbName() {
            return dbName;
        }

        public void setDbName(String dbName) {
            if (dbName != null && dbName.length() > 0) {
                this.dbName = dbName;
            }
        }

        public int getDbVersion() {
            return dbVersion;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }

        public DbUpgradeListener getDbUpgradeListener() {
            return dbUpgradeListener;
        }

        public void setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
            this.dbUpgradeListener = dbUpgradeListener;
        }

        public String getDbDir() {
            return dbDir;
        }

        public void setDbDir(String dbDir) {
            this.dbDir = dbDir;
        }
    }

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }
}
