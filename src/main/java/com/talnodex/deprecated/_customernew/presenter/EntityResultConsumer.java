/*
 * Adapts a CustomerFollowView to an RxJava Consumer: each emitted item is cast to CustomerEntity
 * and passed to showFollowRecord, which is the success path CustomerFollowPresenter subscribes
 * with.
 */
package com.talnodex.deprecated._customernew.presenter;

import com.talnodex.deprecated._customernew.entity.CustomerEntity;
import com.talnodex.deprecated._customernew.view.CustomerFollowView;

import io.reactivex.functions.Consumer;

final class EntityResultConsumer implements Consumer {

    private final CustomerFollowView view;

    private EntityResultConsumer(CustomerFollowView view) {
        this.view = view;
    }

    static Consumer create(CustomerFollowView view) {
        return new EntityResultConsumer(view);
    }

    @Override
    public void accept(Object obj) throws Exception {
        view.showFollowRecord(((CustomerEntity) obj));
    }
}
