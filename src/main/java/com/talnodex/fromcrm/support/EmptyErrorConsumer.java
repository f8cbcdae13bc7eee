/*
 * Supplies an error consumer that logs a fixed line and drops the throwable, so a subscription has
 * an onError handler without reacting to the error.
 */
package com.talnodex.fromcrm.support;

import com.talnodex.log.Logger;

import io.reactivex.functions.Consumer;

public class EmptyErrorConsumer {
    public static Consumer<Throwable> emptyErrorConsumer() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.log("RxUtils____", "empty error throwable");
            }
        };
    }
}
