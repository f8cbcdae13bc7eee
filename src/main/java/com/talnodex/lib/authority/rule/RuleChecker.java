package com.talnodex.lib.authority.rule;

import com.talnodex.lib.authority.annotation.AuthorityRule;

/**
 * Decides one authority rule; pageName is set when the rule was taken from a page.
 */
public interface RuleChecker {
    boolean check(AuthorityRule ar, String pageName);
}
