/*
 * A separate scope annotation with runtime retention; bindings under it are kept apart from
 * ApplicationScope ones.
 */
package com.talnodex.di.scope;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface FragmentScope {

}
