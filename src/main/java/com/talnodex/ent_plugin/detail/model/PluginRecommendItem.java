package com.talnodex.ent_plugin.detail.model;

/**
 * One entry of a PluginDetail's recommend list; no field is read in the checkout.
 */
public class PluginRecommendItem {
}
