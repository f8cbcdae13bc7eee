package com.talnodex.report.entity.electronicfence;

import java.io.Serializable;

/**
 * Answer of report/employeeCurrentFenceLocationInfo.do: where a department's employees are now
 * against their fences (the fence report screen reads it).
 */
public class EmpCurrentFenceLocationInfo implements Serializable {
}
