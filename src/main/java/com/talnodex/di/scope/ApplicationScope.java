/*
 * A scope annotation kept at runtime; bindings marked with it share one instance within a
 * component of that scope.
 */
package com.talnodex.di.scope;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface ApplicationScope {
}
