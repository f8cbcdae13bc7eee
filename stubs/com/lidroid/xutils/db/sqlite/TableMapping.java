// Stand-in for xUtils 2 (com.lidroid.xutils, served by no registry): how an entity class maps to its table: the table name (@Table or the class name with dots
// as underscores), the id (@Id, else a field named id or _id; auto-increment when integral and not @NoAutoIncrement) and one column per
// field of a storable type that is neither static nor @Transient, up to Object.
package com.lidroid.xutils.db.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TableMapping {
    private static final Map<Class<?>, TableMapping> cache = new HashMap<>();

    public final String tableName;
    public final String execAfterTableCreated;
    public final Field idField;
    public final String idColumn;
    public final boolean autoIncrement;
    public final LinkedHashMap<String, Field> columns = new LinkedHashMap<>();
    private final List<String> notNull = new ArrayList<>();
    private final Map<String, String> defaults = new HashMap<>();

    public static synchronized TableMapping of(Class<?> type) {
        TableMapping mapping = cache.get(type);
        if (mapping == null) {
            mapping = new TableMapping(type);
            cache.put(type, mapping);
        }
        return mapping;
    }

    private TableMapping(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        tableName = table != null && table.name().length() > 0 ? table.name() : type.getName().replace('.', '_');
        execAfterTableCreated = table == null ? "" : table.execAfterTableCreated();
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            chain.add(c);
        }
        Collections.reverse(chain);
        Field id = null;
        Field namedId = null;
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Transient.class) || field.isSynthetic()
                        || !isStorable(field.getType())) {
                    continue;
                }
                field.setAccessible(true);
                if (field.isAnnotationPresent(Id.class)) {
                    id = field;
                } else if (namedId == null && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
                    namedId = field;
                }
            }
        }
        if (id == null) {
            id = namedId;
        }
        idField = id;
        idColumn = id == null ? null : columnName(id);
        autoIncrement = id != null && !id.isAnnotationPresent(NoAutoIncrement.class) && isIntegral(id.getType());
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Transient.class) || field.isSynthetic()
                        || !isStorable(field.getType()) || field.equals(id)) {
                    continue;
                }
                field.setAccessible(true);
                String name = columnName(field);
                if (!columns.containsKey(name)) {
                    columns.put(name, field);
                    if (field.isAnnotationPresent(NotNull.class)) {
                        notNull.add(name);
                    }
                    Column column = field.getAnnotation(Column.class);
                    if (column != null && column.defaultValue().length() > 0) {
                        defaults.put(name, column.defaultValue());
                    }
                }
            }
        }
    }

    private static String columnName(Field field) {
        Id id = field.getAnnotation(Id.class);
        if (id != null && id.column().length() > 0) {
            return id.column();
        }
        Column column = field.getAnnotation(Column.class);
        if (column != null && column.column().length() > 0) {
            return column.column();
        }
        return field.getName();
    }

    private static boolean isIntegral(Class<?> type) {
        return type == int.class || type == Integer.class || type == long.class || type == Long.class;
    }

    private static boolean isStorable(Class<?> type) {
        return type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type) || type == Boolean.class
                || type == Character.class || type == byte[].class || Date.class.isAssignableFrom(type);
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return "INTEGER";
    }

    public String createTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName).append("\" (");
        boolean first = true;
        if (idField != null) {
            sql.append('"').append(idColumn).append('"');
            sql.append(autoIncrement ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " " + sqlType(idField.getType()) + " PRIMARY KEY");
            first = false;
        }
        for (Map.Entry<String, Field> entry : columns.entrySet()) {
            sql.append(first ? "" : ",").append('"').append(entry.getKey()).append("\" ").append(sqlType(entry.getValue().getType()));
            if (notNull.contains(entry.getKey())) {
                sql.append(" NOT NULL");
            }
            if (defaults.containsKey(entry.getKey())) {
                sql.append(" DEFAULT '").append(defaults.get(entry.getKey()).replace("'", "''")).append('\'');
            }
            first = false;
        }
        return sql.append(')').toString();
    }

    public Object getId(Object entity) {
        try {
            return idField == null ? null : idField.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean hasId(Object entity) {
        Object id = getId(entity);
        if (id == null) {
            return false;
        }
        if (autoIncrement) {
            return ((Number) id).longValue() > 0;
        }
        return true;
    }

    public void setId(Object entity, long rowId) {
        try {
            Class<?> type = idField.getType();
            if (type == int.class || type == Integer.class) {
                idField.set(entity, (int) rowId);
            } else {
                idField.set(entity, rowId);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public ContentValues toValues(Object entity, boolean withId, String... onlyColumns) {
        ContentValues values = new ContentValues();
        try {
            if (withId && idField != null) {
                put(values, idColumn, idField.get(entity));
            }
            for (Map.Entry<String, Field> entry : columns.entrySet()) {
                if (onlyColumns != null && onlyColumns.length > 0 && !contains(onlyColumns, entry.getKey())) {
                    continue;
                }
                put(values, entry.getKey(), entry.getValue().get(entity));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static boolean contains(String[] names, String name) {
        for (String n : names) {
            if (name.equals(n)) {
                return true;
            }
        }
        return false;
    }

    private static void put(ContentValues values, String key, Object value) {
        Object v = toDbValue(value);
        if (v == null) {
            values.putNull(key);
        } else if (v instanceof Long) {
            values.put(key, (Long) v);
        } else if (v instanceof Integer) {
            values.put(key, (Integer) v);
        } else if (v instanceof Short) {
            values.put(key, (Short) v);
        } else if (v instanceof Byte) {
            values.put(key, (Byte) v);
        } else if (v instanceof Double) {
            values.put(key, (Double) v);
        } else if (v instanceof Float) {
            values.put(key, (Float) v);
        } else if (v instanceof byte[]) {
            values.put(key, (byte[]) v);
        } else {
            values.put(key, v.toString());
        }
    }

    public static Object toDbValue(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Character) {
            return value.toString();
        }
        return value;
    }

    public static String[] toArgs(List<Object> args) {
        if (args == null || args.isEmpty()) {
            return null;
        }
        String[] result = new String[args.size()];
        for (int i = 0; i < result.length; i++) {
            Object v = toDbValue(args.get(i));
            result[i] = v == null ? null : v.toString();
        }
        return result;
    }

    public <T> T fromCursor(Cursor cursor, Class<T> type) {
        try {
            java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                String name = cursor.getColumnName(i);
                Field field = name.equals(idColumn) ? idField : columns.get(name);
                if (field != null) {
                    field.set(entity, read(cursor, i, field.getType()));
                }
            }
            return entity;
        } catch (Exception e) {
            throw new IllegalStateException("cannot build " + type.getName() + " from its row", e);
        }
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (cursor.isNull(index)) {
            if (type.isPrimitive()) {
                return type == boolean.class ? Boolean.FALSE : type == char.class ? (Object) (char) 0
                        : type == float.class ? (Object) 0f : type == double.class ? (Object) 0d
                        : type == long.class ? (Object) 0L : type == short.class ? (Object) (short) 0
                        : type == byte.class ? (Object) (byte) 0 : (Object) 0;
            }
            return null;
        }
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        } else if (type == char.class || type == Character.class) {
            String s = cursor.getString(index);
            return s == null || s.isEmpty() ? (char) 0 : s.charAt(0);
        } else if (type == byte[].class) {
            return cursor.getBlob(index);
        } else if (type == java.sql.Date.class) {
            return new java.sql.Date(cursor.getLong(index));
        } else if (Date.class.isAssignableFrom(type)) {
            return new Date(cursor.getLong(index));
        }
        return null;
    }
}
