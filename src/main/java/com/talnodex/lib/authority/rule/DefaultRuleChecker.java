/*
 * Checks one AuthorityRule against the AuthorityProvider from AuthorityLibFactory, first picking
 * an allowed/denied scope from the optional data source. The scope comes from the page when a page
 * name is given, and otherwise from the module and action codes. Without a provider, only one
 * fixed module code passes.
 */
package com.talnodex.lib.authority.rule;

import android.text.TextUtils;

import com.talnodex.lib.authority.AuthorityLibFactory;
import com.talnodex.lib.authority.AuthorityProvider;
import com.talnodex.lib.authority.AuthorityScope;
import com.talnodex.lib.authority.annotation.AuthorityRule;
import com.talnodex.lib.authority.data.entity.Function;
import com.talnodex.lib.authority.data.entity.Module;

import java.util.Collection;

public class DefaultRuleChecker implements RuleChecker {
    private final AuthorityDataSource dataSource;

    /**
     * With no data source the scope stays null, so the provider gets null user lists.
     */
    public DefaultRuleChecker() {
        this(null);
    }

    public DefaultRuleChecker(AuthorityDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public boolean check(AuthorityRule ar, String pageName) {
        String module = ar.value();
        String subm = ar.action();

        AuthorityProvider provider = AuthorityLibFactory.getInstance().getAuthorityProvider();

        AuthorityScope authorityScope = null;
        if (dataSource != null) {
            // A page name takes priority over the module and action codes when choosing the scope.
            if (!TextUtils.isEmpty(pageName)) {
                authorityScope = dataSource.getPageScope(pageName);
            } else {
                if (provider == null) {
                    authorityScope = dataSource.getScope(module, subm);
                } else {
                    // With a provider, a MODULE code with an action is rejected, and a scope is
                    // fetched only for a Function code with an action; any other combination
                    // leaves the scope null.
                    if (!TextUtils.isEmpty(subm) && Module.isModuleCode(module)) {
                        throw new IllegalArgumentException("MODULE 模块不应该设 action, 只有Function才能设action");
                    }
                    if (!TextUtils.isEmpty(subm) && Function.isFunctionCode(module)) {
                        authorityScope = dataSource.getScope(module, subm);
                    }
                }
            }
        }
        // An empty action becomes null only after the scope lookup, so the provider never sees ""
        // but the data source can.
        if ("".equals(subm)) {
            subm = null;
        }

        boolean isOpen = false;
        if (provider != null) {
            Collection<String> allowedUserList = null;
            Collection<String> deniedUserList = null;
            if (authorityScope != null) {
                allowedUserList = authorityScope.getAllowed();
                deniedUserList = authorityScope.getDenied();
            }
            // justByIsOpen asks only for the switch state and ignores the user lists.
            if (ar.justByIsOpen()) {
                isOpen = provider.isOpen(module, subm);
            } else {
                isOpen = provider.checkAuthority(module, subm, allowedUserList, deniedUserList);
            }
        } else {
            // With no provider, a rule with value "M_CHAT_CONTACT" passes and every other module
            // fails.
            isOpen = module.equals("M_CHAT_CONTACT");
        }
        return isOpen;
    }
}
