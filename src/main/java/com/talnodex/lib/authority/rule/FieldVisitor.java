/*
 * Called once per annotated field; returning true ends the whole scan.
 */
package com.talnodex.lib.authority.rule;

import java.lang.reflect.Field;

interface FieldVisitor {
    boolean visit(Field field, AuthorityRuleSpec rule);
}
