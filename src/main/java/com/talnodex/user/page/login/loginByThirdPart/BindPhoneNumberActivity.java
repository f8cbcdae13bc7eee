/*
 * Binds a third-party account to a phone number with an SMS code, and logs in with the result. The
 * platform is read from the guest record in bindData. The send link hands the number to a
 * VerifyCodeSender for the bind scene, and the bind button sends the number, the code and the
 * platform's code and union id through GuestRequest.bindPhone. Outcomes arrive as
 * LoginRequest.LoginCallback methods on the main thread; success saves the session without a
 * password and opens the loading page.
 */
package com.talnodex.user.page.login.loginByThirdPart;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.user.base.UserBaseActivity;
import com.talnodex.user.data.entity.GuestInfo;
import com.talnodex.user.data.userdata.VerifyCodeScene;
import com.talnodex.user.navigation.UserNavigator;
import com.talnodex.user.request.api.GuestRequest;
import com.talnodex.user.request.api.LoginRequest;
import com.talnodex.user.request.entity.AccountCheckResult;
import com.talnodex.user.request.entity.LoginResult2;
import com.talnodex.user.util.ShareSdkUtil;
import com.talnodex.user.util.UserSessionManager;
import com.talnodex.user.verifycode.VerifyCodeSender;

/**
 * 第三方账号首次登录：用短信验证码绑定已注册的手机号，绑定成功即登录
 */
public class BindPhoneNumberActivity extends UserBaseActivity implements View.OnClickListener {

    private EditText etPhoneNumber;
    private EditText etVerifyCode;
    private VerifyCodeSender sender;
    private Platform platform;

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_bind_phone_number);
        etPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
        etVerifyCode = (EditText) findViewById(R.id.et_verify_code);
        TextView tvSendVerifyCode = (TextView) findViewById(R.id.tv_send_verify_code);
        // The sender is tied to this send link and to the bind scene; onDestroy cancels it.
        sender = new VerifyCodeSender(this, tvSendVerifyCode, VerifyCodeScene.BIND_PHONE_NUMBER);
        tvSendVerifyCode.setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.bt_bind).setOnClickListener(this);
    }

    @Override
    protected void bindData() {
        // Without a platform no bind request can be built, so the page closes. finish() does not
        // end this method, but nothing follows it here.
        platform = GuestInfo.getGuest().getPlatform();
        if (platform == null) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Read before the id check so that send and bind share one value. Back returns before any
        // validation, so leaving never shows an error.
        String phoneNumber = etPhoneNumber.getText().toString().trim();
        if (id == R.id.tv_back) {
            finish();
            return;
        }
        // Sending a code and binding both need a valid number, so an invalid number also blocks
        // sending a code.
        if (!UserSessionManager.isMobileNumber(phoneNumber)) {
            showAlertMessage(StringResources.getString(R.string.qingshuruzhengquedeshoujihao));
            return;
        }
        if (id == R.id.tv_send_verify_code) {
            sender.send(phoneNumber);
        } else if (id == R.id.bt_bind) {
            String verifyCode = etVerifyCode.getText().toString().trim();
            // Only emptiness is checked here; whether the code is correct is left to the server.
            if (TextUtils.isEmpty(verifyCode)) {
                showAlertMessage(StringResources.getString(R.string.qingshuruyanzhengma));
                return;
            }
            bind(phoneNumber, verifyCode);
        }
    }

    private void bind(final String phoneNumber, String verifyCode) {
        // GuestRequest.login never calls onStart, so the loading indicator is shown here; it is
        // dismissed in onFinish, which follows every result.
        showLoading();
        // The union id from ShareSdkUtil goes into the request's openId parameter.
        GuestRequest.bindPhone(this, ShareSdkUtil.getPlatformCode(platform), ShareSdkUtil.getUnionId(platform), phoneNumber, verifyCode,
                new LoginRequest.LoginCallback() {
                    @Override
                    public void onFinish(String phone) {
                        dismissLoading();
                    }

                    @Override
                    public void onSuccess(String phone, LoginResult2 loginResult) {
                        // This login has no password, so null is stored in its place.
                        UserSessionManager.onLoginSuccess(activity, phoneNumber, null, loginResult);
                        UserNavigator.openLoading(activity);
                        finish();
                    }

                    @Override
                    public void onApplying(AccountCheckResult accountCheckResult) {
                        UserSessionManager.onLoginEntCodeException(activity, phoneNumber, accountCheckResult.getUid(), accountCheckResult);
                        UserNavigator.openApplyStatus(activity, phoneNumber, accountCheckResult.getUserEntCode());
                    }

                    @Override
                    public void onAccountNotExist() {
                        showAlertMessage(StringResources.getString(R.string.zhanghaobucunzai));
                    }

                    @Override
                    public void onNoEnterprise(AccountCheckResult accountCheckResult) {
                        // Shown as a plain message here, not as the dialog the password page uses.
                        showAlertMessage(StringResources.getString(R.string.dangqianzhanghuwuqiye));
                    }

                    @Override
                    public void onAccountError(String message) {
                        showAlertMessage(message);
                    }

                    @Override
                    public void onRequestError(String message) {
                        showAlertMessage(message);
                    }

                    @Override
                    public void onFailureWithCode(int code, boolean connectFailed, String message) {
                        // A failure from GuestRequest.login comes through onRequestFailed as code
                        // 0 and connectFailed true, with the message "连接超时" or the status code; a
                        // status 500, for example, shows the connection-failed text followed by
                        // "500".
                        showAlertMessage(StringResources.getString(R.string.fuwuqilianjieshibai) + message);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Cancels the sender before super tears the activity down.
        sender.cancel();
        super.onDestroy();
    }
}
