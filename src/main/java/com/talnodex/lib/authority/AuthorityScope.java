/*
 * Holds the allowed and denied user collections that DefaultRuleChecker passes to
 * AuthorityProvider.checkAuthority as whitelist and blacklist.
 */
package com.talnodex.lib.authority;

import java.util.Collection;

public class AuthorityScope {
    private Collection<String> allowed;
    private Collection<String> denied;

    public Collection<String> getAllowed() {
        return allowed;
    }

    public Collection<String> getDenied() {
        return denied;
    }
}
