/*
 * Holds the result of a plugin request: its action name, error code and message, and the plugins
 * it concerns; isSuccess is true only while errcode is 0, its starting value.
 */
package com.talnodex.plugin;

import com.talnodex.util.NoProguard;

/**
 * 插件响应的请求动作
 *
 */
@NoProguard
public final class PluginAction {
    public static final String ACTION_UNINSTALL = "uninstall";
    public static final String ACTON_INSTALL = "install";
    public static final String ACTION_LIST = "list";

    private int errcode = 0;
    private String errmsg = "success";

    private String action;

    private Plugin appinfo[];

    public boolean isSuccess() {
        return errcode == 0;
    }

    public String getAction() {
        return action;
    }

    public Plugin[] getAppinfo() {
        return appinfo;
    }
}
