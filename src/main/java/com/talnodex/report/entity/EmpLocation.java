package com.talnodex.report.entity;

import java.io.Serializable;

/**
 * One employee's row in the trajectory and electronic fence reports.
 */
public class EmpLocation implements Serializable {

	private String employeeCode;

	public String getEmployeeCode() {
		return employeeCode;
	}
}
