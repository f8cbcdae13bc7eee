/*
 * Holds a trajectory report as five lists of EmpLocation entries, four of them grouped by
 * trajectory state. getCodes collects the employee codes found across those four groups into one
 * set.
 */
package com.talnodex.report.entity.emptraj;

import com.talnodex.report.entity.EmpLocation;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;

public class EmpTrajectoryReport implements Serializable {

	/**
	 * These four lists feed getCodes. tableData is kept separately and is left out of it.
	 */
	private List<EmpLocation> normalTrajectoryInfo;
	private List<EmpLocation> partialTrajectoryInfo;
	private List<EmpLocation> noTrajectoryInfo;
	private List<EmpLocation> notWorkTimeInfo;
	private List<EmpLocation> tableData;

	public List<EmpLocation> getNormalTrajectoryInfo() {
		return normalTrajectoryInfo;
	}

	public void setNormalTrajectoryInfo(List<EmpLocation> normalTrajectoryInfo) {
		this.normalTrajectoryInfo = normalTrajectoryInfo;
	}

	public List<EmpLocation> getPartialTrajectoryInfo() {
		return partialTrajectoryInfo;
	}

	public void setPartialTrajectoryInfo(List<EmpLocation> partialTrajectoryInfo) {
		this.partialTrajectoryInfo = partialTrajectoryInfo;
	}

	public List<EmpLocation> getNoTrajectoryInfo() {
		return noTrajectoryInfo;
	}

	public void setNoTrajectoryInfo(List<EmpLocation> noTrajectoryInfo) {
		this.noTrajectoryInfo = noTrajectoryInfo;
	}

	public List<EmpLocation> getNotWorkTimeInfo() {
		return notWorkTimeInfo;
	}

	public void setNotWorkTimeInfo(List<EmpLocation> notWorkTimeInfo) {
		this.notWorkTimeInfo = notWorkTimeInfo;
	}

	public List<EmpLocation> getTableData() {
		return tableData;
	}

	public void setTableData(List<EmpLocation> tableData) {
		this.tableData = tableData;
	}

	/**
	 * Returns a fresh set on each call. It visits the lists in the order normal, partial, none,
	 * not-work-time and skips any list that is null. An employee in two groups appears once:
	 * normal A,B plus notWorkTime B gives {A,B}. A null element in a list throws when its code is
	 * read.
	 */
	public HashSet<String> getCodes() {
		HashSet<String> set = new HashSet<>();
		if (normalTrajectoryInfo != null) {
			for (EmpLocation e : normalTrajectoryInfo) {
				set.add(e.getEmployeeCode());
			}
		}
		if (partialTrajectoryInfo != null) {
			for (EmpLocation e : partialTrajectoryInfo) {
				set.add(e.getEmployeeCode());
			}
		}
		if (noTrajectoryInfo != null) {
			for (EmpLocation e : noTrajectoryInfo) {
				set.add(e.getEmployeeCode());
			}
		}
		if (notWorkTimeInfo != null) {
			for (EmpLocation e : notWorkTimeInfo) {
				set.add(e.getEmployeeCode());
			}
		}
		return set;
	}
}
