package com.talnodex.ent_plugin.detail.model;

/**
 * One display entry of a PluginEvaluation; no field is read in the checkout.
 */
public class PluginBasicInfo {
}
