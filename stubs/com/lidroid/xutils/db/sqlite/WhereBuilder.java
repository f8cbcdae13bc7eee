// Stand-in for xUtils 2 (com.lidroid.xutils, served by no registry): a WHERE clause built of column conditions, its values kept apart as bind arguments.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Builds a WHERE clause whose values go into getArgs behind ? placeholders, IN and BETWEEN taking
 * collections or arrays, and a null value becoming IS NULL for = or IS and IS NOT NULL otherwise;
 * xUtils 2's own WhereBuilder instead writes each value quoted into the clause text.
 */
public class WhereBuilder {
    private final StringBuilder clause = new StringBuilder();
    private final List<Object> args = new ArrayList<>();
    private int size;

    private WhereBuilder() {
    }

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        WhereBuilder builder = new WhereBuilder();
        builder.append(null, columnName, op, value);
        return builder;
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        append(size == 0 ? null : "AND", columnName, op, value);
        return this;
    }

    public WhereBuilder or(String columnName, String op, Object value) {
        append(size == 0 ? null : "OR", columnName, op, value);
        return this;
    }

    public WhereBuilder expr(String expr) {
        clause.append(' ').append(expr);
        size++;
        return this;
    }

    public int getWhereItemSize() {
        return size;
    }

    private void append(String conj, String columnName, String op, Object value) {
        if (conj != null) {
            clause.append(' ').append(conj).append(' ');
        }
        String operator = op.trim().toUpperCase();
        clause.append('"').append(columnName).append('"');
        if (value == null) {
            clause.append("=".equals(operator) || "IS".equals(operator) ? " IS NULL" : " IS NOT NULL");
        } else if ("IN".equals(operator) || "NOT IN".equals(operator)) {
            clause.append(' ').append(operator).append(" (");
            boolean first = true;
            for (Object item : asCollection(value)) {
                clause.append(first ? "?" : ",?");
                args.add(TableMapping.toDbValue(item));
                first = false;
            }
            clause.append(')');
        } else if ("BETWEEN".equals(operator)) {
            Object[] range = asCollection(value).toArray();
            clause.append(" BETWEEN ? AND ?");
            args.add(TableMapping.toDbValue(range[0]));
            args.add(TableMapping.toDbValue(range[1]));
        } else {
            clause.append(' ').append(operator).append(" ?");
            args.add(TableMapping.toDbValue(value));
        }
        size++;
    }

    private static Collection<?> asCollection(Object value) {
        if (value instanceof Collection) {
            return (Collection<?>) value;
        }
        if (value instanceof Object[]) {
            return java.util.Arrays.asList((Object[]) value);
        }
        List<Object> list = new ArrayList<>();
        if (value.getClass().isArray()) {
            for (int i = 0; i < java.lang.reflect.Array.getLength(value); i++) {
                list.add(java.lang.reflect.Array.get(value, i));
            }
        } else {
            list.add(value);
        }
        return list;
    }

    public List<Object> getArgs() {
        return args;
    }

    @Override
    public String toString() {
        return clause.toString().trim();
    }
}
