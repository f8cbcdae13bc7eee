package com.talnodex.ent_plugin.detail.model;

/**
 * 插件的附加信息（插件附加信息接口的data）
 */
public class PluginExtra {
}
