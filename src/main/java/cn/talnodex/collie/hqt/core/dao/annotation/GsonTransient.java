package cn.talnodex.collie.hqt.core.dao.annotation;

/**
 * Marker with no members. It declares no retention, so it defaults to class retention and is not
 * visible through reflection at runtime.
 */
public @interface GsonTransient {
}
