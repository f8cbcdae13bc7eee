package com.talnodex.lib.common.holder;

/**
 * Carries a value out of a callback.
 */
public class ResultHolder<T> {

    private T value;

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
