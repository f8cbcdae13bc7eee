/*
 * Answers user queries for other modules through ARouter by reading the current UserInfo on each
 * call: the uid, the employee code as the name, the session id as the token, the phone, and the
 * enterprise code as the org id.
 */
package com.talnodex.modularization.user.base;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.talnodex.api.user.UserService;
import com.talnodex.data.UserInfo;

@Route(path = "/user/base")
public class UserServiceImpl implements UserService {
    @Override
    public void init(Context context) {

    }

    @Override
    public String getUserId() {
        return UserInfo.getUserInfo().getUid();
    }

    @Override
    public String getUserName() {
        return UserInfo.getUserInfo().getEmpCode();
    }

    @Override
    public String getUserToken() {
        return UserInfo.getUserInfo().getSessionId();
    }

    @Override
    public String getUserPhone() {
        return UserInfo.getUserInfo().getTelPhone();
    }

    @Override
    public String getOrgId() {
        return UserInfo.getUserInfo().getEntCode();
    }
}
