/*
 * Looks up the allowed and denied user scope either by module and function code or by page name.
 */
package com.talnodex.lib.authority.rule;

import com.talnodex.lib.authority.AuthorityScope;

public interface AuthorityDataSource {
    AuthorityScope getScope(String moduleCode, String functionCode);

    AuthorityScope getPageScope(String pageName);
}
