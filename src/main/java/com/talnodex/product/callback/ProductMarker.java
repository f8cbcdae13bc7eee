/*
 * Empty interface with no methods, so implementing it adds no behaviour.
 */
package com.talnodex.product.callback;

public interface ProductMarker {
}
