/*
 * Callbacks a presenter uses to drive a switch-user screen: the loading indicator, toasts,
 * replacing the account list and redrawing it.
 */
package com.talnodex.account.switchuser.ui;

import com.talnodex.account.switchuser.entity.SwitchUserEntity;

import java.util.List;

/**
 * View contract shared by the switch-user screens.
 */
public interface SwitchUserView {

    void showLoading();

    void showToast(String msg);

    void showSwitchUsers(List<SwitchUserEntity> data);

    void refreshList();

    void dismissLoading();
}
