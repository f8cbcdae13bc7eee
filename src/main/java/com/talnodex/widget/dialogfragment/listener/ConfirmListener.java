package com.talnodex.widget.dialogfragment.listener;

/**
 * Two-button dialog callback. Callers name the buttons in different ways (left/right,
 * negative/positive, cancel/confirm), so each pair forwards to the next and a caller overrides
 * only the pair it uses. The left button is the negative (cancel) one.
 */
public interface ConfirmListener {

    default void onLeftClick() {
        onNegative();
    }

    default void onRightClick() {
        onPositive();
    }

    default void onNegative() {
        onCancel();
    }

    default void onPositive() {
        onConfirm();
    }

    default void onCancel() {
    }

    default void onConfirm() {
    }
}
