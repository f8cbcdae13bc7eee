package com.talnodex.product.catalog.local;

import com.talnodex.base.callback.DataCallback;

import io.reactivex.c.e;

import java.util.List;

/**
 * Forwards the received value to onSuccess, cast to a raw List with unchecked elements.
 */
final class ProductsByCodeConsumer implements e {

    static e create(DataCallback callback) {
        return new ProductsByCodeConsumer(callback);
    }

    private final DataCallback callback;

    private ProductsByCodeConsumer(DataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void a(Object o) {
        callback.onSuccess((List) o);
    }
}
