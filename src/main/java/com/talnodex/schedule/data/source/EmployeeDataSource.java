/*
 * Contract for loading the employee list into a callback and for submitting chosen employee codes,
 * with the outcome reported to a Refreshable.
 */
package com.talnodex.schedule.data.source;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.schedule.entity.Employee;

import java.util.List;

public interface EmployeeDataSource {

    /**
     * 载入员工
     */
    void loadEmployees(DataCallback<List<Employee>> callback);

    /**
     * 提交员工编码
     */
    void submitEmployeeCodes(List<String> employeeCodes, Refreshable refreshable);

}
