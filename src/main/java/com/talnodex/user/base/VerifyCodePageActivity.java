/*
 * Base for pages that ask for an SMS verification code. Subclasses call initVerifyCodeViews with
 * the scene and their submit button id. That wires the back, send-code and submit clicks into
 * onClick, which finishes the page, sends a code after the number passes validation, or calls
 * submit. The check helpers show an alert and return false on bad input, so submit can stop at the
 * first failed check.
 */
package com.talnodex.user.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.user.data.entity.GuestInfo;
import com.talnodex.user.data.userdata.VerifyCodeScene;
import com.talnodex.user.util.UserSessionManager;
import com.talnodex.user.verifycode.VerifyCodeSender;

/**
 * 带短信验证码的页面(注册、验证码登录、注册并申请加入企业)：手机号输入框(有则预填上次的手机号)、返回、
 * 发送验证码(先校验手机号)、提交按钮, 以及提交前对手机号、验证码、姓名和密码的校验(不合格时提示并返回 false)。
 */
public abstract class VerifyCodePageActivity extends UserBaseActivity implements View.OnClickListener {

    protected EditText etPhoneNumber;
    protected EditText etVerifyCode;
    protected VerifyCodeSender sender;
    private int submitId;

    /**
     * Must run before bindData, any click or onDestroy, since those use the fields set here,
     * including sender, which onDestroy cancels.
     */
    protected void initVerifyCodeViews(VerifyCodeScene scene, int submitId) {
        this.submitId = submitId;
        etPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
        etVerifyCode = (EditText) findViewById(R.id.et_verify_code);
        TextView tvSendVerifyCode = (TextView) findViewById(R.id.tv_send_verify_code);
        sender = new VerifyCodeSender(this, tvSendVerifyCode, scene);
        tvSendVerifyCode.setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(submitId).setOnClickListener(this);
    }

    @Override
    protected void bindData() {
        // The stored guest number is filled in only when non-empty, so an empty one leaves the
        // field as it is.
        String phoneNumber = GuestInfo.getGuest().getPhoneNumber();
        if (!TextUtils.isEmpty(phoneNumber)) {
            etPhoneNumber.setText(phoneNumber);
        }
    }

    protected String getPhoneNumber() {
        // Trimmed, so leading or trailing spaces do not fail the number check.
        return etPhoneNumber.getText().toString().trim();
    }

    protected abstract void submit();

    protected void sendVerifyCode() {
        String phoneNumber = getPhoneNumber();
        // The sender is called only for a number that passes isMobileNumber; otherwise the alert
        // is shown and nothing is sent.
        if (checkMobileNumber(phoneNumber)) {
            sender.send(phoneNumber);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back and send-code are tested first, so a submitId equal to either of those ids would
        // never reach submit.
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.tv_send_verify_code) {
            sendVerifyCode();
        } else if (id == submitId) {
            submit();
        }
    }

    protected boolean checkMobileNumber(String phoneNumber) {
        return check(UserSessionManager.isMobileNumber(phoneNumber), R.string.qingshuruzhengquedeshoujihao);
    }

    protected boolean checkVerifyCode(String verifyCode) {
        return check(!TextUtils.isEmpty(verifyCode), R.string.qingshuruyanzhengma);
    }

    protected boolean checkNameAndPassword(String name, String password) {
        // Short-circuits: with an empty name only the name alert is shown and the password is not
        // checked.
        return check(!TextUtils.isEmpty(name), R.string.qingshuruxingming)
                && check(UserSessionManager.isValidPassword(password), R.string.mimageshibuzhengque_qingzhong);
    }

    /**
     * Shows the alert for messageId when invalid and returns the same flag, so checks can be
     * chained with &&.
     */
    private boolean check(boolean valid, int messageId) {
        if (!valid) {
            showAlertMessage(StringResources.getString(messageId));
        }
        return valid;
    }

    @Override
    protected void onDestroy() {
        // Cancels the sender before the activity is torn down.
        sender.cancel();
        super.onDestroy();
    }
}
