package com.talnodex.product2;

/**
 * The product edition the app is built as.
 */
public interface ProductProvider {

    ProductEdition getEdition();
}
