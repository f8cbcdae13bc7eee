/*
 * ImageCallback whose three methods do nothing, so callers override only the events they need.
 */
package com.talnodex.lib.image;

/**
 * 加载图片回调的空实现
 *
 * @param <T>
 */
public class SimpleImageCallback<T> implements ImageCallback<T> {
    @Override
    public void onStart() {

    }

    @Override
    public void onFailure(Exception throwable) {

    }

    @Override
    public void onSuccess(T t) {

    }
}
