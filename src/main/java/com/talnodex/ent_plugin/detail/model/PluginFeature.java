package com.talnodex.ent_plugin.detail.model;

/**
 * One item of the comment list page (ContentPage) and the payload of the tag list request; no field is read in the checkout.
 */
public class PluginFeature {
}
