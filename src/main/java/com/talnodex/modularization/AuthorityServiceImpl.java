/*
 * Exposes authority lookups as an ARouter service at /authority/base and passes each query
 * straight to existing singletons: scope lists come from AuthorityManager and single permission
 * checks come from PermissionChecker2.
 */
package com.talnodex.modularization;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.talnodex.api.authority.AuthorityService;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.lib.authority.data.entity.Scope2;
import com.talnodex.work.permission.PermissionChecker2;

import java.util.List;

@Route(path = "/authority/base")
public class AuthorityServiceImpl implements AuthorityService {
    @Override
    public void init(Context context) {

    }

    @Override
    public List<Scope2> getAuthorities(String permissionCode) {
        // Returns whatever scope list AuthorityManager holds for the code, with no filtering or
        // copying here.
        return AuthorityManager.getInstance().getScopes(permissionCode);
    }

    @Override
    public boolean hasAuthority(String eid) {
        return PermissionChecker2.hasPermission(eid);
    }
}
