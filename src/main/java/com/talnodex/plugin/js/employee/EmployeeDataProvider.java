/*
 * Builds a JSON array of colleague records from the local employee store for the page's data
 * calls. call chooses the source by method name. Each Employee is turned by toInfo into an
 * EmployeeInfo, whose toJson form is appended. An unknown method gives an empty array, and so do
 * null arguments for getEmployees.
 */
package com.talnodex.plugin.js.employee;

import com.talnodex.db.entity.Employee;
import com.talnodex.employee.data.EmployeeField;
import com.talnodex.employee.data.EmployeeManager;

import java.util.List;

import org.json.JSONArray;

/**
 * internal.data.call：页面读取本地通讯录中的同事。
 * 方法 getEmployees 按参数中的uid逐个返回（找不到的跳过），getColleagues 返回全部同事。
 */
public class EmployeeDataProvider {

    public static final String METHOD_GET_EMPLOYEES = "getEmployees";
    public static final String METHOD_GET_COLLEAGUES = "getColleagues";

    public static JSONArray call(String method, List<String> arguments) {
        JSONArray array = new JSONArray();
        if (METHOD_GET_EMPLOYEES.equals(method)) {
            if (arguments != null) {
                for (String uid : arguments) {
                    // Looks up each uid in argument order. A uid given twice is returned twice,
                    // and an unknown uid is skipped.
                    Employee employee = EmployeeManager.getInstance().findEmployee(EmployeeField.UID, uid);
                    if (employee != null) {
                        array.put(toInfo(employee).toJson());
                    }
                }
            }
        } else if (METHOD_GET_COLLEAGUES.equals(method)) {
            for (Employee employee : EmployeeManager.getInstance().getColleagues()) {
                array.put(toInfo(employee).toJson());
            }
        }
        return array;
    }

    /**
     * The uid is exposed as deviceId, and the one image serves as both head and thumbnail. flag is
     * 1 for a deleted employee and 0 otherwise.
     */
    private static EmployeeInfo toInfo(Employee employee) {
        EmployeeInfo info = new EmployeeInfo();
        info.setDeviceId(employee.getUid());
        info.setNickName(employee.getName());
        info.setTelPhone(employee.getTel());
        info.setHeadUrl(employee.getImage());
        info.setHeadThumbnailUrl(employee.getImage());
        info.setDepartment(employee.getDeptName());
        info.setFlag(employee.isDeleted() ? 1 : 0);
        return info;
    }
}
