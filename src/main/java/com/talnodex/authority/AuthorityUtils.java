/*
 * Scope tests and string helpers for data scopes. A code may be an employee or a department: an
 * employee is resolved to their department through EmployeeManager, and a department matches a
 * scope directly or, when the scope includes sub-departments, by walking up parent codes from
 * DepartmentDao2. The filter and describe helpers turn scopes into comma- or list-separated
 * strings.
 */
package com.talnodex.authority;

import android.text.TextUtils;

import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.data.EmployeeField;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.lib.authority.data.entity.Scope2;
import com.talnodex.organization.dao.DepartmentDao2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 数据范围（部门/员工）的判断与描述
 */
public class AuthorityUtils {

    /**
     * 员工所在部门；不是员工代码时返回 null
     */
    static String findDeptCode(String employeeCode) {
        // Returns null both for empty input and for codes that are not employees; callers then
        // treat the code as a department.
        if (TextUtils.isEmpty(employeeCode)) {
            return null;
        }
        Employee employee = EmployeeManager.getInstance().findEmployee(EmployeeField.USER_CODE, employeeCode);
        return employee != null ? employee.getDeptCode() : null;
    }

    /**
     * code 为员工或部门代码：等于范围代码，或所在部门是范围部门（含下级时包括下级部门）
     */
    public static boolean isInScope(String code, Scope2 scope) {
        if (TextUtils.isEmpty(code) || scope == null || TextUtils.isEmpty(scope.getDeptCode())) {
            return false;
        }
        String scopeCode = scope.getDeptCode();
        // A direct match comes first, so an employee or department listed by its own code passes
        // without any lookup.
        if (scopeCode.equals(code)) {
            return true;
        }
        String deptCode = findDeptCode(code);
        if (deptCode == null) {
            // Not an employee, so the code is treated as a department.
            deptCode = code;
        }
        if (scopeCode.equals(deptCode)) {
            return true;
        }
        // E.g. employee E1 in department D3, whose parent is D2, passes a scope on D2 only when
        // includeSub is set.
        return scope.isIncludeSub() && isSubDepartment(deptCode, scopeCode);
    }

    public static boolean isInScopes(String code, Collection<Scope2> scopes) {
        if (scopes == null) {
            return false;
        }
        for (Scope2 scope : scopes) {
            if (isInScope(code, scope)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSubDepartment(String deptCode, String ancestorCode) {
        // A root-level ancestor, the shared root constant or the user's enterprise code, contains
        // every department, so no walk is needed.
        if (Scope2.ENT_ROOT_CODE.equals(ancestorCode) || ancestorCode.equals(UserInfo.getUserInfo().getEntCode())) {
            return true;
        }
        String code = deptCode;
        // 部门数据成环时不至于死循环
        for (int depth = 0; depth < 64 && !TextUtils.isEmpty(code); depth++) {
            // Depth 0 compares the starting department itself before moving to its parent.
            if (ancestorCode.equals(code)) {
                return true;
            }
            // The walk ends without a match once the parent code comes back empty.
            code = DepartmentDao2.getParentCode(code);
        }
        return false;
    }

    /**
     * 逗号分隔的员工代码中，保留在范围内的
     */
    public static String filterByScopes(String empCodes, List<Scope2> scopes) {
        if (TextUtils.isEmpty(empCodes)) {
            // Null or empty input is returned unchanged.
            return empCodes;
        }
        List<String> result = new ArrayList<>();
        // Codes are used exactly as split, without trimming, and kept in input order; e.g. "E1,E2"
        // with only E2 in scope gives "E2".
        for (String code : empCodes.split(",")) {
            if (isInScopes(code, scopes)) {
                result.add(code);
            }
        }
        return TextUtils.join(",", result);
    }

    public static String filterByFunction(String empCodes, String functionCode) {
        // An unknown function yields an empty scope list, so every code is filtered out.
        return filterByScopes(empCodes, AuthorityManager.getInstance().getFunctionScopes(functionCode));
    }

    /**
     * 范围的部门代码，逗号分隔
     */
    public static String toScopeString(List<Scope2> scopes) {
        List<String> codes = new ArrayList<>();
        if (scopes != null) {
            for (Scope2 scope : scopes) {
                if (scope != null && !TextUtils.isEmpty(scope.getDeptCode())) {
                    codes.add(scope.getDeptCode());
                }
            }
        }
        return TextUtils.join(",", codes);
    }

    /**
     * 权限描述：范围内的部门（或员工）名称，以顿号分隔
     */
    public static String describeScopes(List<Scope2> scopes) {
        List<String> names = new ArrayList<>();
        if (scopes != null) {
            for (Scope2 scope : scopes) {
                if (scope == null || TextUtils.isEmpty(scope.getDeptCode())) {
                    continue;
                }
                String name = DepartmentDao2.getNameByCode(scope.getDeptCode());
                if (TextUtils.isEmpty(name)) {
                    Employee employee = EmployeeManager.getInstance().findEmployee(EmployeeField.USER_CODE, scope.getDeptCode());
                    // Falls back from department name to employee name to the raw code, so each
                    // scope with a non-empty code adds one entry.
                    name = employee != null ? employee.getName() : scope.getDeptCode();
                }
                names.add(name);
            }
        }
        return TextUtils.join("、", names);
    }
}
