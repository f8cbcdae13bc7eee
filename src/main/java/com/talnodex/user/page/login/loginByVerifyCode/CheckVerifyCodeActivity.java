/*
 * First step of code login: the base class sets up the verify-code views for the login scene with
 * bt_next. Once both inputs pass, submit checks the code with the server and on success hands the
 * phone number and the code to the next page.
 */
package com.talnodex.user.page.login.loginByVerifyCode;

import com.talnodex.base.callback.Refreshable;
import com.talnodex.mgm.R;
import com.talnodex.user.base.VerifyCodePageActivity;
import com.talnodex.user.data.userdata.VerifyCodeScene;
import com.talnodex.user.navigation.UserNavigator;
import com.talnodex.user.request.api.GuestRequest;

/**
 * 验证码登录第一步：向手机号发送验证码并校验，通过后到“设置新密码并登录”页面
 */
public class CheckVerifyCodeActivity extends VerifyCodePageActivity {

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_check_verify_code);
        initVerifyCodeViews(VerifyCodeScene.LOGIN, R.id.bt_next);
    }

    @Override
    protected void submit() {
        final String phoneNumber = getPhoneNumber();
        final String verifyCode = etVerifyCode.getText().toString().trim();
        // Each check returns false to stop. The number is checked first and the || short-circuits,
        // so only one problem is reported at a time.
        if (!checkMobileNumber(phoneNumber) || !checkVerifyCode(verifyCode)) {
            return;
        }
        showLoading();
        GuestRequest.checkVerifyCode(this, phoneNumber, verifyCode, new Refreshable() {
            @Override
            public void refresh() {
                dismissLoading();
                // The checked code goes on to the next page, and this page finishes so that back
                // skips it.
                UserNavigator.openLoginByVerifyCode(activity, phoneNumber, verifyCode);
                finish();
            }

            @Override
            public void onFailure(int code, String message) {
                dismissLoading();
                // The message is the server's description, or a fixed network-failure text when no
                // response came back.
                showAlertMessage(message);
            }
        });
    }
}
