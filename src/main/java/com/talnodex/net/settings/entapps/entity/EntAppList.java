/*
 * Holds a list of enterprise apps, each with an id, name, description, icon and mobile URL. The
 * class has only getters, so its fields are filled from outside.
 */
package com.talnodex.net.settings.entapps.entity;

import com.talnodex.util.NoProguard;

import java.util.List;

/**
 * 企业应用列表
 */
@NoProguard
public class EntAppList {
    /**
     * Stays null unless filled, and getContents returns it as is, so callers must handle null.
     */
    private List<EntApp> contents;

    public List<EntApp> getContents() {
        return contents;
    }

    /**
     * One entry of contents; there are no setters, so it is read-only from outside.
     */
    @NoProguard
    public static class EntApp {
        private String entAppId;
        private String entAppName;
        private String entAppDesc;
        private String entAppIcon;
        private String mobileUrl;

        public String getEntAppId() {
            return entAppId;
        }

        public String getEntAppName() {
            return entAppName;
        }

        public String getEntAppDesc() {
            return entAppDesc;
        }

        public String getEntAppIcon() {
            return entAppIcon;
        }

        public String getMobileUrl() {
            return mobileUrl;
        }
    }
}
