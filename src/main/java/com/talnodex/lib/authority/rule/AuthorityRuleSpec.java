/*
 * Wraps whichever authority annotation a class or field carries (single rule, AND group or OR
 * group) together with an optional page name. The spec is built from a class or field by
 * reflection; for an AuthorityPage field the page is resolved to a class through PageRouter, and
 * that class's annotation is used. RuleEvaluator switches on the type to pick the matching getter.
 */
package com.talnodex.lib.authority.rule;

import android.text.TextUtils;

import com.talnodex.lib.authority.annotation.AuthorityPage;
import com.talnodex.lib.authority.annotation.AuthorityRule;
import com.talnodex.lib.authority.annotation.AuthorityRulesAnd;
import com.talnodex.lib.authority.annotation.AuthorityRulesOr;
import com.talnodex.lib.pageroute.PageRouter;

import java.lang.reflect.Field;

class AuthorityRuleSpec {
    /**
     * Only the field that matches type is set; the other two stay null.
     */
    private AuthorityRule rule;
    private AuthorityRulesAnd andRules;
    private AuthorityRulesOr orRules;
    private final RuleType type;
    /**
     * Set only when the spec comes from an AuthorityPage field; DefaultRuleChecker then looks up
     * the page scope instead of the module scope.
     */
    private String pageName = null;

    public AuthorityRuleSpec(AuthorityRule rule) {
        this.rule = rule;
        this.type = RuleType.single;
    }

    public AuthorityRuleSpec(AuthorityRulesAnd rule) {
        this.andRules = rule;
        this.type = RuleType.and;
    }

    public AuthorityRuleSpec(AuthorityRulesOr rule) {
        this.orRules = rule;
        this.type = RuleType.or;
    }

    public String getPageName() {

        return pageName;
    }

    private void setPageName(String name) {
        this.pageName = name;
    }

    public RuleType getType() {
        return type;
    }

    public enum RuleType {
        single, and, or
    }

    /**
     * A single AuthorityRule wins over AuthorityRulesOr, which wins over AuthorityRulesAnd. A
     * class with none returns null, which RuleEvaluator treats as allowed.
     */
    public static AuthorityRuleSpec fromClass(Class<?> clz) {
        AuthorityRuleSpec rule = null;
        if (clz.isAnnotationPresent(AuthorityRule.class)) {
            AuthorityRule ar = clz.getAnnotation(AuthorityRule.class);
            rule = new AuthorityRuleSpec(ar);
        } else if (clz.isAnnotationPresent(AuthorityRulesOr.class)) {
            AuthorityRulesOr ar = clz.getAnnotation(AuthorityRulesOr.class);
            rule = new AuthorityRuleSpec(ar);
        } else if (clz.isAnnotationPresent(AuthorityRulesAnd.class)) {
            AuthorityRulesAnd ar = clz.getAnnotation(AuthorityRulesAnd.class);
            rule = new AuthorityRuleSpec(ar);
        } else {
            rule = null;
        }
        return rule;
    }

    /**
     * Checks annotations in the same order as fromClass, with AuthorityPage last, so a field
     * carrying both AuthorityRule and AuthorityPage is judged by its own rule and gets no page
     * name.
     */
    public static AuthorityRuleSpec fromField(Field field) {
        AuthorityRuleSpec rule = null;
        if (field.isAnnotationPresent(AuthorityRule.class)) {
            AuthorityRule ar = field.getAnnotation(AuthorityRule.class);
            rule = new AuthorityRuleSpec(ar);
        } else if (field.isAnnotationPresent(AuthorityRulesOr.class)) {
            AuthorityRulesOr ar = field.getAnnotation(AuthorityRulesOr.class);
            rule = new AuthorityRuleSpec(ar);
        } else if (field.isAnnotationPresent(AuthorityRulesAnd.class)) {
            AuthorityRulesAnd ar = field.getAnnotation(AuthorityRulesAnd.class);
            rule = new AuthorityRuleSpec(ar);
        } else if (field.isAnnotationPresent(AuthorityPage.class)) {
            String page = field.getAnnotation(AuthorityPage.class).value();
            // The page's rule is read from the class PageRouter resolves; the page name is
            // attached afterwards, because fromClass does not set it.
            rule = fromPage(page);
            if (rule != null) {
                rule.setPageName(page);
            }
        } else {
            rule = null;
        }
        return rule;
    }

    public static AuthorityRuleSpec fromPage(String name) {
        String clz = PageRouter.getInstance().resolve(name);
        try {

            // An unknown page resolves to an empty name and gives no spec.
            if (TextUtils.isEmpty(clz)) {
                return null;
            }

            // A missing class prints its stack trace and returns null, which leaves the field
            // allowed.
            return fromClass(Class.forName(clz));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    public AuthorityRule getRule() {
        return rule;
    }

    public AuthorityRulesAnd getAndRules() {
        return andRules;
    }

    public AuthorityRulesOr getOrRules() {
        return orRules;
    }
}
