/*
 * Holds a department's groups for one day and turns them into a list of state entries, one per
 * group and in group order, for the day detail screen. getStates reads the groups through
 * getGroups, so a summary with no groups gives an empty list rather than failing.
 */
package com.talnodex.report.module.attendance6point6.entity;

import com.talnodex.report.module.sign.entity.CommunicateInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A department's attendance on one day: its employees grouped by their attendance state.
 */
public class DayAttendanceSummary implements Serializable {
    private List<DayGroup> groups;

    /**
     * Returns a new empty list when groups is null, so anything added to that list is not kept.
     */
    public List<DayGroup> getGroups() {
        return groups == null ? new ArrayList<DayGroup>() : groups;
    }

    /** The states of the groups, for the day detail screen. */
    public ArrayList<CommunicateInfo> getStates() {
        ArrayList<CommunicateInfo> states = new ArrayList<>();
        for (DayGroup group : getGroups()) {
            // Reads the type's fields directly, so a group whose type is null throws here.
            states.add(new CommunicateInfo(group.type.index, group.type.name));
        }
        return states;
    }

    public static class DayGroup implements Serializable {
        private GroupType type;
        private int num;
        private List<DayMember> emps;

        public GroupType getType() {
            return type;
        }

        public int getNum() {
            return num;
        }

        public List<DayMember> getEmps() {
            return emps;
        }

        public static class GroupType implements Serializable {
            public String index;
            public String name;
        }

        public static class DayMember implements Serializable {
            private String empCode;

            public String getEmpCode() {
                return empCode;
            }
        }
    }
}
