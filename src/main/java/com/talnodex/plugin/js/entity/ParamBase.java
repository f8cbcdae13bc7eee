/*
 * Base for parameter classes; each subclass defines in isValid which of its fields are required.
 */
package com.talnodex.plugin.js.entity;

import com.talnodex.util.NoProguard;

@NoProguard
public abstract class ParamBase {

    public abstract boolean isValid();
}
