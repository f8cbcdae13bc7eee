/*
 * Permission lookup keyed by a function code, returning either the granted Scope2 list or a yes/no
 * check.
 */
package com.talnodex.api.authority;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.talnodex.lib.authority.data.entity.Scope2;

import java.util.List;

public interface AuthorityService extends IProvider {

    List<Scope2> getAuthorities(String functionCode);

    boolean hasAuthority(String functionCode);

}
