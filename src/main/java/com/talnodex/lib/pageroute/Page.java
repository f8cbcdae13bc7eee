/*
 * Runtime retention is needed because PageRouter reads the annotation by reflection. The
 * annotation can only be placed on types.
 */
package com.talnodex.lib.pageroute;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 页面的别名: {@link PageRouter} 按这些名称也能找到该 Activity
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Page {
    String[] value();
}
