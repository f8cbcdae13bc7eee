/*
 * Callback contract with three methods: pick a position, pick a code, delete a position.
 */
package com.talnodex.product.callback;

public interface ProductEditListener {

    void onSelectPosition(int position);

    void onSelectCode(String code);

    void onDeletePosition(int position);

}
