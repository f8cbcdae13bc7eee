package com.talnodex.report.entity.electronicfence;

import java.io.Serializable;

/**
 * Answer of the fence status request for a department (the fence report screen reads it): how many
 * employees are inside, outside their fence or offline.
 */
public class EmpElectronicFenceStatus implements Serializable {
    private String innerFence;
    private String outerFence;
    private String offline;

    public String getInnerFence() {
        return innerFence;
    }

    public String getOuterFence() {
        return outerFence;
    }

    public String getOffline() {
        return offline;
    }
}
