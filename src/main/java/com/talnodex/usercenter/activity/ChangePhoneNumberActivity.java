/*
 * Changes the account's phone number. The user enters a new number, requests an SMS or voice code
 * guarded by an image captcha, and then submits the code. Requesting a code validates the number,
 * which also stores phoneNumber. If the server requires it, the number is checked for registration
 * on a background pool. An image captcha entry is required, and sendVerifyCode then runs on the
 * pool; on success a 60-step countdown starts on the UI thread. Submitting sets bindSubmitting,
 * disables btn_finish and posts the change. Responses return through uiHandler; on result "0" the
 * number is stored and the screen closes.
 */
package com.talnodex.usercenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.StringRes;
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
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.host.ServerAddress;
import com.talnodex.host.request.AccountCheckService;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.user.data.userdata.UserFieldUpdater;
import com.talnodex.user.data.userdata.VerifyCodeScene;
import com.talnodex.user.data.userdata.VerifyCodeType;
import com.talnodex.user.util.UserSessionManager;
import com.talnodex.user.verifycode.VerifyCodeViews;
import com.talnodex.usercenter.util.StringTransformer;
import com.talnodex.usercenter.presenter.UserInfoUpdater;
import com.talnodex.util.RandomStrings;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.util.timer.CountdownTimer;
import com.talnodex.widget.dialog.VerifyTypeDialog;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneNumberActivity extends UserTrackActivity {
    /**
     * Trimmed text from etVerifyCode, read in submit2 and sent as "verificationCode".
     */
    private String verifyCode;

    private UserInfoUpdater userSettingStore;
    private String identifyingText;
    /**
     * "-1" until handleSendCodeResult stores "1"; the 393232 tick then consumes "1" once,
     * resetting it to "-1" and ending that tick chain.
     */
    private String sendCodeResult = "-1";
    /**
     * Set only by validatePhoneNumber, then read by checkPhoneRegistered, changePhoneNumber and
     * onChangeSuccess.
     */
    private String phoneNumber;
    private Activity activity;
    @BindView(R.id.et_img_verify_code)
    EditText etImgVerifyCode;
    @BindView(R.id.tv_verify_code)
    TextView tvVerifyCode;
    @BindView(R.id.iv_img_verify_code)
    ImageView ivImgVerifyCode;
    @BindView(R.id.tv_request_verify_code)
    TextView tvRequestVerifyCode;
    @BindView(R.id.et_verify_code)
    EditText etVerifyCode;
    private String imageCaptchaCode;
    /**
     * Random key replaced by each refreshImageCaptcha. The same key loads the image and is passed
     * to sendVerifyCode with the typed captcha.
     */
    private String captchaKey;
    private UserFieldUpdater verifyCodeSender;
    private CountdownTimer countdownTimer;
    /**
     * true after an image load, false after a code is sent successfully. refreshCaptchaIfNeeded
     * reloads only when it is false.
     */
    private boolean captchaLoaded;
    @BindView(R.id.et_phone_number)
    EditText etPhoneNumbers;
    @BindView(R.id.btn_finish)
    Button btn_finish;

    /**
     * Used only by the 393232 tick path, not by countdownTimer.
     */
    private int countdownSeconds = 60;
    private AccountCheckService accountCheckService;
    /**
     * Index 0 means SMS and index 1 means voice; verifyTypeIndex picks the entry and maps to
     * VerifyCodeType in sendVerifyCode.
     */
    private int[] verifyTypeNames = new int[]{R.string.tongguoduanxinjieshou, R.string.tongguodianhuajieshou};
    private int verifyTypeIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFields();
        initView();
        // Must follow initView, since loading the captcha writes to views that ButterKnife.bind
        // assigns.
        initCaptcha();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer before teardown so no further ticks update the resend button.
        stopCountdown();
        super.onDestroy();
    }

    private void initFields() {
        userSettingStore = new UserInfoUpdater();
        activity = this;
        accountCheckService = new AccountCheckService(getApplicationContext());
        verifyCodeSender = new UserFieldUpdater();
    }

    private void initView() {
        setContentView(R.layout.change_phonen_no);
        ButterKnife.bind(this);
    }

    private void initCaptcha() {
        refreshImageCaptcha();
    }

    @OnClick({R.id.top_left_text, R.id.tv_request_verify_code, R.id.btn_finish, R.id.iv_img_verify_code, R.id.tv_verify_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left_text:
                finish();
                break;
            case R.id.tv_request_verify_code:
                // Besides validating, this stores phoneNumber, which checkPhoneRegistered reads.
                if (validatePhoneNumber()) {
                    if (ServerAddress.getInstance().isAccountCheckRequired()) {
                        checkPhoneRegistered();
                    } else {
                        requestVerifyCode();
                    }
                }
                break;
            case R.id.btn_finish:
                submit2();
                break;
            case R.id.iv_img_verify_code:
                refreshImageCaptcha();
                break;
            case R.id.tv_verify_code:
                showVerifyTypeDialog();
                break;
        }
    }

    private void showVerifyTypeDialog() {
        new VerifyTypeDialog(activity).setItems(verifyTypeNames).setListener(new VerifyTypeDialog.VerifyTypeListener() {
            @Override
            public void onItemSelected(String verifyTypeName, int position) {
                // Re-selecting the current type changes nothing. A real switch reloads the captcha
                // only if the last one was spent by a successful send.
                if (position != verifyTypeIndex) {
                    verifyTypeIndex = position;
                    tvVerifyCode.setText(verifyTypeNames[verifyTypeIndex]);
                    refreshCaptchaIfNeeded();
                }
            }
        }).show();
    }

    private void refreshCaptchaIfNeeded() {
        if (!captchaLoaded) {
            refreshImageCaptcha();
        }
    }

    private void refreshImageCaptcha() {
        // A fresh key with length argument 15. The input is cleared so an old entry is not sent
        // with the new image.
        captchaKey = RandomStrings.generate(15);
        etImgVerifyCode.setText("");
        VerifyCodeViews.loadVerifyCodeImage(this, captchaKey, ivImgVerifyCode);
        captchaLoaded = true;
    }

    private void checkPhoneRegistered() {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                // Runs on the cached pool, and both callbacks hop to the UI thread. A registered
                // number gets a toast; an unregistered one continues to requestVerifyCode.
                accountCheckService.checkAccountRegistered(phoneNumber, new DataCallback<Boolean>() {
                    @Override
                    public void onSuccess(final Boolean registered) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (registered) {
                                    showToastResource(R.string.zhanghaoyizaihongquantongzhuce_);
                                } else {
                                    requestVerifyCode();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(message);
                            }
                        });
                    }
                });
            }
        });
    }

    private void showToastResource(@StringRes int message) {
        ToastUtils.showRes(activity, message);
    }

    private void showToast(String message) {
        ToastUtils.showText(activity, message);
    }

    private void requestVerifyCode() {
        // Stored in a field because the background runnable in sendVerifyCode reads it later.
        imageCaptchaCode = getImageCaptchaInput();
        if (TextUtils.isEmpty(imageCaptchaCode)) {
            ToastUtils.showRes(activity, R.string.qingshurutupianyanzhengma);
        } else {
            sendVerifyCode();
        }
    }

    private void startCountdown() {
        // Built once and reused; later calls only restart it. It counts 60 down to 0 in steps of 1
        // every 1000 ms, showing the seconds while running and re-enabling the button when the
        // listener reports it is not started.
        if (countdownTimer == null) {
            countdownTimer = new CountdownTimer().setStart(60L).setEnd(0L).setStep(1L).setInterval(1000L).setListener(new CountdownTimer.CountdownListener() {
                @Override
                public void onTick(long second, boolean isStarted) {
                    if (isStarted) {
                        VerifyCodeViews.showResendCountdown(tvRequestVerifyCode, second);
                    } else {
                        VerifyCodeViews.enableResendButton(tvRequestVerifyCode);
                    }
                }
            });
        }
        countdownTimer.start();
    }

    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.stop();
        }
    }

    private String getImageCaptchaInput() {
        return etImgVerifyCode.getText().toString().trim();
    }

    private void sendVerifyCode() {
        identifyingText = getResources().getString(R.string.splash_reget_identifying);
        // Reads the trimmed text, the same value validatePhoneNumber checks.
        final String phone = etPhoneNumbers.getText().toString().trim();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                // Read inside the runnable, so the type in effect when the task runs is the one
                // sent.
                final VerifyCodeType codeType = verifyTypeIndex == 0 ? VerifyCodeType.SMS : VerifyCodeType.VOICE;
                verifyCodeSender.sendVerifyCode(phone, VerifyCodeScene.RESET_PHONE_NUMBER, codeType, imageCaptchaCode, captchaKey, new Refreshable() {
                    @Override
                    public void refresh() {
                        // Set on the callback thread before the UI hop; the next type switch will
                        // load a new captcha.
                        captchaLoaded = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startCountdown();
                                showToastResource(codeType == VerifyCodeType.SMS ? R.string.yanzhengmayifasong_qingchashou
                                        : R.string.qingjietingshoujilaidian);
                            }
                        });

                    }

                    @Override
                    public void onFailure(int code, final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showText(activity, message);
                            }
                        });
                    }
                });
            }
        });
    }

    private boolean validatePhoneNumber() {
        boolean isValidatePhoneNumber = false;
        // Trimmed first, so surrounding spaces do not fail isMobileNumber. An empty value and a
        // malformed value each show their own toast and return false.
        phoneNumber = etPhoneNumbers.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            showMessage(getResources().getString(R.string.splash_tel_number));
        } else {
            if (!UserSessionManager.isMobileNumber(phoneNumber)) {
                showMessage(getResources().getString(R.string.splash_tel_number_error));
            } else {
                isValidatePhoneNumber = true;
            }
        }
        return isValidatePhoneNumber;
    }

    @Override
    public void handleUiMessage(Message msg) {
        // Every message re-enables the button, including ticks and errors. The disable from
        // submit2 therefore lasts only until the next message of any kind.
        btn_finish.setEnabled(true);
        switch (msg.what) {
            case 393313:
                String imageCode = (String) msg.obj;
                etVerifyCode.setText(imageCode);
                break;
            case 393329:
                String imageDecoder = (String) msg.obj;
                StringTransformer transformer = new StringTransformer();
                String verifyCode = transformer.transform(imageDecoder);
                etVerifyCode.setText(verifyCode);
                break;
            // request succeeded
            case 417793:
                Logger.error("zm", "AccountRequestHandler.GET_DATA_SUCCESS");
                // 417793 carries both send-code and change responses. bindSubmitting is set only
                // in submit2, so after the first submit every later success goes to
                // handleChangeResult.
                if (!bindSubmitting) {
                    handleSendCodeResult((String) msg.obj);
                    return;
                }
                handleChangeResult((String) msg.obj);
                break;
            // timeout
            case 417794:
                showMessage(getResources().getString(R.string.log_in_time_out));
                break;
            // network error
            case 417795:
                showMessage(getResources().getString(R.string.log_in_net_error));
                break;
            // no network
            case 417796:
                showMessage(getResources().getString(R.string.log_in_no_net));
                break;
            // countdown tick of the resend button
            case 393232:
                // Example: with countdownSeconds 60, a tick shows "59s" plus identifyingText and
                // reposts itself after 1000 ms. At 0 the label and enabled state are restored.
                if (("1").equals(sendCodeResult)) {
                    sendCodeResult = "-1";
                } else {
                    if (countdownSeconds > 0) {
                        countdownSeconds--;
                        tvRequestVerifyCode.setText(countdownSeconds + "s" + identifyingText);
                        uiHandler.sendEmptyMessageDelayed(393232, 1000L);
                    } else {
                        tvRequestVerifyCode.setText(getResources().getString(R.string.splash_identifying));
                        tvRequestVerifyCode.setEnabled(true);
                    }
                }
                break;
        }
    }


    private void handleSendCodeResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            String tempResult = "";
            String desc = "";
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("result")) {
                    tempResult = jsonObject.get("result").toString();
                }
                if (jsonObject.has("desc")) {
                    desc = jsonObject.get("desc").toString();
                }
                // Only result "1" is acted on: it records sendCodeResult, resets the resend button
                // and shows desc. Other results are ignored.
                if ("1".equals(tempResult)) {
                    sendCodeResult = tempResult;
                    tvRequestVerifyCode.setText(getResources().getString(R.string.splash_identifying));
                    tvRequestVerifyCode.setEnabled(true);
                    showMessage(desc);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean bindSubmitting = false;

    private void submit2() {
        boolean validate = validatePhoneNumber();
        if (validate) {
            verifyCode = etVerifyCode.getText().toString().trim();
            if (TextUtils.isEmpty(verifyCode)) {
                showMessage(getResources().getString(R.string.log_in_identify_no_null));
            } else {
                bindSubmitting = true;
                // Blocks repeat taps while the request is in flight; handleUiMessage re-enables it
                // on the next message.
                btn_finish.setEnabled(false);
                changePhoneNumber();
            }
        }
    }

    public void changePhoneNumber() {
        // accType is the literal "0"; uid and entCode come from the current UserInfo at call time.
        RequestParams params = RequestParamBuilder.create().put("uid", (Object) UserInfo.getUserInfo().getUid())
                .put("entCode", (Object) UserInfo.getUserInfo().getEntCode()).put("verificationCode", (Object) verifyCode)
                .put("account", (Object) phoneNumber).put("accType", (Object) "0").build();
        SOSApplication.getInstance().getHttpClient().post(this, AppConfig.getChangeAccountUrl(), params, new RemoteResultHandler<JsonElement>() {
            @Override
            protected void onSuccess(RemoteResult<JsonElement> o, String s) {
                onResult(o, s);
            }

            protected void onResult(final RemoteResult<JsonElement> res, final String response) {
                // Uses the same what as other successes; handleUiMessage routes it by
                // bindSubmitting.
                uiHandler.obtainMessage(417793, response).sendToTarget();
            }

            // Logs and posts a network error message, which re-enables btn_finish.
            @Override
            protected void onFailure(int statusCode, boolean netError, String response) {
                Logger.debug("change Phone", "failed=" + statusCode);
                uiHandler.sendEmptyMessage(417795);
            }
        });
    }

    private void handleChangeResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            String tempResult = "";
            String desc = "";
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("result")) {
                    tempResult = jsonObject.get("result").toString();
                }
                if (jsonObject.has("desc")) {
                    desc = jsonObject.get("desc").toString();
                }
                // "0" completes the change; any other result shows desc, which is "" when absent.
                // Parse errors are only printed, with the button already re-enabled.
                if ("0".equals(tempResult)) {
                    onChangeSuccess();
                } else {
                    showMessage(desc);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onChangeSuccess() {
        // Updates the in-memory UserInfo first, then hands the number to UserInfoUpdater under
        // "flag_type_phone_number", before the toast and finish.
        UserInfo.getUserInfo().setTelPhone(phoneNumber);
        userSettingStore.updateUserField(phoneNumber, "flag_type_phone_number");
        showMessage(StringResources.getString(R.string.shoujizhanghaoxiugaichenggong));
        finish();
    }

    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
