package cn.talnodex.collie.hqt.core.dao.annotation;

/**
 * Names the related entity class and the join column name. Both values are required because
 * neither has a default.
 */
public @interface OneToMany {
  Class<?> targetEntity();

  String joinColumn();
}
