/*
 * A page gets back either the saved SMS company details as a PreShowMsgEntity, or a text to show.
 */
package com.talnodex.account;

import com.talnodex.account.entity.PreShowMsgEntity;

/**
 * What NotifyPhoneSettingPresenter tells its page.
 */
public interface NotifyPhoneSettingView {
    void onSettingSaved(PreShowMsgEntity entity);

    void showToast(CharSequence text);
}
