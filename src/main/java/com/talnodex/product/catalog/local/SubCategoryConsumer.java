package com.talnodex.product.catalog.local;

import com.talnodex.base.callback.DataCallback;

import io.reactivex.c.e;

import java.util.List;

/**
 * Forwards the received value to onSuccess, cast to a raw List with unchecked elements.
 */
final class SubCategoryConsumer implements e {

    static e create(DataCallback callback) {
        return new SubCategoryConsumer(callback);
    }

    private final DataCallback callback;

    private SubCategoryConsumer(DataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void a(Object o) {
        callback.onSuccess((List) o);
    }

}
