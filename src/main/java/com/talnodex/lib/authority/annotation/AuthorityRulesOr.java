/*
 * Groups alternative AuthorityRule entries on one page class or field, and is kept at runtime for
 * reflection.
 */
package com.talnodex.lib.authority.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Passes when one of the rules passes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface AuthorityRulesOr {
    AuthorityRule[] value();
}
