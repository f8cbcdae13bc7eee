package com.talnodex.usercenter.view;

import java.util.List;

/**
 * The work/"me" page (PersonalCenterFragment) as WorkListPresenter drives it.
 */
public interface PersonalCenterView {
    /**
     * The NPS/activity entries that the user may see, from NpsManager.getAuthStates.
     */
    void showAuthStates(List authStates);
}
