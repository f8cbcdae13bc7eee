/*
 * Password-login screen: it builds the layout, fills the phone field from the guest record and
 * forwards every click except back to the base class, which reads the fields through the two
 * getters.
 */
package com.talnodex.user.page.login.loginByPhoneNumber;

import android.view.View;
import android.widget.EditText;

import com.talnodex.mgm.R;
import com.talnodex.user.data.entity.GuestInfo;
import com.talnodex.util.DeviceUtil;

/**
 * 登录：输入手机号与密码。手机号先填入访客已输入的号码
 */
public class LoginInputPhoneNumberPasswordActivity extends BaseLoginByPhoneNumberActivity implements View.OnClickListener {

    private EditText etPhoneNumber;
    private EditText etPassword;

    @Override
    public void initView() {
        setContentView(R.layout.activity_login_phone_number_password);
        etPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
        etPassword = (EditText) findViewById(R.id.et_password);
        // The stored number replaces the field text only when it is non-null; otherwise the field
        // keeps its layout default.
        String phoneNumber = GuestInfo.getGuest().getPhoneNumber();
        if (phoneNumber != null) {
            etPhoneNumber.setText(phoneNumber);
        }

        // Each of these ids must exist in the layout, because the result of findViewById is used
        // without a null check.
        int[] clickIds = {R.id.tv_back, R.id.bt_login, R.id.tv_login_by_captcha, R.id.iv_wechat, R.id.iv_sina, R.id.iv_qq};
        for (int id : clickIds) {
            findViewById(id).setOnClickListener(this);
        }
        // On restricted devices two of the three platform icons are hidden, and iv_qq stays
        // visible.
        if (DeviceUtil.isRestrictedDevice()) {
            findViewById(R.id.iv_wechat).setVisibility(View.GONE);
            findViewById(R.id.iv_sina).setVisibility(View.GONE);
        }
    }

    @Override
    String getPhoneNumber() {
        return etPhoneNumber.getText().toString().trim();
    }

    @Override
    String getPassword() {
        // Leading and trailing spaces are removed before the password is checked and hashed.
        return etPassword.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        } else {
            super.onClick(v);
        }
    }
}
