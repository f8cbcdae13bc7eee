/*
 * Builds MenuItem lists and trees for pickers from local departments and employees. Departments
 * become items that claim children, and employees become leaves carrying their title and
 * senior-manager flag. Lists and trees include only active employees. getDepartmentMenuItem shapes
 * a root around a function's data scopes. buildMenuTree fills a department tree recursively,
 * optionally filtered by an OrgTreeDataSource and stopped at MAX_DEPTH levels.
 */
package com.talnodex.organization.repository;

import com.talnodex.authority.AuthorityManager;
import com.talnodex.data.UserInfo;
import com.talnodex.db.dao.EmployeeDao2;
import com.talnodex.db.entity.Department;
import com.talnodex.db.entity.Employee;
import com.talnodex.lib.authority.data.entity.Scope2;
import com.talnodex.treesift.data.OrgTreeDataSource;
import com.talnodex.widget.popMenu.entity.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门、员工转为选择列表用的 MenuItem，以及组织架构树
 */
public class DataManager {
    /**
     * 树的最大层数，防止部门数据成环
     */
    private static final int MAX_DEPTH = 64;

    private final EmployeeDao2 employeeRepository;
    private final DepartmentRepository departmentRepository;

    private DataManager(EmployeeDao2 employeeRepository, DepartmentRepository departmentRepository) {
        this.employeeRepository = employeeRepository;
        this.departmentRepository = departmentRepository;
    }

    public static DataManager create(EmployeeDao2 employeeRepository, DepartmentRepository departmentRepository) {
        return new DataManager(employeeRepository, departmentRepository);
    }

    public MenuItem toMenuItem(Department department) {
        if (department == null) {
            return null;
        }
        // Department items always report hasChild true, whether or not the department has
        // subdepartments.
        MenuItem item = new MenuItem(false, department.getName(), department.getCode());
        item.setParentCode(department.getParentCode());
        item.setHasChild(true);
        return item;
    }

    public MenuItem toMenuItem(Employee employee) {
        if (employee == null) {
            return null;
        }
        MenuItem item = new MenuItem(false, employee.getName(), employee.getCode());
        item.setParentCode(employee.getDeptCode());
        item.setDesc(employee.getTitle());
        item.setGaoguan(employee.isSeniorManager());
        item.setHasChild(false);
        return item;
    }

    public List<MenuItem> departmentsToMenuItems(List<Department> departments) {
        // A null department in the list maps to a null item, which is still added.
        List<MenuItem> items = new ArrayList<>();
        if (departments != null) {
            for (Department department : departments) {
                items.add(toMenuItem(department));
            }
        }
        return items;
    }

    public List<MenuItem> employeesToMenuItems(List<Employee> employees) {
        List<MenuItem> items = new ArrayList<>();
        if (employees != null) {
            for (Employee employee : employees) {
                // Inactive employees are skipped, so the result can be shorter than the input.
                if (employee.isActive()) {
                    items.add(toMenuItem(employee));
                }
            }
        }
        return items;
    }

    /**
     * 部门下的员工；recursive 时包括全部下级部门的员工
     */
    public List<MenuItem> getChildItems(String deptCode, boolean recursive) {
        // When recursive is true, employees of every descendant from getSubDepartments follow the
        // department's own, in that method's order.
        List<MenuItem> items = employeesToMenuItems(employeeRepository.getByDeptCode(deptCode));
        if (recursive) {
            for (Department sub : departmentRepository.getSubDepartments(deptCode)) {
                items.addAll(employeesToMenuItems(employeeRepository.getByDeptCode(sub.getCode())));
            }
        }
        return items;
    }

    /**
     * 功能数据范围对应的部门：只有一个范围时为该部门，否则为企业根部门，其下级为各范围部门
     */
    public MenuItem getDepartmentMenuItem(String functionCode) {
        List<Scope2> scopes = AuthorityManager.getInstance().getFunctionScopes(functionCode);
        // Example: a single scope on department D that is stored locally returns D's item alone,
        // with no children filled. If D is not stored locally, the method falls through to the
        // root form below.
        if (scopes.size() == 1) {
            MenuItem item = toMenuItem(departmentRepository.findByCode(scopes.get(0).getDeptCode()));
            if (item != null) {
                return item;
            }
        }
        // The root is the enterprise department. If that department is not stored locally, a
        // synthetic item with the enterprise name and code is used instead.
        MenuItem root = toMenuItem(departmentRepository.findByCode(UserInfo.getUserInfo().getEntCode()));
        if (root == null) {
            root = new MenuItem(false, UserInfo.getUserInfo().getEntName(), UserInfo.getUserInfo().getEntCode());
            root.setHasChild(true);
        }
        List<MenuItem> children = new ArrayList<>();
        for (Scope2 scope : scopes) {
            // Scopes whose department is not stored locally are skipped. With zero scopes, the
            // root gets an empty child list.
            MenuItem child = toMenuItem(departmentRepository.findByCode(scope.getDeptCode()));
            if (child != null) {
                child.setParentMenuItem(root);
                children.add(child);
            }
        }
        root.setChildMenuItems(children);
        return root;
    }

    /**
     * 以 rootCode 为根的组织架构树；withEmployees 时包括员工
     */
    public MenuItem buildMenuTree(String rootCode, boolean withEmployees, OrgTreeDataSource dataSource) {
        // An unknown rootCode returns null. "-1" works as the root because the repository resolves
        // it to the enterprise code.
        MenuItem root = toMenuItem(departmentRepository.findByCode(rootCode));
        if (root == null) {
            return null;
        }
        fillChildren(root, withEmployees, dataSource, 0);
        return root;
    }

    private void fillChildren(MenuItem parent, boolean withEmployees, OrgTreeDataSource dataSource, int depth) {
        List<MenuItem> children = new ArrayList<>();
        // Past MAX_DEPTH a node gets an empty child list instead of recursing, so cyclic parent
        // data ends.
        if (depth < MAX_DEPTH) {
            for (Department department : departmentRepository.getChildren(parent.getCode())) {
                // Without a data source every subdepartment is kept; with one, only those for
                // which isOnPath is true.
                if (dataSource == null || dataSource.isOnPath(department.getCode())) {
                    MenuItem child = toMenuItem(department);
                    child.setParentMenuItem(parent);
                    child.setHasParent(true);
                    // Each child's subtree is filled before the child is added, depth-first.
                    // Subdepartments come before the department's employees.
                    fillChildren(child, withEmployees, dataSource, depth + 1);
                    children.add(child);
                }
            }
            if (withEmployees) {
                for (Employee employee : employeeRepository.getByDeptCode(parent.getCode())) {
                    // Employees must be active and, when a data source is given, pass isIncluded.
                    if (employee.isActive() && (dataSource == null || dataSource.isIncluded(employee.getCode()))) {
                        MenuItem child = toMenuItem(employee);
                        child.setParentMenuItem(parent);
                        child.setHasParent(true);
                        children.add(child);
                    }
                }
            }
        }
        // The list is set even when empty, so leaf and depth-capped nodes get an empty child list.
        parent.setChildMenuItems(children);
    }
}
