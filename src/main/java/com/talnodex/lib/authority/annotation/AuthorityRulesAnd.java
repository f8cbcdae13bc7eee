/*
 * Groups several AuthorityRule entries on one page class or field, and is kept at runtime so
 * reflection can read them.
 */
package com.talnodex.lib.authority.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Passes when all the rules pass.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface AuthorityRulesAnd {
    AuthorityRule[] value();
}
