package com.talnodex.schedule.entity;

import java.util.List;

/**
 * The schedule employee list as the server sends it.
 */
public class EmployeeListEntity {
    private List<Employee> contents;

    public List<Employee> getContents() {
        return contents;
    }

    public void setContents(List<Employee> contents) {
        this.contents = contents;
    }
}
