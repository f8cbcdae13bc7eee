/*
 * Holds a parsed attendance report and turns it into the lists the table needs. dates gives the
 * column order. getNameItems and getRows both walk deptData first and then empData, so the i-th
 * name and the i-th row describe the same department or employee. Each keeps its source record as
 * rawObj. The list getters return empty lists instead of null when parts are missing.
 */
package com.talnodex.report.module.attendance6point6.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The "6+6" attendance report of a department over some days: the attendance rate per day of its
 * own employees ("directEmp") and of each department under it, or, for its own employees alone,
 * each one's attendance per day. The report table shows it as a name column and rows of cells.
 */
public class AttendanceReportData implements Serializable {
    private List<Long> dates;
    private DeptData deptData;
    private EmpData empData;

    public List<Long> getDates() {
        // Never null. A missing list reads as empty; the activity then still sizes the grid to one
        // column.
        return dates == null ? new ArrayList<Long>() : dates;
    }

    /** The first column: a name for each row, the department or employee behind it. */
    public List<NameItem> getNameItems() {
        // A new list on each call, with departments first and then employees; either part may be
        // missing. For example, 2 departments and 3 employees give 5 names.
        List<NameItem> names = new ArrayList<>();
        if (deptData != null && deptData.deptReportData != null) {
            for (DeptData.DeptReportData dept : deptData.deptReportData) {
                names.add(new NameItem(dept.deptName, dept));
            }
        }
        if (empData != null && empData.empReportData != null) {
            for (EmpData.EmpReportData emp : empData.empReportData) {
                names.add(new NameItem(emp.emplName, emp));
            }
        }
        return names;
    }

    /** The cells of each row, one a day, in the order of the names. */
    public List<ReportRow> getRows() {
        List<ReportRow> rows = new ArrayList<>();
        if (deptData != null && deptData.deptReportData != null) {
            for (DeptData.DeptReportData dept : deptData.deptReportData) {
                List<String> cells = new ArrayList<>();
                // Cells follow the order of the day records and are not matched against dates, so
                // a row's length equals its record count.
                for (DeptData.DeptReportData.DeptDateRecord record : dept.getDeptDateVoList()) {
                    cells.add(record.attendRate);
                }
                rows.add(new ReportRow(cells, dept));
            }
        }
        if (empData != null && empData.empReportData != null) {
            for (EmpData.EmpReportData emp : empData.empReportData) {
                List<String> cells = new ArrayList<>();
                for (EmpData.EmpReportData.EmpDateRecord record : emp.getEmpDateVoList()) {
                    // Employee rows hold each day's description text where department rows hold a
                    // rate.
                    cells.add(record.attendDesc);
                }
                rows.add(new ReportRow(cells, emp));
            }
        }
        return rows;
    }

    /**
     * rawObj is the DeptReportData or EmpReportData the name came from, so callers must check its
     * type before casting.
     */
    public static class NameItem implements Serializable {
        private final String name;
        private final Object rawObj;

        public NameItem(String name, Object rawObj) {
            this.name = name;
            this.rawObj = rawObj;
        }

        public String getName() {
            return name;
        }

        public Object getRawObj() {
            return rawObj;
        }
    }

    /**
     * strList holds one row's cell texts; rawObj is the same source record as the NameItem at the
     * same position.
     */
    public static class ReportRow implements Serializable {
        private final List<String> strList;
        private final Object rawObj;

        public ReportRow(List<String> strList, Object rawObj) {
            this.strList = strList;
            this.rawObj = rawObj;
        }

        public List<String> getStrList() {
            return strList;
        }

        public Object getRawObj() {
            return rawObj;
        }
    }

    public static class DeptData implements Serializable {
        private List<DeptReportData> deptReportData;

        public static class DeptReportData implements Serializable {
            private String deptCode;
            private String deptName;
            /** "1" when the row opens the department's own report. */
            private String enable;
            private List<DeptDateRecord> deptDateVoList;

            public String getDeptCode() {
                return deptCode;
            }

            public String getEnable() {
                return enable;
            }

            public List<DeptDateRecord> getDeptDateVoList() {
                // Missing day records read as an empty list, which gives the row no cells.
                return deptDateVoList == null ? new ArrayList<DeptDateRecord>() : deptDateVoList;
            }

            public static class DeptDateRecord implements Serializable {
                private long attendDate;
                /** e.g. "50%"; "--" for a day without employees to count. */
                private String attendRate;

                public long getAttendDate() {
                    return attendDate;
                }

                public String getAttendRate() {
                    return attendRate;
                }
            }
        }
    }

    public static class EmpData implements Serializable {
        private List<EmpReportData> empReportData;

        public static class EmpReportData implements Serializable {
            private String emplCode;
            private String emplName;
            private List<EmpDateRecord> empDateVoList;

            public String getEmplCode() {
                return emplCode;
            }

            public List<EmpDateRecord> getEmpDateVoList() {
                // Missing day records read as an empty list, so the employee's row has no cells.
                return empDateVoList == null ? new ArrayList<EmpDateRecord>() : empDateVoList;
            }

            public static class EmpDateRecord implements Serializable {
                private long attendDate;
                private String attendDesc;

                public long getAttendDate() {
                    return attendDate;
                }
            }
        }
    }

    public static class SummaryData implements Serializable {

        public static class EmpSummary implements Serializable {
            private String emplCode;

            public String getEmplCode() {
                return emplCode;
            }
        }
    }
}
