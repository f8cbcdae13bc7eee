package com.talnodex.account.switchuser.ui;

/**
 * Switch-user setting view; in limit mode the "add account" entry is replaced by a limit hint.
 */
public interface SwitchUserSettingView extends SwitchUserView {

    /**
     * Only toggles visibility; the loaded list is left as it is.
     */
    void setLimitMode(boolean limitMode);
}
