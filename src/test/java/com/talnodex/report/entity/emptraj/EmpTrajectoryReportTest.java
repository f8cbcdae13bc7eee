/*
 * Checks that EmpTrajectoryReport.getCodes unions the employee codes of its trajectory groups into
 * a set. e1, found in both the normal and partial lists, counts once, and tableData's t9 is left
 * out.
 */
package com.talnodex.report.entity.emptraj;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;

public class EmpTrajectoryReportTest {

    @Test
    public void codesAreTheUnionOfTheFourGroupsWithoutTableData() {
        EmpTrajectoryReport report = new Gson().fromJson("{"
                + "\"normalTrajectoryInfo\":[{\"employeeCode\":\"e1\"}],"
                + "\"partialTrajectoryInfo\":[{\"employeeCode\":\"e2\"},{\"employeeCode\":\"e1\"}],"
                + "\"notWorkTimeInfo\":[{\"employeeCode\":\"e3\"}],"
                + "\"tableData\":[{\"employeeCode\":\"t9\"}]}", EmpTrajectoryReport.class);
        assertEquals(new HashSet<>(Arrays.asList("e1", "e2", "e3")), report.getCodes());
    }
}
