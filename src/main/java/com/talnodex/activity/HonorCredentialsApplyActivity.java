/*
 * Lets the cached user submit an addressee, contact and address for the certificate of one month.
 * onCreate reads the "month" extra, and initViews prefills the three fields from UserInfo. A click
 * on the apply view disables it and calls requestApply, which posts the fields to the server. The
 * HTTP callbacks never touch views. They pass the raw response to applyHandler as a Message, whose
 * handleMessage re-enables the button and then parses the reply or shows a network toast.
 * onDestroy cancels the request and drops queued messages.
 */
package com.talnodex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.usercenter.activity.PersonalCenterFragment;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class HonorCredentialsApplyActivity extends UserTrackActivity implements View.OnClickListener {
    private EditText addresseeEdit;
    private EditText contactEdit;
    private EditText addressEdit;
    private TextView goBackView;
    private TextView applyView;
    /**
     * Month value from the caller's "month" extra, sent unchanged as "diplomaData"; it is null
     * when the extra is absent, since getStringExtra returns null for a missing key.
     */
    private String month;
    /**
     * Handle of the latest apply request, kept so that a repeated submit or onDestroy can cancel
     * it.
     */
    private RequestHandle requestHandle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_honor_credentials_apply);
        month = getIntent().getStringExtra("month");
        initViews();
    }

    private void initViews() {
        goBackView = (TextView) findViewById(R.id.go_back);
        goBackView.setOnClickListener(this);

        applyView = (TextView) findViewById(R.id.applyPaper);
        applyView.setOnClickListener(this);

        addresseeEdit = (EditText) findViewById(R.id.addressee);
        contactEdit = (EditText) findViewById(R.id.contact);
        addressEdit = (EditText) findViewById(R.id.address);

        // The prefill runs only when a user is cached; otherwise the fields keep whatever the
        // layout defines.
        UserInfo userInfo = UserInfo.getUserInfo();
        if (userInfo != null) {
            addresseeEdit.setText(userInfo.getName());
            contactEdit.setText(userInfo.getTelPhone());
            addressEdit.setText(userInfo.getAddress());
        }
    }

    private void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // The request is cancelled and then applyHandler's queue is cleared, so a late response
        // cannot show a toast or start an activity after this screen is gone.
        if (requestHandle != null && !requestHandle.isCancelled()) {
            requestHandle.cancel(true);
        }
        applyHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.applyPaper:
                // The view is disabled before sending so that a second tap cannot post the same
                // application twice. It becomes clickable again when no user is cached, and on
                // every message applyHandler handles.
                applyView.setClickable(false);
                requestApply();
                break;
            default:
                break;
        }
    }

    private void requestApply() {
        // Without a cached user there is no uid or entCode to send, so the button is re-enabled
        // and nothing is posted.
        if (UserInfo.getUserInfo() == null) {
            applyView.setClickable(true);
            return;
        }
        // The field texts are read at click time, so the server receives any edits the user made
        // after the prefill.
        RequestParams params = RequestParamBuilder.create().put("uid", (Object) UserInfo.getUserInfo().getUid())
                .put("entCode", (Object) UserInfo.getUserInfo().getEntCode()).put("address", (Object) addressEdit.getText().toString())
                .put("addressName", (Object) addresseeEdit.getText().toString()).put("addressPhone", (Object) contactEdit.getText().toString())
                .put("diplomaData", (Object) month).build();
        // An earlier request that is still in flight is abandoned before the new one starts.
        if (requestHandle != null && !requestHandle.isCancelled()) {
            requestHandle.cancel(true);
        }
        requestHandle = SOSApplication.getInstance().getHttpClient().post(this, AppConfig.getHonorCredentialsApplyUrl(), params,
                new RemoteResultHandler<JsonElement>() {
                    @Override
                    protected void onSuccess(final RemoteResult<JsonElement> result, final String rawResult) {
                        handleApplySuccess(result, rawResult);
                    }

                    protected void handleApplySuccess(RemoteResult<JsonElement> result, final String rawResult) {
                        Logger.info("HonorCredentialsApplyActivity", StringResources.getString(R.string.wangluoqingqiufanhuizhi_)
                                + result.toString());
                        // Both callbacks forward the raw body through applyHandler instead of
                        // updating views here. The what value 417793 makes applyHandler parse the
                        // body in handleApplyResult.
                        Message msg = applyHandler.obtainMessage();
                        msg.obj = rawResult;
                        msg.what = 417793;
                        applyHandler.sendMessage(msg);
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean isNetworkError, final String rawResult) {
                        Logger.info("HonorCredentialsApplyActivity", StringResources.getString(R.string.wangluoqingqiufanhuizhi_)
                                + statusCode);
                        // A failure is sent with what 417795, which applyHandler answers with the
                        // network-error toast. The status code is only logged, and the body is
                        // never parsed.
                        Message msg = applyHandler.obtainMessage();
                        msg.obj = rawResult;
                        msg.what = 417795;
                        applyHandler.sendMessage(msg);
                    }
                });
    }

    // Fills the addressee, contact and address fields from a server response
    private Handler addressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Uses the same what values as applyHandler, but here 417793 fills the form instead of
            // reporting a submission, and the button's clickable state is left untouched.
            switch (msg.what) {
                case 417793:
                    handleAddressResult((String) msg.obj);
                    break;
                case 417794:
                    showToast(getResources().getString(R.string.log_in_time_out));
                    break;
                case 417795:
                    showToast(getResources().getString(R.string.log_in_net_error));
                    break;
                case 417796:
                    showToast(getResources().getString(R.string.log_in_no_net));
                    break;
                default:
                    break;
            }
        }

        private void handleAddressResult(String dataString) {
            Logger.info("HonorCredentialsApplyActivity", dataString);
            JSONObject newObject;
            String result = "";
            String resultdesc = "";
            String data = "";
            try {
                newObject = new JSONObject(dataString);
                if (newObject.has("result")) {
                    result = newObject.get("result").toString();
                }
                if (newObject.has("desc")) {
                    resultdesc = newObject.get("desc").toString();
                }
                if (newObject.has("data")) {
                    data = newObject.get("data").toString();
                }
                // "result" is compared as text, so both a numeric 0 and the string "0" pass. The
                // "data" text is parsed again as an object and must hold address, address_name and
                // address_phone. If one is missing, getString throws before any setText call, and
                // the catch leaves all three fields unchanged.
                if ("0".equals(result)) {
                    JSONObject dataObject = new JSONObject(data);
                    String address = dataObject.getString("address");
                    String addressName = dataObject.getString("address_name");
                    String addressPhone = dataObject.getString("address_phone");
                    addresseeEdit.setText(addressName);
                    contactEdit.setText(addressPhone);
                    addressEdit.setText(address);
                } else {
                    showToast(resultdesc);
                }
            } catch (JSONException e) {
                Logger.error("HonorCredentialsApplyActivity", e.getMessage(), e);
            }
        }
    };

    private Handler applyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Re-enabling first makes the button usable again after every message, whether the
            // reply succeeded, failed or could not be parsed.
            applyView.setClickable(true);
            switch (msg.what) {
                case 417793:
                    handleApplyResult((String) msg.obj);
                    break;
                case 417794:
                    showToast(getResources().getString(R.string.log_in_time_out));
                    break;
                case 417795:
                    showToast(getResources().getString(R.string.log_in_net_error));
                    break;
                case 417796:
                    showToast(getResources().getString(R.string.log_in_no_net));
                    break;
                default:
                    break;
            }
        }

        private void handleApplyResult(String dataString) {
            Logger.info("HonorCredentialsApplyActivity", dataString);
            JSONObject newObject;
            String result = "";
            String resultdesc = "";
            try {
                newObject = new JSONObject(dataString);
                if (newObject.has("result")) {
                    result = newObject.get("result").toString();
                }
                if (newObject.has("desc")) {
                    resultdesc = newObject.get("desc").toString();
                }
                if (newObject.has("IS_RECEIVE")) {
                    resultdesc = newObject.get("desc").toString();
                }
                // Example: the body {"result":0,"desc":"done"} gives result "0" and takes this
                // branch. The body {"result":1,"desc":"bad"} shows the toast "bad", and a body
                // without "desc" shows an empty toast.
                if ("0".equals(result)) {
                    // The submitted address is stored on the UserInfo object, which is the same
                    // source initViews reads its prefill from.
                    UserInfo.getUserInfo().setAddress(addressEdit.getText() + "");
                    // 显示提示框
                    showToast(StringResources.getString(R.string.shenqingzhengshuchenggong_));
                    Intent i = new Intent(HonorCredentialsApplyActivity.this, PersonalCenterFragment.class);
                    // CLEAR_TOP combined with NEW_TASK brings an existing instance of the target
                    // to the front and finishes the activities stacked above it in its task.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                } else {
                    showToast(resultdesc);
                }
            } catch (JSONException e) {
                // A parse error is only logged and the user sees no message, but the button was
                // already re-enabled at the top of handleMessage.
                Logger.error("HonorCredentialsApplyActivity", e.getMessage(), e);
            }
        }
    };
}
