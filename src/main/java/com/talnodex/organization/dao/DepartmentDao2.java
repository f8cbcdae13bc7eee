/*
 * Static queries over the local department table: lookup by code, walking up through parents, and
 * collecting a subtree walking down. Every lookup goes through findByCode, which treats an empty
 * code as not found. Both walks stop after MAX_DEPTH steps or on a repeated code, so cyclic parent
 * data ends instead of looping. mergeScopes is a separate helper that joins two scope lists.
 */
package com.talnodex.organization.dao;

import android.text.TextUtils;

import com.talnodex.data.UserInfo;
import com.talnodex.db.DaoManager;
import com.talnodex.db.dao.DepartmentDao;
import com.talnodex.db.entity.Department;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.data.EmployeeField;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.lib.authority.data.entity.Scope2;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 本地部门表（DEPARTMENT）的查询：按代码查找、上下级关系
 */
public class DepartmentDao2 {
    /**
     * 部门层级的上限，防止数据成环
     */
    private static final int MAX_DEPTH = 64;

    private static DepartmentDao getDao() {
        return DaoManager.getInstance().getDepartmentDao();
    }

    public static Department findByCode(String code) {
        // A null or empty code returns null without touching the DAO; load is a primary-key
        // lookup.
        return TextUtils.isEmpty(code) ? null : getDao().load(code);
    }

    /**
     * Gives the same result as findByCode; getDepartment below is another alias.
     */
    public static Department getByCode(String code) {
        return findByCode(code);
    }

    public static Department getDepartment(String code) {
        return findByCode(code);
    }

    public static boolean exists(String code) {
        return findByCode(code) != null;
    }

    public static boolean isEnabled(String code) {
        // Gives the same answer as exists: no separate enabled flag is read, so any department
        // stored locally counts.
        return exists(code);
    }

    /**
     * 企业根节点不显示在部门路径中
     */
    public static boolean isExcluded(String code) {
        // True for the literal "-1" and for the current user's enterprise code. A null code counts
        // as excluded only when the enterprise code is also null.
        return "-1".equals(code) || TextUtils.equals(code, UserInfo.getUserInfo().getEntCode());
    }

    public static String getNameByCode(String code) {
        Department department = findByCode(code);
        return department != null ? department.getName() : null;
    }

    public static String getParentCode(String code) {
        Department department = findByCode(code);
        return department != null ? department.getParentCode() : null;
    }

    public static List<Department> getChildren(String code) {
        // Direct children only, ordered by Sort ascending.
        return getDao().queryBuilder().where(DepartmentDao.Properties.ParentCode.eq(code))
                .orderAsc(DepartmentDao.Properties.Sort).list();
    }

    /**
     * 上级部门代码，由近及远
     */
    public static List<String> getParentCodes(String code, boolean includeSelf) {
        // Example: with A under B and B under top-level C (empty parent), getParentCodes("A",
        // true) gives [A, B, C], and with false it gives [B, C].
        List<String> result = new ArrayList<>();
        if (TextUtils.isEmpty(code)) {
            return result;
        }
        if (includeSelf) {
            result.add(code);
        }
        String parent = getParentCode(code);
        // The walk ends on an empty parent, after MAX_DEPTH steps, or on a code already in the
        // list. For example, with A and B as each other's parents and includeSelf true, it adds B,
        // finds A already present, and returns [A, B].
        for (int depth = 0; depth < MAX_DEPTH && !TextUtils.isEmpty(parent) && !result.contains(parent); depth++) {
            result.add(parent);
            parent = getParentCode(parent);
        }
        return result;
    }

    /**
     * 员工（或部门）所在部门到顶层的部门代码，由近及远
     */
    public static List<String> getPathCodes(String code) {
        String deptCode = code;
        // If code is the user code of a known employee, the walk starts at that employee's
        // department. Otherwise code itself is taken as a department code.
        Employee employee = EmployeeManager.getInstance().findEmployee(EmployeeField.USER_CODE, code);
        if (employee != null) {
            deptCode = employee.getDeptCode();
        }
        return getParentCodes(deptCode, true);
    }

    /**
     * 全部下级部门代码（不含自身）
     */
    public static Set<String> getSubCodes(String code) {
        Set<String> result = new LinkedHashSet<>();
        collectSubCodes(code, result, 0);
        return result;
    }

    /**
     * Depth-first walk. If result.add returns false, the code was already collected and its
     * subtree is not walked again, which stops cycles and repeat visits. The depth check bounds
     * the recursion.
     */
    private static void collectSubCodes(String code, Set<String> result, int depth) {
        if (TextUtils.isEmpty(code) || depth >= MAX_DEPTH) {
            return;
        }
        for (Department child : getChildren(code)) {
            if (result.add(child.getCode())) {
                collectSubCodes(child.getCode(), result, depth + 1);
            }
        }
    }

    /**
     * 部门及其全部下级部门代码；includeSub 为 false 时只有部门本身
     */
    public static List<String> getDeptCodes(String code, boolean includeSub) {
        List<String> result = new ArrayList<>();
        if (TextUtils.isEmpty(code)) {
            return result;
        }
        // The department itself comes first, then its descendants in the depth-first order that
        // the LinkedHashSet from getSubCodes keeps.
        result.add(code);
        if (includeSub) {
            result.addAll(getSubCodes(code));
        }
        return result;
    }

    /**
     * 合并两组范围，去掉重复项
     */
    public static List<Scope2> mergeScopes(List<Scope2> first, List<Scope2> second) {
        // LinkedHashSet keeps first-seen order and drops duplicates according to Scope2's equals
        // and hashCode.
        Set<Scope2> merged = new LinkedHashSet<>();
        if (first != null) {
            merged.addAll(first);
        }
        if (second != null) {
            merged.addAll(second);
        }
        // Null inputs count as empty, and null entries from either list are removed after merging.
        merged.remove(null);
        return new ArrayList<>(merged);
    }
}
