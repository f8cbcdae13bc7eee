package com.talnodex.lib.common.util;

/**
 * Carries a value out of a callback.
 */
public class ValueHolder<T> {

    private T value;

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
