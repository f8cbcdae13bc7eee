/*
 * Runtime-visible annotation carrying one string value, readable through reflection.
 */
package cn.talnodex.collie.hqt.core.dao.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
  String value();
}
