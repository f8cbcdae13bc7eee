/*
 * Base visitor that evaluates a field's authority rule and hands the allow or deny result to the
 * subclass's applyToField. The isExempt result decides whether FieldScanner keeps scanning.
 */
package com.talnodex.lib.authority.rule;

import java.lang.reflect.Field;

abstract class AbstractFieldVisitor implements FieldVisitor {
    protected final Object target;
    private final RuleEvaluator ruleEvaluator;

    public AbstractFieldVisitor(Object target, RuleEvaluator ruleEvaluator) {
        this.ruleEvaluator = ruleEvaluator;
        this.target = target;
    }

    /**
     * 返回true时停止扫描其余field
     */
    protected boolean isExempt(Field field) {
        // By default nothing is exempt, so the scan covers every annotated field.
        return false;
    }

    @Override
    public boolean visit(Field field, AuthorityRuleSpec rule) {
        // The field is updated before isExempt is asked, so an exempt field still gets its result
        // and only the fields scanned after it are skipped.
        boolean visible = ruleEvaluator.evaluateSpec(rule);
        applyToField(field, visible);
        return isExempt(field);
    }

    protected abstract void applyToField(Field field, boolean visible);
}
