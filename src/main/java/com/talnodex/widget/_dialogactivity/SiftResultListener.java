package com.talnodex.widget._dialogactivity;

import java.util.List;

/**
 * Result of a selection dialog: the chosen items, the department they belong to and a flag
 * telling which selection it was; also told when the dialog closes.
 */
public interface SiftResultListener {

    default void onSiftResult(List objects, String department, int flag) {
    }

    default void onDialogDismiss() {
    }
}
