/*
 * Loads departments for a collection of codes with one DAO call per code. The result keeps the
 * collection's iteration order and skips codes with no row, and a null collection gives an empty
 * list.
 */
package com.talnodex.organization.repository.dbmapper;

import com.talnodex.db.dao.DepartmentDao;
import com.talnodex.db.entity.Department;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 按部门代码读取本地部门，结果与代码顺序相同，本地没有的代码略过
 */
public class DepartmentMapper {
    private final DepartmentDao dao;

    private DepartmentMapper(DepartmentDao dao) {
        this.dao = dao;
    }

    public static DepartmentMapper create(DepartmentDao dao) {
        return new DepartmentMapper(dao);
    }

    /**
     * Example: codes [A, X, B] where X has no local row return [A, B].
     */
    public List<Department> fromCodes(Collection<String> codes) {
        List<Department> departments = new ArrayList<>();
        if (codes != null) {
            for (String code : codes) {
                // Each code is a separate primary-key load, so the cost grows with the number of
                // codes.
                Department department = dao.load(code);
                if (department != null) {
                    departments.add(department);
                }
            }
        }
        return departments;
    }
}
