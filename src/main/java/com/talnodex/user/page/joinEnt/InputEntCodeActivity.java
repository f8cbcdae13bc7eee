/*
 * Enterprise-code page of the join flow. It shows the guest's phone number and fills in any code
 * already stored, such as one set by the QR scan page. On next, checkEnterprise asks the server
 * whether the code exists, and only then does checkRegistered ask whether the phone is registered.
 * The loading indicator stays up across both requests and is dismissed by whichever callback ends
 * the chain. The answer picks the apply page or the register-and-apply page, and both get the
 * code, department and phone.
 */
package com.talnodex.user.page.joinEnt;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnodex.StringResources;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.host.request.AccountCheckService;
import com.talnodex.mgm.R;
import com.talnodex.user.base.UserBaseActivity;
import com.talnodex.user.data.entity.GuestInfo;
import com.talnodex.user.navigation.UserNavigator;
import com.talnodex.user.request.api.GuestRequest;

/**
 * 加入企业：输入企业码(或扫码带入)。企业存在时，已注册的手机号去“申请加入企业”，未注册的去“注册并申请加入”
 */
public class InputEntCodeActivity extends UserBaseActivity implements View.OnClickListener {

    private TextView tvPhoneNumber;
    private EditText etEntCode;
    private GuestInfo guest;

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_input_ent_code);
        tvPhoneNumber = (TextView) findViewById(R.id.tv_phone_number);
        etEntCode = (EditText) findViewById(R.id.et_ent_code);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_scan_qr_code).setOnClickListener(this);
        findViewById(R.id.bt_next).setOnClickListener(this);
    }

    @Override
    protected void bindData() {
        guest = GuestInfo.getGuest();
        tvPhoneNumber.setText(guest.getPhoneNumber());
        if (!TextUtils.isEmpty(guest.getEntCode())) {
            etEntCode.setText(guest.getEntCode());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.tv_scan_qr_code) {
            UserNavigator.openScanQRCode(activity);
        } else if (id == R.id.bt_next) {
            String entCode = etEntCode.getText().toString().trim();
            if (TextUtils.isEmpty(entCode)) {
                showAlertMessage(StringResources.getString(R.string.qingshuruqiyema));
                return;
            }
            checkEnterprise(entCode);
        }
    }

    private void checkEnterprise(final String entCode) {
        showLoading();
        // Only whether the lookup succeeds matters; the returned enterprise data is not read.
        GuestRequest.queryEnterprise(this, entCode, new DataCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                // Loading is not dismissed here because the second request continues the same
                // wait.
                checkRegistered(entCode);
            }

            @Override
            public void onFailure(int code, String message) {
                dismissLoading();
                showAlertMessage(message);
            }
        });
    }

    private void checkRegistered(final String entCode) {
        // The stored department is kept only while the typed code equals the stored one. After a
        // QR link with entCode A and deptCode D, next with A passes D, while next with B passes
        // null.
        final String phoneNumber = guest.getPhoneNumber();
        // A code from another enterprise's QR keeps no department.
        final String deptCode = entCode.equals(guest.getEntCode()) ? guest.getDeptCode() : null;
        new AccountCheckService(this).checkAccountRegistered(phoneNumber, new DataCallback<Boolean>() {
            @Override
            public void onSuccess(final Boolean registered) {
                // The account check's results are moved to the UI thread before the dialog is
                // touched or a page is started.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        if (registered) {
                            // This page is not finished, so back from either next page returns
                            // here.
                            UserNavigator.openApplyJoinEnt(activity, entCode, deptCode, phoneNumber);
                        } else {
                            UserNavigator.openRegisterAndApplyJoin(activity, entCode, deptCode, phoneNumber);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        showAlertMessage(message);
                    }
                });
            }
        });
    }
}
