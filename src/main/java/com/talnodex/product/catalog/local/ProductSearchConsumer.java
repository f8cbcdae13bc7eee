/*
 * Forwards search results to the callback. accept casts the emitted value to a raw List and calls
 * onSuccess, on the io thread that searchProducts observes on.
 */
package com.talnodex.product.catalog.local;

import com.talnodex.base.callback.DataCallback;


import java.util.List;
import io.reactivex.functions.Consumer;

final class ProductSearchConsumer implements Consumer {

    static Consumer create(DataCallback callback) {
        return new ProductSearchConsumer(callback);
    }

    private final DataCallback callback;

    private ProductSearchConsumer(DataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void accept(Object o) {
        callback.onSuccess((List) o);
    }
}
