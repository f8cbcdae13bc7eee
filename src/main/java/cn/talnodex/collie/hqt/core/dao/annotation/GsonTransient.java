package cn.talnodex.collie.hqt.core.dao.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marker with no members. It declares runtime retention, so it is visible through reflection at
 * runtime.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface GsonTransient {
}
