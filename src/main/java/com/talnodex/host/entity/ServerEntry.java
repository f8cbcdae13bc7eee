/*
 * Pairs a server type key with its URL; Gson fills it through the empty constructor when
 * ServerAddress reads its saved list.
 */
package com.talnodex.host.entity;

import com.talnodex.host.type.ApiType;
import com.talnodex.host.type.AppType;

/**
 * 企业所在的服务器: 服务类型(应用类型_服务类型, 如 hqt_server)与地址
 */
public class ServerEntry {
    private String serverType;
    private String url;

    public ServerEntry() {
    }

    public ServerEntry(String serverType, String url) {
        this.serverType = serverType;
        this.url = url;
    }

    public static String getServerType(AppType appType, ApiType apiType) {
        // Joins the two codes with an underscore: HQT and SERVER give hqt_server.
        return appType.getCode() + "_" + apiType.getCode();
    }

    public String getServerType() {
        return serverType;
    }

    public String getUrl() {
        return url;
    }
}
