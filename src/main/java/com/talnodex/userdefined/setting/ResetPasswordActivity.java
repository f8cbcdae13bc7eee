/*
 * Lets the user choose a new password and sends it together with the "account" and "oldPassword"
 * extras. submit checks the input locally, disables the button and posts the request. Both server
 * callbacks hand off to onReply on the main thread, which either finishes the page or enables the
 * button again and shows a message.
 */
package com.talnodex.userdefined.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.loopj.android.http.RequestParams;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.user.util.UserSessionManager;

/**
 * Sets a new password once the old one was verified (extras "account" and "oldPassword").
 */
public class ResetPasswordActivity extends UserTrackActivity {
    private EditText newPassword;
    private EditText confirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        ((TitleBarView) findViewById(R.id.title_bar)).setTitle(getString(R.string.reset_password_title));
        newPassword = (EditText) findViewById(R.id.et_new_password);
        confirmPassword = (EditText) findViewById(R.id.et_confirm_password);
        findViewById(R.id.bt_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String password = newPassword.getText().toString();
        // The format check comes before the match check, so an invalid password is reported even
        // when the two fields differ.
        if (!UserSessionManager.isValidPassword(password)) {
            toast(getString(R.string.reset_password_invalid));
            return;
        }
        if (!password.equals(confirmPassword.getText().toString())) {
            toast(getString(R.string.reset_password_mismatch));
            return;
        }
        // The button stays disabled until onReply, so this page has one request in flight at a
        // time.
        findViewById(R.id.bt_submit).setEnabled(false);
        RequestParams params = RequestParamBuilder.create()
                .put("telPhone", (Object) getIntent().getStringExtra("account"))
                .put("oldPassword", (Object) getIntent().getStringExtra("oldPassword"))
                .put("newPassword", (Object) password)
                .build();
        // The "account" extra is sent as telPhone, and the old and new passwords go in the same
        // request.
        SOSApplication.getInstance().getHttpClient().post(this, AppConfig.getResetPasswordUrl(), params,
                new RemoteResultHandler<JsonElement>() {
                    @Override
                    protected void onSuccess(RemoteResult<JsonElement> result, String response) {
                        // A reply the server marks as not successful takes the same path as a
                        // failed request, except that its desc is shown when present.
                        runOnUiThread(() -> onReply(result.isSuccess(), result.getDesc()));
                    }

                    @Override
                    protected void onFailure(int what, boolean fromCache, String response) {
                        // No description is passed, so onReply falls back to the network error
                        // text.
                        runOnUiThread(() -> onReply(false, null));
                    }
                });
    }

    private void onReply(boolean success, String desc) {
        if (success) {
            toast(getString(R.string.reset_password_done));
            finish();
        } else {
            findViewById(R.id.bt_submit).setEnabled(true);
            // An empty or null desc shows the generic network error message instead.
            toast(TextUtils.isEmpty(desc) ? getString(R.string.log_in_net_error) : desc);
        }
    }

    private void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
