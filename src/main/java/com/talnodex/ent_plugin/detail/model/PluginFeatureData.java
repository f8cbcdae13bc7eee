package com.talnodex.ent_plugin.detail.model;

/**
 * 插件的功能介绍（插件功能接口的data）
 */
public class PluginFeatureData {
}
