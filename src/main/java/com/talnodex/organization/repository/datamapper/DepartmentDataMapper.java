/*
 * Singleton that turns a server JSON array into Department entities with Gson, matching fields by
 * name. Elements that parse to null or have no code are dropped, and a null array gives an empty
 * list.
 */
package com.talnodex.organization.repository.datamapper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.talnodex.db.entity.Department;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务端返回的部门数据转为本地实体（字段同名）
 */
public class DepartmentDataMapper {
    private static final DepartmentDataMapper INSTANCE = new DepartmentDataMapper();

    /**
     * One Gson instance serves every caller of the singleton; Gson can be used from several
     * threads at once.
     */
    private final Gson gson = new Gson();

    public static DepartmentDataMapper getInstance() {
        return INSTANCE;
    }

    public List<Department> transform(JsonArray array) {
        List<Department> departments = new ArrayList<>();
        if (array != null) {
            for (JsonElement element : array) {
                Department department = gson.fromJson(element, Department.class);
                // A JSON null element parses to null. The code is required because it is the key
                // that later lookups load by.
                if (department != null && department.getCode() != null) {
                    departments.add(department);
                }
            }
        }
        return departments;
    }
}
