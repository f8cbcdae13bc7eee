/*
 * View half of the invite contract; the result and failure callbacks each name the contact they
 * answer, so the view can update that one contact.
 */
package com.talnodex.im.phone_contact.invite;

import com.talnodex.db.entity.PhoneContact;

import java.util.List;

/**
 * 邀请手机联系人加入企业
 */
public interface PhoneContactImportContract {

    interface View {
        void showContacts(List<PhoneContact> contacts);

        /**
         * @param result 服务器返回的结果
         */
        void onInviteResult(PhoneContact contact, String result);

        void onInviteFailure(PhoneContact contact, int code, String message);

        void showLoading();

        void hideLoading();
    }
}
