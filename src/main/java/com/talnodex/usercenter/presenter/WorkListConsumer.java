/*
 * Adapts a PersonalCenterView to an RxJava Consumer that passes each emitted list to
 * showNpsEntries.
 */
package com.talnodex.usercenter.presenter;

import com.talnodex.usercenter.view.PersonalCenterView;

import io.reactivex.functions.Consumer;

import java.util.List;

final class WorkListConsumer implements Consumer {
    private final PersonalCenterView view;

    private WorkListConsumer(PersonalCenterView view) {
        this.view = view;
    }

    static Consumer create(PersonalCenterView view) {
        return new WorkListConsumer(view);
    }

    @Override
    public void accept(Object input) {
        // The unchecked cast means a non-List emission throws ClassCastException, which reaches
        // the subscriber's error handler.
        view.showNpsEntries((List) input);
    }
}
