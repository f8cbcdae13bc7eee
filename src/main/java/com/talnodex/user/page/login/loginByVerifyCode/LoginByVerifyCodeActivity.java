/*
 * A screen where a guest whose phone number and verification code are already held in GuestInfo
 * sets a password and finishes logging in. initialize reads those two values and closes the screen
 * if either is empty, and bindData inflates the layout and binds the views. The complete button
 * checks the password and then, depending on the "switch_flag" intent extra, either logs in and
 * opens the loading screen, or switches user, saves the account with SwitchUserManager and returns
 * it as the activity result. Both paths hash the password with MD5, pass the hash through
 * RsaKeyManager, and keep only that encrypted value.
 */
package com.talnodex.user.page.login.loginByVerifyCode;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.StringResources;
import com.talnodex.account.switchuser.entity.SwitchUserEntity;
import com.talnodex.account.switchuser.store.SwitchUserManager;
import com.talnodex.host.request.AccountCheckService;
import com.talnodex.lib.common.utils.HashUtils;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.sercurity.keystore.RsaKeyManager;
import com.talnodex.user.base.UserBaseActivity;
import com.talnodex.user.data.entity.GuestInfo;
import com.talnodex.user.navigation.UserNavigator;
import com.talnodex.user.request.api.VerifyCodeLoginRequest;
import com.talnodex.user.request.entity.AccountCheckResult;
import com.talnodex.user.request.entity.LoginResult2;
import com.talnodex.user.util.UserDialogs;
import com.talnodex.user.util.UserSessionManager;
import com.talnodex.user.util.ViewHelper;
import com.talnodex.widget.dialog.ConfirmDialog;

public class LoginByVerifyCodeActivity extends UserBaseActivity {
    /**
     * Tracks which action the eye icon performs next: true means the next tap reveals the password
     * and sets this to false, false means it hides it again.
     */
    private boolean passwordVisible = true;
    /**
     * Holds this activity as a Context for the AccountCheckService and for
     * UserSessionManager.onLoginSuccess.
     */
    private Context context2;
    private GuestInfo guest;
    /**
     * Copied from the guest in initialize; both request calls and several callbacks read it.
     */
    private String phoneNumber;
    private String verifyCode;

    /**
     * Set by submitNewPassword before any request starts, and read again inside onSuccess to build
     * the hash, so it must be assigned before loginByVerifyCode runs.
     */
    private String password;
    private AccountCheckService loginHelper;

    @BindView(R.id.iv_show_or_hide_password)
    ImageView ivShowOrHidePassword;
    @BindView(R.id.et_password)
    EditText etPassword;

    @Override
    protected void initialize() {
        context2 = LoginByVerifyCodeActivity.this;

        // The phone number and code must both be non-empty; an empty or null value shows a message
        // and closes the screen.
        guest = GuestInfo.getGuest();
        phoneNumber = guest.getPhoneNumber();
        if (TextUtils.isEmpty(phoneNumber)) {
            showToastResource(R.string.wufahuoqushoujihao);
            finish();
        }
        verifyCode = guest.getVerifyCode();
        if (TextUtils.isEmpty(verifyCode)) {
            showToastResource(R.string.wufahuoquyanzhengma);
            finish();
        }

        loginHelper = new AccountCheckService(context2);
    }

    @Override
    protected void bindData() {
        setContentView(R.layout.activity_login_by_verify_code_set_new_password);
        ButterKnife.bind(this);
    }

    /**
     * Leading and trailing spaces are removed, so "  abc1  " is checked, sent and hashed as
     * "abc1".
     */
    String getPasswordText() {
        return etPassword.getText().toString().trim();
    }

    @OnClick({R.id.tv_back, R.id.bt_complete, R.id.iv_show_or_hide_password})
    public void onClick(View view) {
        // One handler serves all three clickable views and picks the action by view id.
        int id = view.getId();
        if (id == R.id.tv_back) {
            onBackClick();
        } else if (id == R.id.iv_show_or_hide_password) {
            togglePasswordVisibility();
        } else if (id == R.id.bt_complete) {
            //点击完成后
            submitNewPassword();
        }
    }

    private void onBackClick() {
        finish();
    }

    private void togglePasswordVisibility() {
        // The icon switches to the image for the state just entered, so it always matches what the
        // field now shows.
        if (passwordVisible) {
            ivShowOrHidePassword.setImageResource(R.drawable.show_password);
            ViewHelper.showPassword(etPassword);
            passwordVisible = false;
        } else {
            ivShowOrHidePassword.setImageResource(R.drawable.hide_password);
            ViewHelper.hidePassword(etPassword);
            passwordVisible = true;
        }
        // Puts the caret after the last character once the field's display mode has changed.
        ViewHelper.moveCursorToEnd(etPassword);
    }

    /**
     * Reads the trimmed password into the field, and stops with an alert when
     * UserSessionManager.isValidPassword rejects it, so no request is sent for a rejected
     * password.
     */
    void submitNewPassword() {
        password = getPasswordText();

        if (!UserSessionManager.isValidPassword(password)) {
            showAlertMessage(StringResources.getString(R.string.mimageshibuzhengque_qingzhong));
            return;
        }
        loginByVerifyCode();
    }

    private void loginByVerifyCode() {
        Intent intent = getIntent();
        //false 登录账号 true切换账号
        boolean switchFlag = intent.getBooleanExtra("switch_flag", false);
        // A missing extra reads as false, so a screen opened without it takes the normal login
        // path.
        if (!switchFlag) {
            // The plain password goes to the request together with the phone number and code; the
            // callbacks below handle each outcome.
            VerifyCodeLoginRequest.login(this, phoneNumber, password, verifyCode, new VerifyCodeLoginRequest.VerifyCodeLoginCallback() {
                @Override
                public void onSuccess(String message, LoginResult2 resultData) {
                    Logger.info("user_login", "user login by verify code succeed, resultData: ");
                    Logger.flush();

                    // The stored credential is MD5(password) encrypted through RsaKeyManager with
                    // the constant string below as its first argument, and only this encrypted
                    // value reaches onLoginSuccess.
                    String md5Password = HashUtils.md5(password);
                    String gd = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCqvB9kQmGBd2G9ra4XIgiz0fE1\n" +
                            "7sV+vwdXzDtTa/Bu/oaldm2TZgbCLK+orOKY53gjJmZIwo+3KGRN+Kc3as8DlL/T\n" +
                            "UZSwbcxIE5+/I2HZQ3r0CBlgs5VVv0RDrcUvApr3BzCB+vYusqlpQ0gGyIBME1W1\n" +
                            "e/gBh5nazpkc+ZyvFQIDAQAB";
                    String encrypt = RsaKeyManager.getInstance().encrypt(gd, md5Password);
                    UserSessionManager.onLoginSuccess(context2, phoneNumber, encrypt, resultData);

                    // After the session is recorded, the loading screen takes over; this screen is
                    // not finished here.
                    UserNavigator.openLoading(activity);
                }

                @Override
                public void onAccountNotExist() {
                    showAlertMessage(StringResources.getString(R.string.zhanghaobucunzai));
                }

                @Override
                public void onMarketingAccount() {
                    showAlertMessage(StringResources.getString(R.string.cizhanghuweihongquanyingxiaozhanghao));
                }

                @Override
                public void onNoEnterprise(AccountCheckResult accountCheckResult) {
                    // runOnUiThread builds the dialog on the main thread whichever thread the
                    // callback arrives on; onEnterpriseUnavailable and onEnterpriseInvalid show
                    // the same dialog.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new ConfirmDialog(activity, StringResources.getString(R.string.dangqianzhanghuwuqiye), StringResources.getString(R.string.qingjiaruhuochuangjianqiye), StringResources.getString(com.talnodex.api.R.string.queding)).show();
                        }
                    });
                }

                @Override
                public void onEnterpriseFound(final AccountCheckResult accountCheckResult) {
                    // Unlike the dialog cases, this outcome records the uid and check result
                    // through UserSessionManager and then opens the apply-status screen with the
                    // phone number and enterprise code.
                    String entCode = accountCheckResult.getUserEntCode();
                    String uid = accountCheckResult.getUid();
                    UserSessionManager.onLoginEntCodeException(activity, phoneNumber, uid, accountCheckResult);
                    UserNavigator.openApplyStatus(activity, phoneNumber, entCode);
                }

                @Override
                public void onEnterpriseUnavailable(AccountCheckResult accountCheckResult) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new ConfirmDialog(activity, StringResources.getString(R.string.dangqianzhanghuwuqiye), StringResources.getString(R.string.qingjiaruhuochuangjianqiye), StringResources.getString(com.talnodex.api.R.string.queding)).show();
                        }
                    });
                }

                @Override
                public void onEnterpriseInvalid(AccountCheckResult accountCheckResult) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new ConfirmDialog(activity, StringResources.getString(R.string.dangqianzhanghuwuqiye), StringResources.getString(R.string.qingjiaruhuochuangjianqiye), StringResources.getString(com.talnodex.api.R.string.queding)).show();
                        }
                    });
                }

                @Override
                public void onVerifyCodeError() {
                    showAlertMessage(StringResources.getString(R.string.yanzhengmacuowu));
                }

                @Override
                public void onFailure(String message) {
                    showAlertMessage(message);
                }

                @Override
                public void onAlert(String title, String message) {
                    // A one-button dialog with the server's title and message; no listener is
                    // passed, so the button triggers no further action here.
                    showSingleButtonDialog(title, message,
                            StringResources.getString(com.talnodex.api.R.string.queding),
                            (UserDialogs.SingleButtonListener) null);
                }

                @Override
                public void onError(String message) {
                    showAlertMessage(message);
                }

                @Override
                public void onServerError(String message) {
                    showAlertMessage(message);
                }
            });
        } else {
            // Same inputs and the same outcome handling as login, except that success adds an
            // account to the switch list instead of opening a session.
            VerifyCodeLoginRequest.switchUser(this, phoneNumber, password, verifyCode, new VerifyCodeLoginRequest.VerifyCodeLoginCallback() {
                @Override
                public void onSuccess(String message, LoginResult2 resultData) {
                    Logger.info("user_login", "user login by verify code succeed, resultData: ");
                    Logger.flush();
                    Logger.flush();
                    // Builds the saved account from the result: picture, enterprise name, employee
                    // code, uid and name, plus the phone number typed on this screen.
                    SwitchUserEntity entity = new SwitchUserEntity();
                    entity.setHead(resultData.getUserImage());
                    // A timestamp of zero is stored for the new entry rather than the current
                    // time.
                    entity.setLastLoginTimestamp(0L);
                    String md5Password = HashUtils.md5(password);
                    String gd = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCqvB9kQmGBd2G9ra4XIgiz0fE1\n" +
                            "7sV+vwdXzDtTa/Bu/oaldm2TZgbCLK+orOKY53gjJmZIwo+3KGRN+Kc3as8DlL/T\n" +
                            "UZSwbcxIE5+/I2HZQ3r0CBlgs5VVv0RDrcUvApr3BzCB+vYusqlpQ0gGyIBME1W1\n" +
                            "e/gBh5nazpkc+ZyvFQIDAQAB";
                    // The same MD5-then-encrypt value as the login path, so both paths keep the
                    // credential in one form.
                    String encrypt = RsaKeyManager.getInstance().encrypt(gd, md5Password);
                    entity.setPassword(encrypt);
                    entity.setDepartment(resultData.getEntName());
                    entity.setCode(resultData.getEmpCode());
                    entity.setTelephone(phoneNumber);
                    entity.setUid(resultData.getUid());
                    entity.setName(resultData.getName());
                    // The entity is added to the switch list, then handed back under the "result"
                    // key with RESULT_OK before the screen closes, so the caller gets the new
                    // account in its result.
                    SwitchUserManager.getInstance().addUser(entity);
                    Intent intent = new Intent();
                    intent.putExtra("result", entity);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onAccountNotExist() {
                    showAlertMessage(StringResources.getString(R.string.zhanghaobucunzai));
                }

                @Override
                public void onMarketingAccount() {
                    showAlertMessage(StringResources.getString(R.string.cizhanghuweihongquanyingxiaozhanghao));
                }

                @Override
                public void onNoEnterprise(AccountCheckResult accountCheckResult) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new ConfirmDialog(activity, StringResources.getString(R.string.dangqianzhanghuwuqiye), StringResources.getString(R.string.qingjiaruhuochuangjianqiye), StringResources.getString(com.talnodex.api.R.string.queding)).show();
                        }
                    });
                }

                // Same handling as the login path: record the check result and open the
                // apply-status screen.
                @Override
                public void onEnterpriseFound(final AccountCheckResult accountCheckResult) {
                    String entCode = accountCheckResult.getUserEntCode();
                    String uid = accountCheckResult.getUid();
                    UserSessionManager.onLoginEntCodeException(activity, phoneNumber, uid, accountCheckResult);
                    UserNavigator.openApplyStatus(activity, phoneNumber, entCode);
                }

                @Override
                public void onEnterpriseUnavailable(AccountCheckResult accountCheckResult) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new ConfirmDialog(activity, StringResources.getString(R.string.dangqianzhanghuwuqiye), StringResources.getString(R.string.qingjiaruhuochuangjianqiye), StringResources.getString(com.talnodex.api.R.string.queding)).show();
                        }
                    });
                }

                @Override
                public void onEnterpriseInvalid(AccountCheckResult accountCheckResult) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new ConfirmDialog(activity, StringResources.getString(R.string.dangqianzhanghuwuqiye), StringResources.getString(R.string.qingjiaruhuochuangjianqiye), StringResources.getString(com.talnodex.api.R.string.queding)).show();
                        }
                    });
                }

                @Override
                public void onVerifyCodeError() {
                    showAlertMessage(StringResources.getString(R.string.yanzhengmacuowu));
                }

                @Override
                public void onFailure(String message) {
                    showAlertMessage(message);
                }

                @Override
                public void onAlert(String title, String message) {
                    showSingleButtonDialog(title, message,
                            StringResources.getString(com.talnodex.api.R.string.queding),
                            (UserDialogs.SingleButtonListener) null);
                }

                @Override
                public void onError(String message) {
                    showAlertMessage(message);
                }

                @Override
                public void onServerError(String message) {
                    showAlertMessage(message);
                }
            });
        }
    }
}
