// Stand-in for xUtils' com.lidroid.xutils.db.annotation.Transient (com.lidroid.xutils, no registry serves it): marks a field that the xUtils DbUtils leaves out of the table.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Transient {
}
