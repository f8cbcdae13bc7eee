package com.talnodex.account;

import com.talnodex.account.entity.PreShowMsgEntity;

/**
 * What BatchOpenAccountPresenter tells its page.
 */
public interface BatchOpenAccountView {
    void onOpenSuccess();

    void showPreShowMsg(PreShowMsgEntity entity);

    /** The enterprise's account prefix, empty while none is set. */
    void fillAccount(String account);

    void showToast(CharSequence text);
}
