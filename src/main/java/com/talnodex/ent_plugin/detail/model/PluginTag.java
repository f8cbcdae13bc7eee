package com.talnodex.ent_plugin.detail.model;

/**
 * One tag of a PluginEvaluation; no field is read in the checkout.
 */
public class PluginTag {
}
