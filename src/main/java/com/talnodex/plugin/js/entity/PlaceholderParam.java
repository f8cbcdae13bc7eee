/*
 * Empty class with no fields or methods; it doesn't extend ParamBase.
 */
package com.talnodex.plugin.js.entity;

public class PlaceholderParam {
}
