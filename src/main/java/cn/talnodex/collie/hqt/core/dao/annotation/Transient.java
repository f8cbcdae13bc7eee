package cn.talnodex.collie.hqt.core.dao.annotation;

/**
 * Marker with no members. It is a separate type from the xUtils Transient that shares its name.
 */
public @interface Transient {
}
