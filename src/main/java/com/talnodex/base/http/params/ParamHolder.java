/*
 * Marker type for an object that carries request parameters; it declares no methods.
 */
package com.talnodex.base.http.params;

public interface ParamHolder<Param> {
}
