/*
 * Reads the field's current value from the target; a boolean field is overwritten with the rule
 * result, and a non-null View is set to GONE when the rule fails. readField and writeField log and
 * swallow access errors.
 */
package com.talnodex.lib.authority.rule;

import android.view.View;

import java.lang.reflect.Field;

class ViewFieldVisitor extends AbstractFieldVisitor {

    public ViewFieldVisitor(Object target, RuleEvaluator ruleEvaluator) {
        super(target, ruleEvaluator);
    }

    /**
     * Returns null when access fails, and applyToField then does nothing.
     */
    protected Object readField(Field field) {
        Object value = null;
        try {
            field.setAccessible(true);
            value = field.get(target);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return value;
        
    }
    
    protected void writeField(Field field, boolean visible) {
        try {
            field.setAccessible(true);
            // Autoboxes the result, so this works for both boolean and Boolean fields.
            field.set(target, visible);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        
    }

    protected void applyToView(View view, boolean visible) {
        if (view != null) {
            // Only hides; an allowed result never makes a view VISIBLE again.
            if (!visible) {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void applyToField(Field field, boolean visible) {
        Object value = readField(field);
        // A Boolean field that holds null is not written, so it stays null whatever the rule says.
        if (value != null) {
            if (FieldScanner.isBooleanField(field)) {
                writeField(field, visible);
            } else if (value instanceof View){
                applyToView((View) value, visible);
            }
        }
    }
}
