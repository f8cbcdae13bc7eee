/*
 * Implementations receive the whole parsed response, title and content included.
 */
package com.talnodex.system;

import com.talnodex.system.net.model.SystemMaintenanceResponse;

/**
 * 检查到系统正在维护时的通知
 */
public interface SystemMaintenanceListener {
    void onMaintenance(SystemMaintenanceResponse response);
}
