/*
 * Runtime-retained marker annotation with no members, detectable through reflection.
 */
package cn.talnodex.collie.hqt.core.dao.annotation;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface Transient {
}
