/*
 * Plain holder with getters and no setters. Its field names match the keys in the sample JSON, and
 * data carries the notice's title and content.
 */
package com.talnodex.system.net.model;

/**
 * 系统维护通知: 维护状态文件的内容, 也是维护中(HTTP 599)时的应答
 * {"systemSoftwareMaintenance":true,"data":{"title":"...","content":"..."}}
 */
public class SystemMaintenanceResponse {
    private boolean systemSoftwareMaintenance;
    private MaintenanceData data;

    public boolean isSystemSoftwareMaintenance() {
        return systemSoftwareMaintenance;
    }

    public MaintenanceData getData() {
        return data;
    }

    /**
     * The title and content the notice shows; the outer data field can itself be absent, so
     * getData may return null.
     */
    public static class MaintenanceData {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
