/*
 * Resize modes whose number build() writes before the "e" suffix; OUTER gives 1e.
 */
package com.talnodex.lib.image.aliyun;

/**
 * 缩放模式，取值用于URL中的e参数
 */
@SuppressWarnings("unused")
public enum ImageResizeMode {
    INNER(0),
    OUTER(1),
    FIX(2);

    private final int value;

    public int getValue() {
        return value;
    }

    ImageResizeMode(int value) {
        this.value = value;
    }
}
