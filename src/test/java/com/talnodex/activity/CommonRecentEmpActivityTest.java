/*
 * Checks CommonRecentEmpActivity.selectable, which takes an employee list, the current user's code
 * and a flag, and keeps or drops the current user's entry by that flag while the remaining entries
 * keep their input order.
 */
package com.talnodex.activity;

import com.talnodex.db.entity.Employee;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CommonRecentEmpActivityTest {

    /**
     * Builds a bare employee whose name is derived from its code, so "e1" gets the name "ne1";
     * only the code matters to the filter.
     */
    private static Employee employee(String code) {
        Employee employee = new Employee();
        employee.setCode(code);
        employee.setName("n" + code);
        return employee;
    }

    @Test
    public void userIsLeftOutOnlyWithoutHasMe() {
        List<Employee> all = Arrays.asList(employee("e1"), employee("me"), employee("e2"));
        // With the flag true nothing is removed: three in, three out, the "me" entry included.
        assertEquals(3, CommonRecentEmpActivity.selectable(all, "me", true).size());
        List<Employee> others = CommonRecentEmpActivity.selectable(all, "me", false);
        assertEquals(2, others.size());
        assertEquals("e1", others.get(0).getCode());
        assertEquals("e2", others.get(1).getCode());
    }
}
