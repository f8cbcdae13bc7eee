/*
 * Re-checks the signed-in user's current password before letting them set a new one. A click on
 * the next button works out the account and refuses if the attempt limiter has locked it or the
 * field is empty. Otherwise it disables the button and posts the account and password to the
 * verify-password endpoint. Both HTTP outcomes are posted as messages to resultHandler, which
 * re-enables the button and dispatches on the message code, handing a success body to
 * handleLoginResult. The account and password fields are shared between the click and the result
 * parsing, so they hold the values of the latest submit.
 */
package com.talnodex.userdefined.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.activity.LoadingActivity;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.util.AttemptLimiter;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyPasswordActivity extends UserTrackActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_password);
        ButterKnife.bind(this);
        topRightBtn.setVisibility(View.INVISIBLE);
        activityName.setText(StringResources.getString(R.string.shenfenyanzheng));
    }

    @OnClick(R.id.top_activity_call_back)
    public void backBtnClick2(View view) {
        finish();
    }

    @OnClick(R.id.top_left_Btn)
    public void backBtnClick1(View view) {
        finish();
    }

    @OnClick(R.id.splash_next)
    public void nextBtnClick(View view) {
        // The phone number is preferred as the account key; a null or empty phone falls back to
        // the account name, and with no user an empty string is used, which still goes through the
        // lock check and the request.
        UserInfo userInfo = UserInfo.getUserInfo();
        if (userInfo != null) {
            account = userInfo.getTelPhone();
            if (null == account || account.length() == 0) {
                account = userInfo.getAccount();
            }
        } else {
            account = "";
        }
        password = oldPassword.getText().toString();
        // The lock check comes before the empty-password check, so a locked account gets the
        // lockout message even when nothing was typed.
        if (lockManager.isLocked(account, this)) {
            showToast(StringResources.getString(R.string.mimacuowucishuyida5ci));
        } else {
            if (TextUtils.isEmpty(password)) {
                showToast(getResources().getString(R.string.log_in_input_old_password));
            } else {
                //修改按钮状态
                nextStepBtn.setEnabled(false);
                // The button stays disabled until resultHandler handles a message, which blocks
                // repeat submits while a request is in flight. The key is telPhone even when the
                // account-name fallback was used.
                RequestParams params = RequestParamBuilder.create()
                        .put("telPhone", (Object) account)
                        .put("password", (Object) password)
                        .build();
                SOSApplication.getInstance().getHttpClient().post(this, AppConfig.getVerifyPasswordUrl(), params,
                        new RemoteResultHandler<JsonElement>() {
                            @Override
                            protected void onSuccess(RemoteResult<JsonElement> what, String response) {
                                handleResponse(what, response);
                            }

                            protected void handleResponse(RemoteResult<JsonElement> result, String response) {
                                Logger.debug("VerifyPasswordActivity", StringResources.getString(R.string.wangluoqingqiufanhuizhi_) + response);
                                // Passing the body through resultHandler moves the toast and
                                // navigation work onto the looper of the thread that built this
                                // activity instead of running it inside the HTTP callback.
                                Message message = resultHandler.obtainMessage();
                                message.obj = response;
                                message.what = 417793;
                                resultHandler.sendMessage(message);
                            }

                            @Override
                            protected void onFailure(int what, boolean fromCache, String response) {
                                Logger.debug("VerifyPasswordActivity", StringResources.getString(R.string.wangluoqingqiufanhuizhi_) + what);
                                Message message = resultHandler.obtainMessage();
                                message.obj = response;
                                message.what = 417795;
                                resultHandler.sendMessage(message);
                            }
                        });
            }
        }
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 回复按钮状态
            nextStepBtn.setEnabled(true);
            // Every message re-enables the button first, whatever its code; 417793 carries the raw
            // response body and 417799 carries a ready-made text to show.
            switch (msg.what) {
                case 417796:
                    showToast(getResources().getString(R.string.log_in_no_net));
                    break;
                case 417795:
                    showToast(getResources().getString(R.string.log_in_net_error));
                    break;
                case 417794:
                    showToast(getResources().getString(R.string.log_in_time_out));
                    break;
                case 417793:
                    handleLoginResult((String) msg.obj);
                    break;
                case 417799:
                    String failedMsg = (String) msg.obj;
                    showToast(failedMsg);
                    break;
                case 417798:
                    Intent intent = new Intent(VerifyPasswordActivity.this, LoadingActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Expects a body shaped like {result, desc}. Values are read with toString, so a numeric 0 and
     * a string "0" both count as success. An empty body does nothing, and exceptions other than
     * JSONException are only printed.
     */
    private void handleLoginResult(String str) {
        //{“result”: 0, “desc”:”OK”}当result=0时，登陆成功，result=1时，登陆失败
        if (!TextUtils.isEmpty(str)) {
            Logger.debug("", str);
            JSONObject object;
            String result = "";
            String desc = "";
            try {
                object = new JSONObject(str);
                if (object.has("result")) {
                    result = object.get("result").toString();
                }
                if (object.has("desc")) {
                    desc = object.get("desc").toString();
                }
                Logger.debug("Test", "login result: " + str);
                // On success the failure count is cleared, and the old password is passed on to
                // ResetPasswordActivity along with the account before this screen closes.
                if ("0".equals(result)) {
                    lockManager.reset(account, this);
                    Intent intent = new Intent(this, ResetPasswordActivity.class);
                    intent.putExtra("account", account);
                    intent.putExtra("oldPassword", password);
                    startActivity(intent);
                    finish();
                } else if ("1".equals(result)) {
                    // The new count is stored before it is tested. For example, four earlier
                    // failures become 5, so the lockout text is shown instead of the retry prompt.
                    // The limiter's own lock state can also select that text below 5.
                    int attempts = lockManager.getAttempts(account, this) + 1;
                    lockManager.setAttempts(account, this, attempts);
                    if (attempts < 5 && !lockManager.isLocked(account, this)) {
                        showToast(getResources().getString(R.string.log_in_input_old_password_error));
                    }else{
                        showToast(StringResources.getString(R.string.ninshurumimacuowucishuyi));
                    }
                } else {
                    // Any other result code shows the server's desc, which stays empty when the
                    // body had no desc.
                    showToast(desc);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast(getResources().getString(R.string.log_in_net_error));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Per-account failure counter and lock state; each call passes the account and this activity.
     */
    private AttemptLimiter lockManager = new AttemptLimiter();
    /**
     * Set on each submit and read again when the response arrives, for the limiter and the reset
     * screen.
     */
    private String account;
    private String password;

    @BindView(R.id.top_activity_name)
    TextView activityName;
    @BindView(R.id.top_activity_call_back)
    TextView leftBack;
    @BindView(R.id.top_left_Btn)
    ImageView topLeftBtn;
    @BindView(R.id.top_right_btn)
    Button topRightBtn;
    @BindView(R.id.old_password)
    EditText oldPassword;
    @BindView(R.id.splash_next)
    Button nextStepBtn;
}
