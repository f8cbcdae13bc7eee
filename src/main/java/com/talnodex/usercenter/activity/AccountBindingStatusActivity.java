/*
 * Shows one bound account from the intent extras and lets the user change or remove it. Type 0 is
 * the phone number; types 1 to 3 are WeChat, QQ and Weibo links. For the phone, the button opens a
 * password dialog and verifyPassword posts the password. The HTTP callback forwards the raw
 * response through uiHandler, and handleUiMessage parses it. On result "0" it opens
 * ChangePhoneNumberActivity; on "1" it counts the failure in AttemptLimiter. For a platform,
 * AccountBindApi.unbind runs, and on success the local flag and the ShareSDK account are cleared
 * before the screen closes.
 */
package com.talnodex.usercenter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;

import com.google.gson.JsonElement;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.StringResources;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.log.Logger;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.mgm.R;
import com.talnodex.net.settings.api.binding.AccountBindApi;
import com.talnodex.user.util.ShareSdkUtil;
import com.talnodex.util.AttemptLimiter;
import com.talnodex.widget.dialog.PasswordInputDialog;
import com.loopj.android.http.RequestParams;
import com.mob.MobSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountBindingStatusActivity extends UserTrackActivity implements View.OnClickListener {


    @BindView(R.id.top_left_text)
    TextView topLeftText;
    @BindView(R.id.top_activity_name)
    TextView topActivityName;
    @BindView(R.id.iv_account_type_icon)
    ImageView ivAccountTypeIcon;
    @BindView(R.id.tv_account_info)
    TextView tvAccountInfo;
    @BindView(R.id.tv_account_status_hint)
    TextView tvAccountStatusHint;
    @BindView(R.id.bt_bind_or_unbind_account)
    Button btBindOrUnbindAccount;
    /**
     * Per-account failure counter keyed by `account`. It is consulted before the dialog opens and
     * again before posting. handlePasswordResult increments it on "1" and clears it on "0".
     */
    private AttemptLimiter passwordTracker = new AttemptLimiter();
    /**
     * Assigned in initData, so both isLocked checks see it.
     */
    private String account;
    /**
     * Shown after the label in refreshAccountInfo. It comes from the "binding_account" extra; if
     * that extra is absent, string concatenation prints "null".
     */
    private String bindingAccount;
    /**
     * 0 means phone; 1 to 3 index platformNames and platformIcons as accountType - 1. Any other
     * value leaves the views as laid out and makes the button do nothing.
     */
    private int accountType = 0;
    /**
     * Order must match platformIcons and the type codes: index 0 is type 1 (WeChat), index 1 is
     * type 2 (QQ), index 2 is type 3 (Weibo).
     */
    private String[] platformNames = {StringResources.getString(R.string.weixin)
            , "QQ", StringResources.getString(R.string.weibo)};
    private int[] platformIcons = {R.drawable.personal_wechat
            , R.drawable.personal_qq, R.drawable.personal_blog};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_bind_status);
        ButterKnife.bind(this);
        // initData must run first, because refreshAccountInfo reads accountType and
        // bindingAccount, which it fills.
        initData();
        refreshAccountInfo();
    }

    private void initData() {
        Context applicationContext = getApplicationContext();
        Intent intent = getIntent();
        accountType = intent.getIntExtra("account_type", 0);
        bindingAccount = intent.getStringExtra("binding_account");
        UserInfo userInfo = UserInfo.getUserInfo();
        if (userInfo != null) {
            account = userInfo.getTelPhone();
            // Falls back to the account name when the phone is null or empty, so the limiter key
            // and the "telPhone" parameter may hold a non-phone value.
            if (account == null || account.length() == 0) {
                account = userInfo.getAccount();
            }
        } else {
            account = "";
        }
        // ShareSDK is initialised here, before unbindPlatform asks ShareSdkUtil for platform
        // objects.
        MobSDK.init(applicationContext);
    }

    public void refreshAccountInfo() {
        switch (accountType) {
            // phone number
            case 0:
                // Case 0 never sets ivAccountTypeIcon, so the phone screen keeps the layout's
                // default icon.
                tvAccountInfo.setText(StringResources.getString(R.string.nideshoujihao_) + bindingAccount);
                tvAccountStatusHint.setText(StringResources.getString(R.string.ruguobuzaishiyongdangqianshouji));
                btBindOrUnbindAccount.setText(StringResources.getString(R.string.genghuanshoujihao));
                break;
            // wechat, QQ, weibo
            case 1:
            case 2:
            case 3:
                // Example: accountType 2 gives index 1, so the icon is personal_qq and the text
                // reads the "already bound" label + "QQ: " + bindingAccount.
                ivAccountTypeIcon.setImageResource(platformIcons[accountType - 1]);
                tvAccountInfo.setText(StringResources.getString(R.string.yibangding) + platformNames[accountType - 1] + ": " + bindingAccount);
                tvAccountStatusHint.setText(StringResources.getString(R.string.ruguobuzaishiyongdangqianzhanghao));
                btBindOrUnbindAccount.setText(StringResources.getString(R.string.jiechubangding));
                break;
        }
    }

    /**
     * Reached through the debounced listeners that the generated binding installs on these two
     * ids; any other id falls through with no effect.
     */
    @Override
    @OnClick({R.id.top_left_text, R.id.bt_bind_or_unbind_account})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_text:
                finish();
                break;
            case R.id.bt_bind_or_unbind_account:
                onBindOrUnbindClick();
                break;
        }
    }

    public void onBindOrUnbindClick() {
        switch (accountType) {
            case 0:
                // Checked before the dialog opens, so a locked account never gets a password
                // prompt; verifyPassword checks again when the user confirms.
                if (passwordTracker.isLocked(account, this)) {
                    showToast(StringResources.getString(R.string.ninshurumimacuowucishuyi));
                } else {
                    new PasswordInputDialog(this).setTitle(R.string.qingshuruhongquandenglumima)
                            .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                            .setNegativeText(R.string.quxiao)
                            .setPositiveText(R.string.queren)
                            .setPositiveTextColor(StringResources.getColor(com.talnodex.api.R.color.main_red))
                            .setListener(new PasswordInputDialog.PasswordInputListener() {
                                @Override
                                public void onCancel(String passWord) {

                                }

                                @Override
                                public void onConfirm(String passWord) {
                                    verifyPassword(passWord);
                                }
                            }).show();
                }
                break;
            case 1:
            case 2:
            case 3:
                unbindPlatform(accountType);
                break;
        }
    }

    private void unbindPlatform(final int platformType) {
        final UserInfo userInfo = UserInfo.getUserInfo();
        // The platform type is sent as a decimal string, for example 3 becomes "3". Only the
        // success path is handled here.
        AccountBindApi.unbind(this, userInfo.getUid(), userInfo.getEntCode(), platformType + ""
                , new AccountBindApi.AccountBindCallback() {
                    @Override
                    public void onSuccess() {
                        Platform platform = null;
                        // Maps the type to the ShareSDK platform to sign out and the UserInfo flag
                        // to clear; types outside 1 to 3 leave platform null.
                        switch (platformType) {
                            case 1:
                                platform = ShareSdkUtil.getWechat();
                                userInfo.setBindWechat(false);
                                break;
                            case 2:
                                platform = ShareSdkUtil.getQZone();
                                userInfo.setBindQQ(false);
                                break;
                            case 3:
                                platform = ShareSdkUtil.getWechat();
                                userInfo.setBindWeibo(false);
                                break;
                        }
                        if (platform != null) {
                            // Removes the account ShareSDK stored for the platform. The null check
                            // covers types with no mapping.
                            platform.removeAccount(true);
                        }
                        // Closes the screen once the unbind succeeds; this screen does not
                        // re-render the cleared state.
                        finish();
                    }
                });
    }



    /**
     * Checks the lock, then posts the password. The account key, resolved in initData, is the phone
     * number, or the account name when the phone is empty, or "" when there is no user.
     */
    public void verifyPassword(String passWord) {
        if (passwordTracker.isLocked(account, this)) {
            showToast(StringResources.getString(R.string.mimacuowucishuyida5ci));
            return;
        }
        // The key is sent as "telPhone" even when it holds the account-name fallback from
        // initData.
        RequestParams params = RequestParamBuilder.create().put("telPhone", (Object) account).put("password", (Object) passWord).build();
        SOSApplication.getInstance().getHttpClient().post(this, AppConfig.getPasswordCheckUrl(), params, new RemoteResultHandler<JsonElement>() {
            @Override
            protected void onSuccess(RemoteResult<JsonElement> o, String s) {
                onResult(o, s);
            }

            protected void onResult(RemoteResult<JsonElement> res, String response) {
                Logger.info("AccountBindingStatusActivity", StringResources.getString(R.string.wangluoqingqiufanhuizhi_) + response);
                // Rather than touching views in the callback, the response string is handed to
                // uiHandler, and parsing and toasts happen in handleUiMessage.
                Message msg = uiHandler.obtainMessage();
                msg.obj = response;
                // 417793 matches the "request succeeded" case in handleUiMessage, which expects
                // msg.obj to be the raw response string.
                msg.what = 417793;
                uiHandler.sendMessage(msg);
            }

            @Override
            protected void onFailure(int statusCode, boolean netError, String response) {
                Logger.info("AccountBindingStatusActivity", StringResources.getString(R.string.wangluoqingqiufanhuizhi_) + statusCode);
                Message msg = uiHandler.obtainMessage();
                msg.obj = response;
                // 417795 selects the network-error toast; the attached response is not read by
                // that case.
                msg.what = 417795;
                uiHandler.sendMessage(msg);
            }
        });
    }


    @Override
    public void handleUiMessage(Message msg) {
        // Only the success case reads msg.obj; the other cases show a fixed string resource.
        switch (msg.what) {
            // request succeeded
            case 417793:
                String result = (String) msg.obj;
                handlePasswordResult(result);
                break;
            // timeout
            case 417794:
                showToast(getResources().getString(R.string.log_in_time_out));
                break;
            // network error
            case 417795:
                showToast(getResources().getString(R.string.log_in_net_error));
                break;
            // no network
            case 417796:
                showToast(getResources().getString(R.string.log_in_no_net));

        }
    }

    private void handlePasswordResult(String result) {
        // A null or empty response is ignored with no toast; JSON errors are only printed.
        if (!TextUtils.isEmpty(result)) {
            Logger.info("", result);
            String tempResult = "";
            String desc = "";
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("result")) {
                    // Read with toString, so both numeric 0 and string "0" compare equal to "0"
                    // below.
                    tempResult = jsonObject.get("result").toString();
                }
                if (jsonObject.has("desc")) {
                    desc = jsonObject.get("desc").toString();
                }

                Logger.info("Test", "login result: " + result);
                if ("0".equals(tempResult)) {
                    passwordTracker.clear(account, this);
                    showToast(StringResources.getString(R.string.mimayanzhengtongguo));
                    Intent intent = new Intent(this, ChangePhoneNumberActivity.class);
                    // Opens the phone-change screen with request code 0x13 and then finishes this
                    // one.
                    startActivityForResult(intent, 0x13);
                    finish();
                } else if ("1".equals(tempResult)) {
                    // Example: a stored count of 3 becomes 4 and is saved; 4 < 5, so if the
                    // limiter is not locked the "old password error" toast shows. A stored count
                    // of 4 becomes 5 and shows the too-many-attempts toast instead.
                    int failedTime = 1 + passwordTracker.getFailCount(account, this);
                    passwordTracker.setFailCount(account, this, failedTime);
                    if (failedTime < 5 && !passwordTracker.isLocked(account, this)) {
                        showToast(getResources().getString(R.string.log_in_input_old_password_error));
                    } else {
                        showToast(StringResources.getString(R.string.ninshurumimacuowucishuyi));
                    }
                } else {
                    // Any other result shows the server's desc, which is "" when the key is
                    // absent.
                    showToast(desc);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


}
