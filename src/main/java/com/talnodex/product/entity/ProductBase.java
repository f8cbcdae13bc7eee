/*
 * Empty class with no fields or methods, so it holds no state.
 */
package com.talnodex.product.entity;

public class ProductBase {
}
