/*
 * Singleton that turns a server JSON array into Employee entities with Gson by field name. A null
 * array gives an empty list, and elements that parse to null or have no code are dropped.
 */
package com.talnodex.organization.repository.datamapper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.talnodex.db.entity.Employee;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务端返回的员工数据转为本地实体（字段同名）
 */
public class EmployeeDataMapper {
    private static final EmployeeDataMapper INSTANCE = new EmployeeDataMapper();

    /**
     * Shared by every caller; a Gson instance can be used from several threads at once.
     */
    private final Gson gson = new Gson();

    public static EmployeeDataMapper getInstance() {
        return INSTANCE;
    }

    public List<Employee> transform(JsonArray array) {
        List<Employee> employees = new ArrayList<>();
        if (array != null) {
            for (JsonElement element : array) {
                Employee employee = gson.fromJson(element, Employee.class);
                // The code is required. An entry without one is skipped instead of being saved
                // keyless.
                if (employee != null && employee.getCode() != null) {
                    employees.add(employee);
                }
            }
        }
        return employees;
    }
}
