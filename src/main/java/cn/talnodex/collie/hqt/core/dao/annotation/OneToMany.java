/*
 * Runtime-visible annotation naming a target entity type and a join column.
 */
package cn.talnodex.collie.hqt.core.dao.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface OneToMany {
  Class<?> targetEntity();

  String joinColumn();
}
