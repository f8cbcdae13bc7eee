/*
 * The status is kept as a string, so callers compare it as text.
 */
package com.talnodex.serverstate.model;

/**
 * 服务状态查询的结果, serviceStatus 为 "200" 时服务正常
 */
public class ServiceStatusResponse {
    private String serviceStatus;

    public String getServiceStatus() {
        return serviceStatus;
    }
}
