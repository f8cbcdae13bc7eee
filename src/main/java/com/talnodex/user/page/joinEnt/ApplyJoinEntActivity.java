/*
 * Join-application page for a phone number that is already registered. bindData reads the
 * enterprise code, department and phone number from the shared guest info, shows the code at once
 * and swaps in the enterprise name when the lookup returns. Submitting needs a name; the remark is
 * sent as typed and may be empty. On success the status page opens for the same phone and code,
 * and this page closes.
 */
package com.talnodex.user.page.joinEnt;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnodex.StringResources;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.mgm.R;
import com.talnodex.user.base.UserBaseActivity;
import com.talnodex.user.data.entity.GuestInfo;
import com.talnodex.user.data.entity.JoinApplyEntity;
import com.talnodex.user.navigation.UserNavigator;
import com.talnodex.user.request.api.GuestRequest;

/**
 * 已注册的手机号申请加入企业：填写姓名与备注后提交，之后到申请状态页等待管理员审核
 */
public class ApplyJoinEntActivity extends UserBaseActivity implements View.OnClickListener {

    private TextView tvEntName;
    private EditText etName;
    private EditText etRemark;
    private GuestInfo guest;

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_apply_join_ent);
        tvEntName = (TextView) findViewById(R.id.tv_ent_name);
        etName = (EditText) findViewById(R.id.et_name);
        etRemark = (EditText) findViewById(R.id.et_remark);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.bt_apply).setOnClickListener(this);
    }

    @Override
    protected void bindData() {
        guest = GuestInfo.getGuest();
        // The raw code is shown first, so the label is not blank while the lookup runs and stays
        // filled if the lookup fails.
        tvEntName.setText(guest.getEntCode());
        // Only onSuccess is overridden, so a failed lookup shows nothing and leaves the code on
        // screen.
        GuestRequest.queryEnterprise(this, guest.getEntCode(), new DataCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                // Skips the update when the page has closed before the reply, or when the reply is
                // null or has no entName.
                if (isActivityAlive() && data != null && data.has("entName")) {
                    tvEntName.setText(data.get("entName").getAsString());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.bt_apply) {
            String name = etName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                showAlertMessage(StringResources.getString(R.string.qingshuruxingming));
                return;
            }
            apply(name, etRemark.getText().toString().trim());
        }
    }

    private void apply(String name, String remark) {
        final String phoneNumber = guest.getPhoneNumber();
        final String entCode = guest.getEntCode();
        showLoading();
        // The department may be null, for example when the code was typed instead of taken from a
        // QR link with a department.
        GuestRequest.applyJoin(this, phoneNumber, entCode, guest.getDeptCode(), name, remark, new DataCallback<JoinApplyEntity>() {
            @Override
            public void onSuccess(JoinApplyEntity data) {
                dismissLoading();
                UserNavigator.openApplyStatus(activity, phoneNumber, entCode);
                finish();
            }

            @Override
            public void onFailure(int code, String message) {
                dismissLoading();
                showAlertMessage(message);
            }
        });
    }
}
