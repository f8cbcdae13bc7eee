package cn.talnodex.collie.hqt.core.dao.annotation;

/**
 * The value is required because it has no default, and there is no other member.
 */
public @interface Table {
  String value();
}
