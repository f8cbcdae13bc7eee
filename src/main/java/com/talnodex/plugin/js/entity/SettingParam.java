/*
 * Parameter type with no fields, so it carries no data from the page.
 */
package com.talnodex.plugin.js.entity;

public class SettingParam {
}
