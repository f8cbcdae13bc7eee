/*
 * Lets the user add another account by typing a phone number and password, and hands that account
 * back to the screen that started this one. The two input fields feed getPhoneNumber and
 * getPassword. The doLogin override first refuses numbers that SwitchUserManager already knows,
 * then sends LoginRequest.loginWithPassword and reacts through its callback. On success the
 * account is added to the switch-user cache and returned as a SwitchUserEntity through setResult
 * before the activity finishes. Other outcomes show a toast, message or dialog and leave the
 * screen open, except onApplying, which stores the session and opens the apply-status screen.
 */
package com.talnodex.user.page.login.loginByPhoneNumber;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.account.switchuser.entity.SwitchUserEntity;
import com.talnodex.account.switchuser.store.SwitchUserManager;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.StringResources;
import com.talnodex.user.navigation.UserNavigator;
import com.talnodex.user.request.api.LoginRequest;
import com.talnodex.user.request.entity.AccountCheckResult;
import com.talnodex.user.request.entity.LoginResult2;
import com.talnodex.user.util.UserSessionManager;
import com.talnodex.user.util.ViewHelper;
import com.talnodex.util.MessageUtils;
import com.talnodex.widget.dialog.ConfirmDialog;
import com.loopj.android.http.RequestHandle;

import org.json.JSONObject;

/**
 * Registers itself as the focus listener of both input fields, so one onFocusChange recolours
 * whichever underline belongs to the focused field.
 */
public class CheckPhoneNumberAndPasswordActivity extends BaseLoginByPhoneNumberActivity implements View.OnFocusChangeListener{

    @BindView(R.id.iv_user_header)
    ImageView ivUserHeader;

    @BindView(R.id.et_phone_number)
    EditText etPhoneNumber;

    @BindView(R.id.view_username_line)
    View viewUsernameLine;

    @BindView(R.id.et_password)
    EditText etPassword;

    @BindView(R.id.view_password_line)
    View viewPasswordLine;

    @BindView(R.id.bt_login)
    Button btLogin;

    @BindView(R.id.tv_cancel)
    TextView tvCancel;

    @Override
    public void initData() {
        // context is assigned before super.initData() runs, so it is already set for anything that
        // runs during the base initialisation.
        context = this;
        super.initData();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_check_phone_number_and_password);
        // Binding must follow setContentView, because the view lookups need the inflated layout;
        // bound fields stay null until this call.
        ButterKnife.bind(this);

        etPhoneNumber.setOnFocusChangeListener(this);
        etPassword.setOnFocusChangeListener(this);

        // Sets the button alpha once for the field's starting content, and the watcher below keeps
        // it in step afterwards. Only the phone field drives the alpha; edits to the password
        // field do not change it.
        ViewHelper.updateButtonAlpha(btLogin, etPhoneNumber);
        etPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ViewHelper.updateButtonAlpha(btLogin, etPhoneNumber);
            }
        });
    }

    @Override
    String getPhoneNumber() {
        // Trimmed, so surrounding whitespace never reaches the request; " 13800000000 " becomes
        // "13800000000", and a field of only spaces yields "".
        return etPhoneNumber.getText().toString().trim();
    }

    @Override
    String getPassword() {
        return etPassword.getText().toString().trim();
    }

    @Override
    @OnClick({R.id.tv_cancel, R.id.iv_user_header,R.id.tv_login_by_captcha, R.id.bt_login})
    public void onClick(View v) {
        // Only tv_cancel is handled here. iv_user_header, tv_login_by_captcha and bt_login fall
        // through to the base class's onClick, which decides what they do.
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            closeActivity();
        } else { super.onClick(v); }
    }

    void closeActivity() {
        finish();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Stays null for any other view id; only the two input fields register this listener, so
        // in practice one of the two branches matches.
        View lineView = null;
        int id = v.getId();
        if (id == R.id.et_phone_number) {
            lineView = viewUsernameLine;
        } else if (id == R.id.et_password) {
            lineView = viewPasswordLine;
        }
        // hasFocus selects between the main_red resource colour and #e6e8ef for the underline of
        // the field whose focus changed.
        ViewHelper.setBackgroundByFlag(lineView, hasFocus, getResources().getColor(com.talnodex.api.R.color.main_red), Color.parseColor("#e6e8ef"));
    }

    @Override
    protected void doLogin(final String phoneNumber, final String password) {

        // Both checks return before any request is sent, so a rejected number never reaches the
        // server and the button state is untouched; each shows its own toast.
        if (SwitchUserManager.getInstance().containsTelephone(phoneNumber)) {
            ToastUtils.show(this, StringResources.getString(R.string.ninyijingbangdingguogaizhenghao));
            return;
        }

        if (SwitchUserManager.getInstance().canSwitchTo(phoneNumber)) {
            ToastUtils.show(this, StringResources.getString(R.string.gaizhanghaoyijingbeiqitazubangding));
            return;
        }

        // The callback may run its methods off the UI thread; the dialog branches below post their
        // work with runOnUiThread for that reason.
        LoginRequest.loginWithPassword(this, phoneNumber, password, new LoginRequest.LoginCallback() {

            @Override
            public void onStart(String phone, JSONObject jsonObject, RequestHandle requestHandle, boolean isFromTrial) {
                showLoading();
                // loginButton, not btLogin, is the view disabled while the request is in flight;
                // it is re-enabled both in onRequestFailed and in onFinish.
                loginButton.setEnabled(false);
            }

            @Override
            public void onRequestFailed(String failReason, RequestHandle handle) {
                // Calls the callback's own default handling first, then re-enables the button so
                // the user can retry.
                super.onRequestFailed(failReason, handle);
                loginButton.setEnabled(true);
            }

            @Override
            public void onFinish(String phone) {
                // Runs once the request ends, hiding the loading indicator and re-enabling the
                // button whatever the outcome was.
                hideLoading();
                loginButton.setEnabled(true);
            }

            @Override
            public void onSuccess(final String fromPhoneNumber, LoginResult2 loginResultData) {
                Logger.info("CheckPhoneNumberAndPasswordActivity", "user login by phoneNumber succeed, loginResultData: ");
                Logger.flush();

                // 构造切换用户实体
                SwitchUserEntity entity = new SwitchUserEntity();
                entity.setHead(loginResultData.getUserImage());
                // The timestamp starts at 0, and the password is the one passed into doLogin
                // rather than anything returned by the server; the telephone is likewise the
                // doLogin argument, not fromPhoneNumber.
                entity.setLastLoginTimestamp(0L);
                entity.setPassword(password);
                entity.setDepartment(loginResultData.getEntName());
                entity.setCode(loginResultData.getEmpCode());
                entity.setTelephone(phoneNumber);
                entity.setUid(loginResultData.getUid());
                entity.setName(loginResultData.getName());

                // 添加此用户到切换用户缓存
                SwitchUserManager.getInstance().addUser(entity);

                Intent intent = new Intent();
                // The caller reads the new account back from the "result" extra together with
                // RESULT_OK; finish() right after closes this screen so that result is delivered.
                intent.putExtra("result", entity);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onLoginError(String message) {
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
            public void onNoEnterprise(final AccountCheckResult accountCheckResult) {
                // Runs on the UI thread because building and showing a dialog from the callback's
                // thread is not allowed.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 提示当前账户无企业
                        new ConfirmDialog(activity,
                                StringResources.getString(R.string.dangqianzhanghuwuqiye),
                                StringResources.getString(R.string.qingjiaruhuochuangjianqiye),
                                StringResources.getString(com.talnodex.api.R.string.queding)).show();
                    }
                });
            }

            @Override
            public void onApplying(AccountCheckResult accountCheckResult) {
                String uid = accountCheckResult.getUid();
                String joinedCode = accountCheckResult.getUserEntCode();
                // 进入申请状态页面前，先将登录状态存下来。
                UserSessionManager.onLoginEntCodeException(activity, phoneNumber, uid, accountCheckResult);
                // joinedCode is the enterprise code taken from the check result and passed along
                // with the phone number from doLogin.
                UserNavigator.openApplyStatus(activity, phoneNumber, joinedCode);
            }

            @Override
            public void onInvitedByAdmin(AccountCheckResult accountCheckResult) {
                showMessage(StringResources.getString(R.string.ninyijingbeiguanliyuanyaoqing_1));
            }

            @Override
            public void onEnterpriseNotFound(AccountCheckResult accountCheckResult) {
                // Same dialog and texts as onNoEnterprise; three different server outcomes end in
                // this one prompt.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 提示当前账户无企业
                        new ConfirmDialog(activity,
                                StringResources.getString(R.string.dangqianzhanghuwuqiye),
                                StringResources.getString(R.string.qingjiaruhuochuangjianqiye),
                                StringResources.getString(com.talnodex.api.R.string.queding)).show();
                    }
                });
            }

            @Override
            public void onEnterpriseUnavailable(AccountCheckResult accountCheckResult) {
                // Again the same no-enterprise dialog, also posted to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 提示当前账户无企业
                        new ConfirmDialog(activity,
                                StringResources.getString(R.string.dangqianzhanghuwuqiye),
                                StringResources.getString(R.string.qingjiaruhuochuangjianqiye),
                                StringResources.getString(com.talnodex.api.R.string.queding)).show();
                    }
                });
            }

            @Override
            public void onAccountError(String message) {
                showMessage(message);
            }

            @Override
            public void onAlert(String title, String message) {
                // The confirm button uses the shared queding string, and the last argument is
                // null, so no extra handler is passed.
                showDialog(title, message, StringResources.getString(com.talnodex.api.R.string.queding), null);
            }

            @Override
            public void onRequestError(String message) {
                showMessage(message);
            }

            @Override
            public void onFailureWithCode(final int code, final boolean connecFailed, final String message) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The prefix is empty unless the connection itself failed. For example,
                        // code 500 with connecFailed false formats denglushibai_code_ with "500"
                        // and "", while a connection failure adds the fuwuqilianjieshibai text as
                        // the second argument.
                        final String prefix = connecFailed ? StringResources.getString(R.string.fuwuqilianjieshibai) : "";
                        MessageUtils.show(activity, String.format(StringResources.getString(R.string.denglushibai_code_),
                                String.valueOf(code), prefix));
                    }
                });
            }
        });
    }
}
