package com.talnodex.user.page.createEnt;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.mgm.R;
import com.talnodex.user.base.UserBaseActivity;
import com.talnodex.user.data.entity.GuestInfo;
import com.talnodex.user.data.userdata.VerifyCodeScene;
import com.talnodex.user.navigation.UserNavigator;
import com.talnodex.user.request.api.GuestRequest;
import com.talnodex.user.request.entity.RegisterResultData;
import com.talnodex.user.util.UserSessionManager;
import com.talnodex.user.verifycode.VerifyCodeSender;

/**
 * 注册(创建企业第一步)：手机号、短信验证码、姓名、密码。注册成功后到“输入企业全称”页面
 */
public class RegisterActivity extends UserBaseActivity implements View.OnClickListener {

    private EditText etPhoneNumber;
    private EditText etVerifyCode;
    private EditText etName;
    private EditText etPassword;
    private VerifyCodeSender sender;

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_register);
        etPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
        etVerifyCode = (EditText) findViewById(R.id.et_verify_code);
        etName = (EditText) findViewById(R.id.et_name);
        etPassword = (EditText) findViewById(R.id.et_password);
        TextView tvSendVerifyCode = (TextView) findViewById(R.id.tv_send_verify_code);
        sender = new VerifyCodeSender(this, tvSendVerifyCode, VerifyCodeScene.REGISTER);
        tvSendVerifyCode.setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.bt_register).setOnClickListener(this);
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
        String phoneNumber = etPhoneNumber.getText().toString().trim();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.tv_send_verify_code) {
            if (!UserSessionManager.isMobileNumber(phoneNumber)) {
                showAlertMessage(StringResources.getString(R.string.qingshuruzhengquedeshoujihao));
                return;
            }
            sender.send(phoneNumber);
        } else if (id == R.id.bt_register) {
            register(phoneNumber);
        }
    }

    private void register(final String phoneNumber) {
        String verifyCode = etVerifyCode.getText().toString().trim();
        final String name = etName.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        if (!UserSessionManager.isMobileNumber(phoneNumber)) {
            showAlertMessage(StringResources.getString(R.string.qingshuruzhengquedeshoujihao));
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            showAlertMessage(StringResources.getString(R.string.qingshuruyanzhengma));
            return;
        }
        if (TextUtils.isEmpty(name)) {
            showAlertMessage(StringResources.getString(R.string.qingshuruxingming));
            return;
        }
        if (!UserSessionManager.isValidPassword(password)) {
            showAlertMessage(StringResources.getString(R.string.mimageshibuzhengque_qingzhong));
            return;
        }
        showLoading();
        GuestRequest.register(this, phoneNumber, verifyCode, password, name, new DataCallback<RegisterResultData>() {
            @Override
            public void onSuccess(RegisterResultData data) {
                dismissLoading();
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

    @Override
    protected void onDestroy() {
        sender.cancel();
        super.onDestroy();
    }
}
