/*
 * Looks up employees one login id at a time through the DAO given to create, running a separate
 * query for each id, so n ids cost n queries. Nothing is cached between calls.
 */
package com.talnodex.organization.repository.dbmapper;

import com.talnodex.db.dao.EmployeeDao;
import com.talnodex.db.entity.Employee;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 按 IM 账号读取本地员工，结果与账号顺序相同，本地没有的账号略过
 */
public class EmployeeMapper {
    private final EmployeeDao dao;

    private EmployeeMapper(EmployeeDao dao) {
        this.dao = dao;
    }

    public static EmployeeMapper create(EmployeeDao dao) {
        return new EmployeeMapper(dao);
    }

    public List<Employee> fromLoginIds(Collection<String> loginIds) {
        List<Employee> employees = new ArrayList<>();
        // A null collection gives an empty list, not null.
        if (loginIds != null) {
            for (String loginId : loginIds) {
                // Only the first matching row is kept when several rows share an id. An id
                // repeated in the input adds the same employee again.
                List<Employee> found = dao.queryBuilder().where(EmployeeDao.Properties.LoginId.eq(loginId)).limit(1).list();
                if (!found.isEmpty()) {
                    employees.add(found.get(0));
                }
            }
        }
        return employees;
    }
}
