/*
 * Holds an electronic-fence report as three lists of EmpLocation entries. getCodes merges the
 * employee codes from the abnormal and normal lists into one set.
 */
package com.talnodex.report.entity.electronicfence;

import com.talnodex.report.entity.EmpLocation;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;

public class EmpElectronicFenceReport implements Serializable {
	private List<EmpLocation> abnormalLocationInfo;
	private List<EmpLocation> normalLocationInfo;
	private List<EmpLocation> tableData;

	public List<EmpLocation> getAbnormalLocationInfo() {
		return abnormalLocationInfo;
	}

	public void setAbnormalLocationInfo(List<EmpLocation> abnormalLocationInfo) {
		this.abnormalLocationInfo = abnormalLocationInfo;
	}

	public List<EmpLocation> getNormalLocationInfo() {
		return normalLocationInfo;
	}

	public void setNormalLocationInfo(List<EmpLocation> normalLocationInfo) {
		this.normalLocationInfo = normalLocationInfo;
	}

	public List<EmpLocation> getTableData() {
		return tableData;
	}

	public void setTableData(List<EmpLocation> tableData) {
		this.tableData = tableData;
	}

	/**
	 * Builds a new set on each call and skips a null list. Duplicates collapse, and tableData is
	 * not read. Example: abnormal codes A,B and normal codes B,C give {A,B,C}.
	 */
	public HashSet<String> getCodes() {
		HashSet<String> set = new HashSet<>();
		if (abnormalLocationInfo != null) {
			for (EmpLocation e : abnormalLocationInfo) {
				set.add(e.getEmployeeCode());
			}
		}
		if (normalLocationInfo != null) {
			for (EmpLocation e : normalLocationInfo) {
				set.add(e.getEmployeeCode());
			}
		}
		return set;
	}

}
