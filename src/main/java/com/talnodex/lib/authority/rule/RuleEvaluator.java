/*
 * Evaluates a single rule, an OR group or an AND group by passing each rule to the wrapped
 * RuleChecker. A missing spec counts as allowed, and groups stop at the first rule that settles
 * the answer.
 */
package com.talnodex.lib.authority.rule;

import com.talnodex.lib.authority.annotation.AuthorityRule;
import com.talnodex.lib.authority.annotation.AuthorityRulesAnd;
import com.talnodex.lib.authority.annotation.AuthorityRulesOr;

public class RuleEvaluator implements RuleChecker {

    private final RuleChecker checker;

    public RuleEvaluator(RuleChecker checker) {
        this.checker = checker;
    }

    /**
     * An empty OR group gives false. For rules A,B,C where A is false and B is true, C is never
     * checked.
     */
    public boolean evaluateOr(AuthorityRulesOr rsOr, String pageName) {
        boolean allowed = false;
        AuthorityRule[] orRules = rsOr.value();
        for (AuthorityRule orRule : orRules) {
            allowed |= check(orRule, pageName);
            if (allowed) {
                break;
            }
        }
        return allowed;
    }

    /**
     * An empty AND group gives true. For rules A,B,C where A is true and B is false, C is never
     * checked.
     */
    public boolean evaluateAnd(AuthorityRulesAnd rsAnd, String pageName) {
        boolean allowed = true;
        AuthorityRule[] andRules = rsAnd.value();
        for (AuthorityRule andRule : andRules) {
            allowed &= check(andRule, pageName);
            if (!allowed) {
                break;
            }
        }
        return allowed;
    }

    @Override
    public boolean check(AuthorityRule ar, String pageName) {
        return checker.check(ar, pageName);
    }

    /**
     * A class with no authority annotation is allowed.
     */
    public boolean evaluateClass(Class<?> clazz) {
        AuthorityRuleSpec rule = AuthorityRuleSpec.fromClass(clazz);
        return evaluateSpec(rule);
    }

    public boolean evaluateSpec(AuthorityRuleSpec rs) {
        boolean allowed = true;
        // A null spec leaves allowed as true.
        if (rs != null) {
            String pageName = rs.getPageName();
            switch (rs.getType()) {
                case single:
                    allowed = check(rs.getRule(), pageName);
                    break;
                case or:
                    allowed = evaluateOr(rs.getOrRules(), pageName);
                    break;
                case and:
                    allowed = evaluateAnd(rs.getAndRules(), pageName);
                    break;
                default:
                    break;
            }
        }
        return allowed;
    }
}
