/*
 * Answers one static check by asking AuthorityManager's shared instance whether the user holds
 * UPDATE on "F_PSI_COMMODITY".
 */
package com.talnodex.commodity.util;

import com.talnodex.authority.AuthorityManager;

/**
 * 商品设置的修改权限
 */
public class PermissionChecker {

    public static boolean hasPermission() {
        return AuthorityManager.getInstance().hasAuthority("F_PSI_COMMODITY", "UPDATE");
    }
}
