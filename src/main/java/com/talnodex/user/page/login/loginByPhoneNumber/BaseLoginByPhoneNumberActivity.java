/*
 * Drives phone-number login: a subclass supplies the layout and the phone number and password
 * text, and this class routes clicks, checks the input and runs the password login through
 * LoginRequest. initialize calls initData, then initView, then looks up the login button, so the
 * subclass must have set its content view by the time initView returns. Each outcome of a password
 * login arrives as one of the LoginCallback methods overridden in doLogin and becomes a message, a
 * dialog or a page change. The platform icons start an authorization whose success leads to the
 * bind-phone page.
 */
package com.talnodex.user.page.login.loginByPhoneNumber;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import cn.sharesdk.framework.Platform;

import com.talnodex.StringResources;
import com.talnodex.lib.common.utils.HashUtils;
import com.talnodex.mgm.R;
import com.talnodex.sercurity.keystore.RsaKeyManager;
import com.talnodex.user.base.UserBaseActivity;
import com.talnodex.user.navigation.UserNavigator;
import com.talnodex.user.request.api.LoginRequest;
import com.talnodex.user.request.entity.AccountCheckResult;
import com.talnodex.user.request.entity.LoginResult2;
import com.talnodex.user.util.ShareSdkUtil;
import com.talnodex.user.util.UserDialogs;
import com.talnodex.user.util.UserSessionManager;
import com.talnodex.widget.dialog.ConfirmDialog;

/**
 * 手机号登录页的基类：登录按钮(bt_login)校验手机号与密码后登录，验证码登录(tv_login_by_captcha)，
 * 第三方登录(iv_wechat/iv_sina/iv_qq)授权后去绑定手机号。子类在 initData 里读数据，在 initView 里设置布局。
 */
public abstract class BaseLoginByPhoneNumberActivity extends UserBaseActivity {

    /**
     * 保存密码所用的公钥，与验证码登录页相同
     */
    private static final String PASSWORD_KEY = "MIGhNR7MVScGGXv7LLGKBJXNQ9UGNZSTeEQDwJVmrU7iKaOKj4V6fz2HIvxo4fV2\n" +
            "7sV+vwdXzDtTa/Bu/oaldm2TZgbCLK+orOKY53gjJmZIwo+3KGRN+Kc3as8DlL/T\n" +
            "UZSwbcxIE5+/I2HZQ3r0CBlgs5VVv0RDrcUvApr3BzCB+vYusqlpQ0gGyIBME1W1\n" +
            "e/gBh5nazpkc+ZyvFQIDAQAB";

    /**
     * Stays null if the layout has no bt_login; the request callbacks check for null before
     * touching it.
     */
    protected Button loginButton;

    @Override
    protected void initialize() {
        initData();
        initView();
        // Must follow initView: findViewById only finds the button after the subclass has set the
        // content view.
        loginButton = (Button) findViewById(R.id.bt_login);
    }

    @Override
    protected void bindData() {
    }

    /**
     * Empty hook that runs before initView, so anything a subclass loads here is ready when it
     * builds its views.
     */
    public void initData() {
    }

    public abstract void initView();

    /**
     * Implementations return the field text; LoginInputPhoneNumberPasswordActivity trims it.
     * Nothing is checked here, so callers validate the value themselves.
     */
    abstract String getPhoneNumber();

    abstract String getPassword();

    /**
     * Not an override here; a subclass that implements View.OnClickListener forwards its clicks to
     * it. The captcha link passes the current phone number without checking it, so it may be empty
     * or malformed. Ids not listed are ignored.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_login) {
            onLoginClick();
        } else if (id == R.id.tv_login_by_captcha) {
            UserNavigator.openCheckVerifyCode(activity, getPhoneNumber());
        } else if (id == R.id.iv_wechat) {
            loginByPlatform(ShareSdkUtil.getWechat());
        } else if (id == R.id.iv_sina) {
            loginByPlatform(ShareSdkUtil.getSinaWeibo());
        } else if (id == R.id.iv_qq) {
            loginByPlatform(ShareSdkUtil.getQZone());
        }
    }

    /**
     * The checks run in order and stop at the first failure, so an invalid number is reported even
     * when the password is also empty. A password of only spaces arrives here as "" after trimming
     * and gets the enter-password message.
     */
    private void onLoginClick() {
        String phoneNumber = getPhoneNumber();
        String password = getPassword();
        if (!UserSessionManager.isMobileNumber(phoneNumber)) {
            showMessage(StringResources.getString(R.string.qingshuruzhengquedeshoujihao));
            return;
        }
        if (password == null || password.length() == 0) {
            showMessage(StringResources.getString(R.string.qingshurumima));
            return;
        }
        doLogin(phoneNumber, password);
    }

    /**
     * 登录成功后保存会话并进入加载页；加入企业的申请还在审核时进入申请状态页
     */
    protected void doLogin(final String phoneNumber, final String password) {
        // The password is passed in plain text; loginWithPassword hashes it with MD5 before
        // sending.
        LoginRequest.loginWithPassword(this, phoneNumber, password, new LoginRequest.LoginCallback() {
            @Override
            public void onStart(String phone, org.json.JSONObject params, com.loopj.android.http.RequestHandle requestHandle, boolean isFromTrial) {
                // onStart runs just after the request is started; disabling the button keeps a
                // second tap from starting a parallel login until onFinish.
                showLoading();
                if (loginButton != null) {
                    loginButton.setEnabled(false);
                }
            }

            @Override
            public void onFinish(String phone) {
                // LoginRequest calls onFinish after the result callback on both the success and
                // the failure path, so the button is re-enabled even when onSuccess has already
                // called finish().
                hideLoading();
                if (loginButton != null) {
                    loginButton.setEnabled(true);
                }
            }

            @Override
            public void onSuccess(String phone, LoginResult2 loginResult) {
                // The session keeps the MD5 of the password encrypted with PASSWORD_KEY, not the
                // plain text. It is saved before the loading page opens and this page finishes.
                String encrypted = RsaKeyManager.getInstance().encrypt(PASSWORD_KEY, HashUtils.md5(password));
                UserSessionManager.onLoginSuccess(activity, phoneNumber, encrypted, loginResult);
                UserNavigator.openLoading(activity);
                finish();
            }

            @Override
            public void onApplying(AccountCheckResult accountCheckResult) {
                // Result code 5: the session records the pending application for this uid before
                // the apply-status page opens. This page is not finished, so back returns to it.
                UserSessionManager.onLoginEntCodeException(activity, phoneNumber, accountCheckResult.getUid(), accountCheckResult);
                UserNavigator.openApplyStatus(activity, phoneNumber, accountCheckResult.getUserEntCode());
            }

            @Override
            public void onNoEnterprise(AccountCheckResult accountCheckResult) {
                // Code 4 lands here, and codes 6 and 7 reach onEnterpriseUnavailable below through
                // the default chain; every one of these paths shows the same dialog.
                showNoEnterprise();
            }

            @Override
            public void onEnterpriseNotFound(AccountCheckResult accountCheckResult) {
                showNoEnterprise();
            }

            @Override
            public void onEnterpriseUnavailable(AccountCheckResult accountCheckResult) {
                showNoEnterprise();
            }

            @Override
            public void onLoginError(String message) {
                // Code 2 (wrong password) reaches this through onLoginInvalid, carrying the
                // server's description.
                showMessage(message);
            }

            @Override
            public void onAccountNotExist() {
                showMessage(StringResources.getString(R.string.zhanghaobucunzai));
            }

            @Override
            public void onAccountExistsElsewhere() {
                showMessage(StringResources.getString(R.string.zhanghaoyijingcunzaiyuhongquanying));
            }

            @Override
            public void onAccountError(String message) {
                // Code 3 reaches this through onAccountDisabled.
                showMessage(message);
            }

            @Override
            public void onAlert(String title, String message) {
                showDialog(title, message, StringResources.getString(com.talnodex.api.R.string.queding), null);
            }

            @Override
            public void onRequestError(String message) {
                // Unknown result codes and HTTP failures with status 500 or above both end here
                // with a text message.
                showMessage(message);
            }

            @Override
            public void onFailureWithCode(int code, boolean connectFailed, String message) {
                // The default chain from onRequestFailed passes code 0 and connectFailed true, so
                // a 404, for example, is shown as code "0" with the connection-failed prefix.
                String prefix = connectFailed ? StringResources.getString(R.string.fuwuqilianjieshibai) : "";
                showMessage(String.format(StringResources.getString(R.string.denglushibai_code_), String.valueOf(code), prefix));
            }
        });
    }

    private void showNoEnterprise() {
        // Callbacks already run on the main thread, so runOnUiThread runs this at once; the alive
        // check keeps a dialog from opening on a finishing or destroyed activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isActivityAlive()) {
                    new ConfirmDialog(activity,
                            StringResources.getString(R.string.dangqianzhanghuwuqiye),
                            StringResources.getString(R.string.qingjiaruhuochuangjianqiye),
                            StringResources.getString(com.talnodex.api.R.string.queding)).show();
                }
            }
        });
    }

    /**
     * 授权成功后进入绑定手机号页面
     */
    private void loginByPlatform(Platform platform) {
        // onAuthValid and onAuthComplete both open the bind-phone page with the platform, and
        // onAuthError shows a message. The other outcomes leave the page as it is.
        ShareSdkUtil.authorize(platform, new ShareSdkUtil.AuthCallback() {
            @Override
            public void onAuthValid(Platform platform) {
                UserNavigator.openBindPhone(activity, platform);
            }

            @Override
            public void onAuthComplete(Platform platform) {
                UserNavigator.openBindPhone(activity, platform);
            }

            @Override
            public void onAuthError(Platform platform, Throwable throwable) {
                showMessage(StringResources.getString(R.string.shouquanshibai));
            }

            @Override
            public void onAuthRequired(Platform platform) {
            }

            @Override
            public void onLoginError(Platform platform, Throwable throwable) {
            }

            @Override
            public void onRemoveError(Platform platform, Throwable throwable) {
            }

            @Override
            public void onAuthFailed(Platform platform, Throwable throwable) {
            }

            @Override
            public void onAuthCancel(Platform platform) {
            }
        });
    }

    protected void hideLoading() {
        dismissLoading();
    }

    /**
     * Every message in this class goes through here, so a subclass can override this one method to
     * change how all of them appear.
     */
    protected void showMessage(String message) {
        showAlertMessage(message);
    }

    protected void showDialog(String title, String message, String buttonText, @Nullable UserDialogs.SingleButtonListener listener) {
        showSingleButtonDialog(title, message, buttonText, listener);
    }
}
