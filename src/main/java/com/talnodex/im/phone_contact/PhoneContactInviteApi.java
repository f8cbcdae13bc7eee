/*
 * Sends one contact invitation as an HTTP GET to the invite URL from AppConfig, through the
 * application's shared HTTP client. The caller's RemoteResultHandler receives the outcome.
 */
package com.talnodex.im.phone_contact;

import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.PhoneContact;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.loopj.android.http.RequestParams;

public class PhoneContactInviteApi {

    public void sendInvite(PhoneContact contact, String deptCode, RemoteResultHandler handler) {
        // The query carries the contact's phone number and name, the current user's entCode and
        // type "0".
        RequestParamBuilder builder = RequestParamBuilder.create()
                .put("telPhone", (Object) contact.getPhoneNumber())
                .put("entCode", (Object) UserInfo.getUserInfo().getEntCode())
                .put("userName", (Object) contact.getContactName())
                .put("type", (Object) "0");

        // A null or empty deptCode adds no deptCode parameter at all.
        if (!TextUtils.isEmpty(deptCode)) {
            builder.put("deptCode", (Object) deptCode);
        }

        RequestParams params = builder.build();

        SOSApplication.getInstance().getHttpClient().get(AppConfig.getInviteContactUrl(), params, handler);
    }
}
