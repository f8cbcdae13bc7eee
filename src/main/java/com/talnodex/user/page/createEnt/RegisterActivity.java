/*
 * Registration page built on VerifyCodePageActivity. initVerifyCodeViews sets up the shared phone
 * and verification-code views for the register scene, and submit validates every field before
 * calling GuestRequest.register. On success the new session is stored and the create-enterprise
 * page opens with the phone number, the name and the uid the server returned.
 */
package com.talnodex.user.page.createEnt;

import android.widget.EditText;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.mgm.R;
import com.talnodex.user.base.VerifyCodePageActivity;
import com.talnodex.user.data.userdata.VerifyCodeScene;
import com.talnodex.user.navigation.UserNavigator;
import com.talnodex.user.request.api.GuestRequest;
import com.talnodex.user.request.entity.RegisterResultData;
import com.talnodex.user.util.UserSessionManager;

/**
 * 注册(创建企业第一步)：手机号、短信验证码、姓名、密码。注册成功后到“输入企业全称”页面
 */
public class RegisterActivity extends VerifyCodePageActivity {

    private EditText etName;
    private EditText etPassword;

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_register);
        etName = (EditText) findViewById(R.id.et_name);
        etPassword = (EditText) findViewById(R.id.et_password);
        initVerifyCodeViews(VerifyCodeScene.REGISTER, R.id.bt_register);
    }

    @Override
    protected void submit() {
        final String phoneNumber = getPhoneNumber();
        String verifyCode = etVerifyCode.getText().toString().trim();
        final String name = etName.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        // Returns at the first check that fails, in the order phone, code, then name with
        // password, and no request is sent.
        if (!checkMobileNumber(phoneNumber) || !checkVerifyCode(verifyCode) || !checkNameAndPassword(name, password)) {
            return;
        }
        showLoading();
        GuestRequest.register(this, phoneNumber, verifyCode, password, name, new DataCallback<RegisterResultData>() {
            @Override
            public void onSuccess(RegisterResultData data) {
                dismissLoading();
                // The session is stored before the next page opens; null is passed where a
                // password could go.
                UserSessionManager.onRegisterSuccess(activity, phoneNumber, null, data);
                UserNavigator.openCreateEnterprise(activity, phoneNumber, name, data.getUid());
                finish();
            }

            @Override
            public void onFailure(int code, String message) {
                dismissLoading();
                showAlertMessage(message);
            }
        });
    }
}
