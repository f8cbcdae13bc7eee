package com.talnodex.report.entity.electronicfence;

import java.io.Serializable;

/**
 * Answer of the fence status request for a department (the fence report screen reads it).
 */
public class EmpElectronicFenceStatus implements Serializable {
}
