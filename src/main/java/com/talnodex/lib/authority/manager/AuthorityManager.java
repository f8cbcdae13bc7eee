/*
 * Chooses the scope source for a context: the context itself when it implements the data source
 * interface, otherwise a shared stub whose two methods both return null.
 */
package com.talnodex.lib.authority.manager;

import android.content.Context;

import com.talnodex.lib.authority.AuthorityScope;
import com.talnodex.lib.authority.rule.AuthorityDataSource;

/**
 * 权限规则检查用的人员范围: 由所在页面提供(页面实现 {@link AuthorityDataSource} 时), 否则不限人员
 */
public class AuthorityManager {

    /**
     * One stateless instance that every caller without its own data source shares.
     */
    private static final AuthorityDataSource NO_SCOPE = new AuthorityDataSource() {
        @Override
        public AuthorityScope getScope(String moduleCode, String functionCode) {
            return null;
        }

        @Override
        public AuthorityScope getPageScope(String pageName) {
            return null;
        }
    };

    public static AuthorityDataSource getDataSource(Context context) {
        return context instanceof AuthorityDataSource ? (AuthorityDataSource) context : NO_SCOPE;
    }

    /**
     * Gives the same result as getDataSource under another name.
     */
    public static AuthorityDataSource getAuthority(Context context) {
        return getDataSource(context);
    }
}
