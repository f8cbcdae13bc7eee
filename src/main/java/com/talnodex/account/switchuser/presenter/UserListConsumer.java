/*
 * Adapts a SwitchUserView to an RxJava Consumer: it casts each accepted value to a list of
 * SwitchUserEntity and passes it to showSwitchUsers.
 */
package com.talnodex.account.switchuser.presenter;

import com.talnodex.account.switchuser.entity.SwitchUserEntity;
import com.talnodex.account.switchuser.ui.SwitchUserView;

import io.reactivex.functions.Consumer;

import java.util.List;

final class UserListConsumer implements Consumer {

    private final SwitchUserView view;

    private UserListConsumer(SwitchUserView view) {
        this.view = view;
    }

    static Consumer create(SwitchUserView view) {
        return new UserListConsumer(view);
    }

    @Override
    public void accept(Object o) {
        // The cast is unchecked; a value of another type throws ClassCastException here.
        view.showSwitchUsers((List<SwitchUserEntity>) o);
    }
}
