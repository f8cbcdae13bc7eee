/*
 * Answers permission checks for the customer function by delegating to the AuthorityManager
 * singleton. Creating a customer checks only the action, while editing and deleting also pass the
 * customer's department and followers as the data scope.
 */
package com.talnodex.customer.data.filter;

import com.talnodex.authority.AuthorityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户模块(F_CUSTOMER)的操作权限: 新建、编辑、删除, 以及能否查看某员工的客户
 */
public class CustomerConfig {
    private static final String FUNCTION = "F_CUSTOMER";

    public boolean canCreateCustomer() {
        return AuthorityManager.getInstance().hasAction(FUNCTION, "CREATE");
    }

    /**
     * 客户所属部门或任一跟进人在编辑权限的数据范围内
     */
    public boolean canEdit(String deptCode, List<String> followerCodes) {
        return AuthorityManager.getInstance().isAuthorized(FUNCTION, "UPDATE", belongCodes(deptCode, followerCodes));
    }

    public boolean canDelete(String deptCode, List<String> followerCodes) {
        return AuthorityManager.getInstance().isAuthorized(FUNCTION, "DELETE", belongCodes(deptCode, followerCodes));
    }

    /**
     * 能否查看该员工跟进的客户
     */
    public boolean isEnabled(String empCode) {
        return AuthorityManager.getInstance().hasAuthority(FUNCTION, "ACCESS", empCode);
    }

    /**
     * Puts the department code first and then the followers, skipping nulls: department "D1" with
     * followers ["E1","E2"] gives ["D1","E1","E2"], and both null give an empty list.
     */
    private static List<String> belongCodes(String deptCode, List<String> followerCodes) {
        List<String> codes = new ArrayList<>();
        if (deptCode != null) {
            codes.add(deptCode);
        }
        if (followerCodes != null) {
            codes.addAll(followerCodes);
        }
        return codes;
    }
}
