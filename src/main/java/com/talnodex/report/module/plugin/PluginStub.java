/*
 * Declares an empty class with no fields or methods.
 */
package com.talnodex.report.module.plugin;

public class PluginStub {

}
