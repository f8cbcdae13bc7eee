/*
 * Parses a report with Gson and checks that getCodes builds a set from abnormalLocationInfo and
 * normalLocationInfo only. e2 appears in both lists but is counted once, and tableData's t9 is
 * ignored.
 */
package com.talnodex.report.entity.electronicfence;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;

public class EmpElectronicFenceReportTest {

    @Test
    public void codesComeFromAbnormalAndNormalOnly() {
        EmpElectronicFenceReport report = new Gson().fromJson("{"
                + "\"abnormalLocationInfo\":[{\"employeeCode\":\"e1\"},{\"employeeCode\":\"e2\"}],"
                + "\"normalLocationInfo\":[{\"employeeCode\":\"e2\"}],"
                + "\"tableData\":[{\"employeeCode\":\"t9\"}]}", EmpElectronicFenceReport.class);
        assertEquals(new HashSet<>(Arrays.asList("e1", "e2")), report.getCodes());
        // A report made by the constructor, with no lists set, still yields an empty set instead
        // of failing.
        assertEquals(new HashSet<String>(), new EmpElectronicFenceReport().getCodes());
    }
}
