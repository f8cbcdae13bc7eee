package com.talnodex.lib.authority.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One authority rule on a page class or on a boolean or View field: a module or function code,
 * with an optional action of a function.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface AuthorityRule {
    /**
     * module or function code, e.g. M_BIDA, F_BIDA
     */
    String value();

    /**
     * action of a function, e.g. CREATE; empty for none
     */
    String action() default "";

    /**
     * true: only the on/off switch is checked, not the user lists
     */
    boolean justByIsOpen() default false;
}
