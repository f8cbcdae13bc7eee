/*
 * Walks an object's boolean and View fields by reflection, from its own class up through its
 * superclasses. Each field with an authority annotation goes to a FieldVisitor, which applies the
 * result and may stop the walk. The helpers build the chain data source → DefaultRuleChecker →
 * RuleEvaluator → ViewFieldVisitor.
 */
package com.talnodex.lib.authority.rule;

import android.view.View;

import java.lang.reflect.Field;

public class FieldScanner {

    public static boolean isBooleanField(Field field) {
        // Accepts both boxed Boolean and primitive boolean.
        return (field.getType() == Boolean.class || field.getType().equals(boolean.class));
    }

    public static void scanWithSource(Object object, AuthorityDataSource authorityDatasource) {
        scanWithEvaluator(object, new RuleEvaluator(new DefaultRuleChecker(authorityDatasource)));
    }

    public static void scanWithEvaluator(Object object, RuleEvaluator ruleEvaluator) {
        scanWithVisitor(object, (new ViewFieldVisitor(object, ruleEvaluator)));
    }

    public static void scanWithVisitor(Object object, FieldVisitor visitor) {
        scanClass(object, object.getClass(), true, visitor);
    }

    /**
     * Fields are visited in the order getDeclaredFields returns them, which Java does not specify,
     * so "stop after this field" depends on that order.
     */
    public static void scanClass(Object object, Class<?> clazz, boolean isDeep, FieldVisitor visitor) {
        if (clazz == null || object == null) {
            return;
        }
        Field[] fields = clazz.getDeclaredFields();
        if (fields != null) {
            for (Field field : fields) {
                Class<?> fieldType = field.getType();

                // Fields of other types are skipped even when they carry an authority annotation.
                if (isBooleanField(field) || View.class.isAssignableFrom(fieldType)) {
                    // Made accessible here because the visitor reads and writes private fields.
                    field.setAccessible(true);
                    AuthorityRuleSpec rule = AuthorityRuleSpec.fromField(field);
                    if (rule != null) {
                        if (visitor.visit(field, rule)) {
                            // Returning here also skips every superclass, not just this class's
                            // remaining fields.
                            return;
                        }
                    }
                }
            }
        }

        if (isDeep) {
            // Recursion ends when getSuperclass returns null, after Object.
            scanClass(object, clazz.getSuperclass(), isDeep, visitor);
        }
    }

    public static void scanViewField(Object object, final View viewIgnore, RuleEvaluator ruleEvaluator) {
        // The scan stops once it reaches the field that holds viewIgnore; that field is itself
        // evaluated and may still be hidden.
        scanWithVisitor(object, new ViewFieldVisitor(object, ruleEvaluator) {
            @Override
            protected boolean isExempt(Field field) {
                Object fieldValue = readField(field);
                // Compares by reference, so only the same View instance counts.
                return fieldValue == viewIgnore;
            }
        });
    }

}
