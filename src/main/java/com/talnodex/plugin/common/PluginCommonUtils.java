/*
 * Asks AuthorityManager for the M_PLUGIN module on every call; nothing is cached here.
 */
package com.talnodex.plugin.common;

import com.talnodex.authority.AuthorityManager;

/**
 * 插件功能的公共判断
 */
public class PluginCommonUtils {

    /**
     * 企业开通了插件模块（M_PLUGIN）时插件消息和插件卡片才有效
     */
    public static boolean isPluginEnabled() {
        return AuthorityManager.getInstance().hasModule("M_PLUGIN");
    }
}
