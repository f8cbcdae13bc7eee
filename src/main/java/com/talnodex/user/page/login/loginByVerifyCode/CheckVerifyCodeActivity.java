package com.talnodex.user.page.login.loginByVerifyCode;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.mgm.R;
import com.talnodex.user.base.UserBaseActivity;
import com.talnodex.user.data.entity.GuestInfo;
import com.talnodex.user.data.userdata.VerifyCodeScene;
import com.talnodex.user.navigation.UserNavigator;
import com.talnodex.user.request.api.GuestRequest;
import com.talnodex.user.util.UserSessionManager;
import com.talnodex.user.verifycode.VerifyCodeSender;

/**
 * 验证码登录第一步：向手机号发送验证码并校验，通过后到“设置新密码并登录”页面
 */
public class CheckVerifyCodeActivity extends UserBaseActivity implements View.OnClickListener {

    private EditText etPhoneNumber;
    private EditText etVerifyCode;
    private VerifyCodeSender sender;

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_check_verify_code);
        etPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
        etVerifyCode = (EditText) findViewById(R.id.et_verify_code);
        TextView tvSendVerifyCode = (TextView) findViewById(R.id.tv_send_verify_code);
        sender = new VerifyCodeSender(this, tvSendVerifyCode, VerifyCodeScene.LOGIN);
        tvSendVerifyCode.setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.bt_next).setOnClickListener(this);
    }

    @Override
    protected void bindData() {
        String phoneNumber = GuestInfo.getGuest().getPhoneNumber();
        if (!TextUtils.isEmpty(phoneNumber)) {
            etPhoneNumber.setText(phoneNumber);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        final String phoneNumber = etPhoneNumber.getText().toString().trim();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.tv_send_verify_code) {
            if (!UserSessionManager.isMobileNumber(phoneNumber)) {
                showAlertMessage(StringResources.getString(R.string.qingshuruzhengquedeshoujihao));
                return;
            }
            sender.send(phoneNumber);
        } else if (id == R.id.bt_next) {
            final String verifyCode = etVerifyCode.getText().toString().trim();
            if (!UserSessionManager.isMobileNumber(phoneNumber)) {
                showAlertMessage(StringResources.getString(R.string.qingshuruzhengquedeshoujihao));
                return;
            }
            if (TextUtils.isEmpty(verifyCode)) {
                showAlertMessage(StringResources.getString(R.string.qingshuruyanzhengma));
                return;
            }
            showLoading();
            GuestRequest.checkVerifyCode(this, phoneNumber, verifyCode, new Refreshable() {
                @Override
                public void refresh() {
                    dismissLoading();
                    UserNavigator.openLoginByVerifyCode(activity, phoneNumber, verifyCode);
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

    @Override
    protected void onDestroy() {
        sender.cancel();
        super.onDestroy();
    }
}
