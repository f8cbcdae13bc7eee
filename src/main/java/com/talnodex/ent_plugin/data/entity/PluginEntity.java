package com.talnodex.ent_plugin.data.entity;

/**
 * 插件市场中的一个插件（插件详情接口的data）
 */
public class PluginEntity {
}
