/*
 * Callback contract that reports changes to position, code, single check, select-all, removal,
 * clearing and name.
 */
package com.talnodex.product.callback;

public interface ProductSelectionListener {

    void onPositionChanged(int position);

    void onCodeChanged(String code);

    void onCheckedChanged(boolean check);

    void onPositionRemoved(int position);

    void onSelectAllChanged(boolean check);

    void onClear();

    void onNameChanged(String name);
}
