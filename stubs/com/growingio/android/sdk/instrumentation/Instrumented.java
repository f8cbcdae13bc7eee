// Stand-in for the GrowingIO analytics SDK (com.growingio.android.sdk, served by no registry): marks a class whose events the SDK's build plugin reports.
package com.growingio.android.sdk.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR})
@Retention(RetentionPolicy.CLASS)
public @interface Instrumented {
}
