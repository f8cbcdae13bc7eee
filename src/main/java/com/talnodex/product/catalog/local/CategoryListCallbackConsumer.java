/*
 * Adapts a DataCallback to an RxJava Consumer. accept casts the emitted value to a raw List and
 * passes it to onSuccess, so a non-list value would raise ClassCastException.
 */
package com.talnodex.product.catalog.local;

import com.talnodex.base.callback.DataCallback;


import java.util.List;
import io.reactivex.functions.Consumer;

final class CategoryListCallbackConsumer implements Consumer {

    static Consumer create(DataCallback callback) {
        return new CategoryListCallbackConsumer(callback);
    }

    private final DataCallback callback;

    private CategoryListCallbackConsumer(DataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void accept(Object o) {
        callback.onSuccess((List) o);
    }
}
