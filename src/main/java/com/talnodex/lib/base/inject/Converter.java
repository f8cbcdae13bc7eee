/*
 * Declares a single-method conversion from one type to another; HqtRuntime uses a String-to-String
 * instance to resolve URLs.
 */
package com.talnodex.lib.base.inject;

/**
 * 转换器接口
 */
public interface Converter<FROM, TO> {
    TO convert(FROM from);
}
