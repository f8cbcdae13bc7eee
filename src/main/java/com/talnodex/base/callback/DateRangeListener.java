package com.talnodex.base.callback;

/**
 * Events of a date, time or value picker. Pickers report a choice through onSelected (or
 * onConfirm), which reaches onResult; closing the picker through onDismiss reaches onFinish.
 * Listeners override the events they need.
 */
public interface DateRangeListener<T> {

    default void onStart() {
    }

    default void onSelected(T value) {
        onResult(value);
    }

    default void onConfirm(T value) {
        onSelected(value);
    }

    default void onResult(T value) {
    }

    default void onCancel() {
    }

    default void onClear() {
    }

    default void onReset() {
    }

    default void onFail() {
    }

    default void onDismiss() {
        onFinish();
    }

    default void onFinish() {
    }
}
