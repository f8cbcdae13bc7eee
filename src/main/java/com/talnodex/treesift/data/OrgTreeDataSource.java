/*
 * Filters organisation tree codes against a list of scopes and a list of excluded codes. setScopes
 * copies both lists and resets the prepared flag. prepare then drops any scope whose code no
 * longer exists locally, and isIncluded applies the scopes only after prepare has run. isOnPath
 * also lets through the ancestors of any scope department, so the tree can be walked down to it.
 */
package com.talnodex.treesift.data;

import com.talnodex.authority.AuthorityUtils;
import com.talnodex.db.dao.EmployeeDao2;
import com.talnodex.lib.authority.data.entity.Scope2;
import com.talnodex.organization.dao.DepartmentDao2;
import com.talnodex.organization.repository.DepartmentRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织架构树的数据范围：只列出范围内的部门、员工，排除指定代码
 */
public class OrgTreeDataSource {
    private final DepartmentRepository departmentRepository;
    private final EmployeeDao2 employeeRepository;
    private final List<Scope2> scopes = new ArrayList<>();
    private final List<String> excludedCodes = new ArrayList<>();
    private boolean prepared;

    public OrgTreeDataSource(DepartmentRepository departmentRepository, EmployeeDao2 employeeRepository, String keyword) {
        this.departmentRepository = departmentRepository;
        this.employeeRepository = employeeRepository;
    }

    public void setScopes(List<Scope2> scopes, List<String> excludedCodes) {
        this.scopes.clear();
        if (scopes != null) {
            this.scopes.addAll(scopes);
        }
        this.excludedCodes.clear();
        if (excludedCodes != null) {
            this.excludedCodes.addAll(excludedCodes);
        }
        // The new scopes are not yet checked against local data, so filtering by scope stays off
        // until prepare runs again.
        prepared = false;
    }

    /**
     * 去掉范围中本地已不存在的部门
     */
    public void prepare() {
        List<Scope2> valid = new ArrayList<>();
        for (Scope2 scope : scopes) {
            if (scope != null && (departmentRepository.findByCode(scope.getDeptCode()) != null
                    || employeeRepository.findByCode(scope.getDeptCode()) != null)) {
                valid.add(scope);
            }
        }
        scopes.clear();
        scopes.addAll(valid);
        prepared = true;
    }

    /**
     * 没有范围时全部包含
     */
    public boolean isIncluded(String code) {
        // Exclusion wins over everything, even before prepare and when there are no scopes.
        if (excludedCodes.contains(code)) {
            return false;
        }
        // Example: before prepare, or when prepare left no scope, every code that is not excluded
        // is included.
        return !prepared || scopes.isEmpty() || AuthorityUtils.isInScopes(code, scopes);
    }

    /**
     * 部门本身不在范围内，但其下级部门在范围内时，仍需列出以便进入
     */
    public boolean isOnPath(String deptCode) {
        if (isIncluded(deptCode)) {
            return true;
        }
        for (Scope2 scope : scopes) {
            if (scope != null && DepartmentDao2.getParentCodes(scope.getDeptCode(), false).contains(deptCode)) {
                return true;
            }
        }
        return false;
    }
}
