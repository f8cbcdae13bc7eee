package com.talnodex.report.module.attendance6point6.entity;

import com.talnodex.mgm.R;

import java.io.Serializable;
import java.util.List;

/**
 * One employee's attendance on a day of the day detail list: the clock records and the approvals
 * of the day.
 */
public class EmployeeDayRecord implements Serializable {
    private String empCode;
    private String deptNamePath;
    private List<ClockRecord> clockRecords;
    private List<ExamineRecord> examineRecords;

    public String getEmpCode() {
        return empCode;
    }

    public String getDeptNamePath() {
        return deptNamePath;
    }

    public List<ClockRecord> getClockRecords() {
        return clockRecords;
    }

    public List<ExamineRecord> getExamineRecords() {
        return examineRecords;
    }

    public static class ClockRecord implements Serializable {
        /** e.g. 上班, 下班 */
        private String name;
        private String signTime;
        /** 0 normal, 1 late, 2 early, 8 not clocked */
        private int clockResultType;
        private String attendDesc;
        /** 0 at a set point, else field work */
        private int clockLocationType;
        /** 0 none, else clocked at a visit */
        private int visitType;

        public String getName() {
            return name;
        }

        public String getSignTime() {
            return signTime;
        }

        public int getClockResultType() {
            return clockResultType;
        }

        public String getAttendDesc() {
            return attendDesc;
        }

        public int getClockLocationType() {
            return clockLocationType;
        }

        public int getVisitType() {
            return visitType;
        }

        /** The tag behind the state: normal in the plain tag, any other state in the warning one. */
        public int getBackDrawable() {
            return clockResultType == 0 ? R.drawable.bg_icon_schedule_meeting_ii : R.drawable.bg_attend_state_abnormal;
        }
    }

    public static class ExamineRecord implements Serializable {
        private long examineId;
        private String examineName;
        private boolean newExamine;

        public long getExamineId() {
            return examineId;
        }

        public boolean isNewExamine() {
            return newExamine;
        }

        public String getString() {
            return examineName;
        }
    }
}
