/*
 * Edits one profile field of the current user, picked by the "flag_type" intent extra, and posts
 * the new value to the user-info update URL. initData reads the field kind, initLayout binds the
 * views and wires the keyboard, voice input and focus handling, and initView fills in the title
 * and the current value, so they must run in that order. Pressing confirm checks the trimmed text,
 * shows a loading dialog and submits it. The HTTP callbacks send uiHelper messages with the codes
 * handleMessage switches on. A success with a non-empty body passes the value to UserInfoUpdater
 * and closes the screen.
 */
package com.talnodex.usercenter.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.im.view.widget.VoiceInputView;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.permission.PermissionCallback;
import com.talnodex.permission.PermissionCodes;
import com.talnodex.permission.PermissionRequester;
import com.talnodex.usercenter.presenter.UserInfoUpdater;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.KeyboardUtil;
import com.talnodex.util.MainThreadHelper;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.widget.InfoDialogFragment;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 单独字段编辑界面
 * 修改昵称  修改邮箱  修改职位 修改地址 修改备注
 */
public class UserDetailEditActivity extends BaseActivity implements View.OnClickListener{

    private String flagType;//名字:flag_type_name, 邮箱:flag_type_email, 职位：flag_type_title, 地址：flag_type_address, 备注：flag_type_remark
    private EditText infoEditText;//编辑信息
    private TextView backButton;// 返回
    private TextView confirmButton;//保存
    private TextView titleText;
    private ImageView voiceButton;//语音
    /**
     * Kept so onDestroy can cancel a request that is still in flight when the screen closes.
     */
    private RequestHandle httpRequest;//请求
    /**
     * Gets the new value and the field kind only after the server call succeeds, in handleMessage.
     */
    private UserInfoUpdater presenter;
    /**
     * Shown in place of the voice button while voice input is open; showVoiceInput and
     * hideVoiceInput swap the two visibilities together.
     */
    private FrameLayout voiceInputContainer;
    private VoiceInputView voiceInputView;
    private LinearLayout rootLayout;

    @Override
    public void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // A missing extra leaves flagType null, which matches none of the known kinds:
            // initView then sets no title, validateInput rejects empty input silently, and
            // getUpdateType yields 0.
            flagType = getIntent().getStringExtra("flag_type");
        }

        presenter = new UserInfoUpdater();
    }


    @Override
    public void initLayout() {
        setContentView(R.layout.activity_personinfo_address);
        backButton = (TextView) findViewById(R.id.go_back);
        confirmButton = (TextView) findViewById(R.id.confirmButton);
        infoEditText = (EditText) findViewById(R.id.info_user_address);
        titleText = (TextView) findViewById(R.id.title_text);
        voiceButton = (ImageView) findViewById(R.id.iv_voice);
        voiceInputContainer = (FrameLayout) findViewById(R.id.fl_voice_input_container);
        voiceInputView = (VoiceInputView) findViewById(R.id.vi_voice_input);
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);

        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Focus is requested before the focus-change listener below is attached, so this first
        // focus does not run onInputFocused or touch the voice panel.
        requestInputFocus();

        voiceInputView.setParentView(rootLayout);
        voiceInputView.setVoiceInputListener(new VoiceInputView.VoiceResultCallback() {
            @Override
            public void onResult2(String result) {
                // Recognized text is inserted at the cursor, added to what was typed rather than
                // replacing the field.
                infoEditText.getText().insert(infoEditText.getSelectionStart(), result);
            }
        });
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionRequester.requestPermissions(getSupportFragmentManager(), PermissionCodes.RECORD_AUDIO, new PermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> grantedPermissions) {
                        // The keyboard and view changes are posted through MainThreadHelper so
                        // they run on the main thread, whatever thread delivers the grant.
                        MainThreadHelper.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                KeyboardUtil.hideKeyboard(UserDetailEditActivity.this);
                                showVoiceInput();
                            }
                        });
                    }

                    @Override
                    public void onDenied(@NonNull List<String> deniedPermissions) {
                        // On denial only a toast is shown; the voice panel stays hidden and the
                        // keyboard is left as it was.
                        ToastUtils.show(UserDetailEditActivity.this, StringResources.getString(R.string.baoqian_ninweishouquangaiyingyongluyinquanxian));
                    }
                }, "voice");

            }
        });
        infoEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus does nothing; only gaining focus switches from the voice panel back
                // to the keyboard.
                if (hasFocus) {
                    onInputFocused();
                }
            }
        });
    }

    private void onInputFocused() {
        KeyboardUtil.showKeyboard(this, infoEditText);
        // The keyboard is shown and the voice panel hidden together, so only one input mode is
        // visible at a time.
        hideVoiceInput();
    }

    private void showVoiceInput() {
        voiceInputContainer.setVisibility(View.VISIBLE);
        // Clearing focus matters here. A later tap on the field gains focus again, which fires
        // onInputFocused and swaps the voice panel back out for the keyboard.
        infoEditText.clearFocus();
        voiceButton.setVisibility(View.GONE);

    }

    private void hideVoiceInput(){
        voiceInputContainer.setVisibility(View.GONE);
        voiceButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void initView() {
        // Relies on initLayout having bound titleText and infoEditText. A null user or an empty
        // stored value shows the field's hint instead of filled-in text. An unknown flagType
        // leaves the title and text as the layout set them.
        UserInfo userInfo = UserInfo.getUserInfo();

        if (TextUtils.equals("flag_type_name", flagType)) {
            titleText.setText(StringResources.getString(R.string.xingming));
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
                infoEditText.setText(userInfo.getName());
            } else {
                infoEditText.setHint(StringResources.getString(R.string.qingshuruxingming));
            }
        } else if (TextUtils.equals("flag_type_email", flagType)) {
            titleText.setText(StringResources.getString(R.string.youxiang));
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getEmail())) {
                infoEditText.setText(userInfo.getEmail());
            } else {
                infoEditText.setHint(StringResources.getString(R.string.qingshuruyouxiang));
            }
        } else if (TextUtils.equals("flag_type_title", flagType)) {
            titleText.setText(StringResources.getString(R.string.zhiwei));
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getTitle())) {
                infoEditText.setText(userInfo.getTitle());
            } else {
                infoEditText.setHint(StringResources.getString(R.string.qingshuruzhiwei));
            }
        } else if (TextUtils.equals("flag_type_address", flagType)) {
            titleText.setText(StringResources.getString(R.string.dizhi));
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getAddress())) {
                infoEditText.setText(userInfo.getAddress());
            } else {
                infoEditText.setHint(StringResources.getString(R.string.qingshurudizhi));
            }
        } else if (TextUtils.equals("flag_type_remark", flagType)) {
            titleText.setText(StringResources.getString(R.string.beizhu));//备注
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getRemarks())) {
                infoEditText.setText(userInfo.getRemarks());
            } else {
                infoEditText.setHint(StringResources.getString(R.string.qingshurubeizhu));
            }

        }
    }

    @Override
    public void handleMessage(Message msg) {

        // 不用显示加载框了
        LoadingDialog.getInstance(this).dismiss();

        switch (msg.what) {
            case 417793:
                // msg.obj carries the response body passed on by handleResult. Only a non-empty
                // body applies the local update and finishes. An empty body leaves the screen open
                // with no toast, though the loading dialog is already gone.
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    presenter.updateUserField(getInputText(), flagType);
                    finish();
                }
                break;
            case 417794:
                showToast(getApplicationContext().getResources().getString(R.string.log_in_time_out));
                break;
            case 417795:
                showToast(getApplicationContext().getResources().getString(R.string.log_in_net_error));
                break;
            case 417796:
                showToast(getApplicationContext().getResources().getString(R.string.log_in_no_net));
                break;
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.confirmButton:
                // The loading dialog is shown only after validation passes, so rejected input
                // never leaves a dialog open.
                if (validateInput()) {
                    showProgressDialog();
                    submitUpdate();
                }
                break;
        }
    }

    /**
     * 请求输入框获取焦点
     */
    private void requestInputFocus() {
        infoEditText.setFocusable (true);
        infoEditText.setFocusableInTouchMode (true);
        infoEditText.requestFocus();
        // A one-shot Timer requests the keyboard 300 ms after requestFocus. The task runs on the
        // Timer's own thread and cancels the timer, so that thread ends after the single run.
        final Timer timer = new Timer();
        timer.schedule (new TimerTask () {
            @Override
            public void run () {
                InputMethodManager inputManager = (InputMethodManager) infoEditText.getContext ().getSystemService (Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(infoEditText,0);
                timer.cancel();
            }
        },300L);

    }

    private boolean validateInput() {
        // Emptiness is judged on the trimmed text, so input of only spaces counts as empty.
        // Remarks may be empty and pass. The other four kinds each show their own toast and fail.
        // An unknown flagType fails without any message.
        if (TextUtils.isEmpty(getInputText())) {
            if (TextUtils.equals("flag_type_name", flagType)) {
                showToast(StringResources.getString(R.string.xingmingbunengweikong));//姓名不能为空
            } else if (TextUtils.equals("flag_type_email", flagType)) {
                showToast(StringResources.getString(R.string.youxiangbunengweikong));//邮箱不能为空
            } else if (TextUtils.equals("flag_type_title", flagType)) {
                showToast(StringResources.getString(R.string.zhiweibunengweikong));//职位不能为空
            } else if (TextUtils.equals("flag_type_address", flagType)) {
                showToast(StringResources.getString(R.string.dizhibunengweikong));//地址不能为空
            } else if (TextUtils.equals("flag_type_remark", flagType)) {
                return true;
            }
            return false;
        } else {

            if (TextUtils.equals("flag_type_email", flagType)) {
                // The email check runs on the trimmed text.
                if (!DensityUtil.isEmail(getInputText())) {
                    InfoDialogFragment.newInstance(StringResources.getString(R.string.qingtianxiezhengquegeshideyouxiang)).show(getSupportFragmentManager(), "email");
                    return false;
                }
            } else if (TextUtils.equals("flag_type_remark", flagType)) {
                // The length limit counts the raw text, surrounding whitespace included: 1000
                // characters pass and 1001 are rejected.
                if ((infoEditText.getText() + "").length() > 1000) {
                    showToast(StringResources.getString(R.string.beizhutaichang));//备注太长
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * 获得输入的文本
     */
    private String getInputText() {
        // Strips leading and trailing whitespace; for example, "  Li  " becomes "Li". Returns ""
        // if the field was never bound.
        return infoEditText != null ? infoEditText.getText().toString().trim() : "";
    }

    /**
     * 加载框
     */
    private void showProgressDialog() {
        final Dialog dialog = LoadingDialog.getInstance(this).show(getApplicationContext().getResources().getString(R.string.log_in_show_progress_tips), StringResources.getString(R.string.zhengzaichuli___));
        dialog.setOnKeyListener (new DialogInterface.OnKeyListener () {

            @Override
            public boolean onKey (DialogInterface dialog, int keyCode, KeyEvent event) {

                // Back sends 417800 and closes the dialog, and returning false leaves the event
                // unconsumed. Every other key returns true and is consumed here.
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    uiHelper.sendEmptyMessage (417800);
                    dialog.dismiss ();
                    return false;
                }
                return true;
            }
        });
        // Because the dialog is not cancelable, Back acts on it only through the key listener
        // above.
        dialog.setCancelable(false);
    }

    /**
     * 提交个人信息修改
     */
    private void submitUpdate(){
        //uid, 用户id
        //type - 1. 姓名 2. EMAIL 3. 职位 4. 地址 6. 备注
        //content -修改内容
        //entCode -企业号


        RequestParams httpParams = RequestParamBuilder.create()
                .put("uid", (Object) UserInfo.getUserInfo().getUid())
                .put("entCode", (Object) UserInfo.getUserInfo().getEntCode())
                .put("type", Integer.valueOf(getUpdateType()))
                .put("content", (Object) getInputText())
                .build();

        // The handle is stored so onDestroy can cancel it. Success forwards the response content
        // as msg.obj with code 417793. Failure forwards errorMsg with code 417795, so each failure
        // shows the network-error toast whatever netAvailable says.
        httpRequest = SOSApplication.getInstance().getHttpClient().post(this, AppConfig.getUpdateUserInfoUrl(), httpParams, new RemoteResultHandler<String>() {
            @Override
            protected void onSuccess(RemoteResult<String> result, String content) {
                // The body string named content becomes the statusCode argument of handleResult
                // and ends up in msg.obj.
                handleResult((RemoteResult) result, content);
            }

            protected void handleResult(RemoteResult<String> result, String statusCode) {

                Logger.info("PersonInfoEditActivity", StringResources.getString(R.string.wangluoqingqiufanhuizhi_) + result.toString());
                // No message is sent when uiHelper is null; the loading dialog then stays until
                // onDestroy dismisses it.
                if (uiHelper != null) {
                    Message msg = uiHelper.obtainMessage();
                    msg.obj = statusCode;
                    msg.what = 417793;
                    uiHelper.sendMessage(msg);
                }

            }

            @Override
            protected void onFailure(int statusCode, boolean netAvailable, String errorMsg) {
                Logger.info("PersonInfoEditActivity", StringResources.getString(R.string.wangluoqingqiufanhuizhi_) + statusCode);
                if (uiHelper != null) {
                    Message msg = uiHelper.obtainMessage();
                    msg.obj = errorMsg;
                    msg.what = 417795;
                    uiHelper.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Maps the field kinds to the server's type codes 1, 2, 3, 4 and 6, with no kind using 5. For
     * example, "flag_type_title" gives 3, and a null or unknown flagType gives 0.
     */
    private int getUpdateType() {
        return TextUtils.equals("flag_type_name", flagType) ? 1 :
                TextUtils.equals("flag_type_email", flagType) ? 2 :
                        TextUtils.equals("flag_type_title", flagType) ? 3 :
                                TextUtils.equals("flag_type_address", flagType) ? 4 :
                                        (TextUtils.equals("flag_type_remark", flagType)) ? 6 : 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(httpRequest!=null){
            // Cancels any in-flight update with mayInterruptIfRunning set to true.
            httpRequest.cancel(true);
        }
        // Dismissed here as well, so the loading dialog does not outlive the screen when it closes
        // in the middle of a request.
        LoadingDialog.getInstance(getApplicationContext()).dismiss();
    }

    /**
     * Long-duration toast, used for both validation and network-error messages.
     */
    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }
}
