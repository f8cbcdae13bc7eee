/*
 * First page of the join flow: fills in the phone number kept in the guest info, if any. After a
 * mobile-number check it opens the enterprise-code page with the typed number.
 */
package com.talnodex.user.page.joinEnt;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.user.base.UserBaseActivity;
import com.talnodex.user.data.entity.GuestInfo;
import com.talnodex.user.navigation.UserNavigator;
import com.talnodex.user.util.UserSessionManager;

/**
 * 加入企业第一步：输入手机号码，下一步输入企业码
 */
public class CheckPhoneNumberActivity extends UserBaseActivity implements View.OnClickListener {

    private EditText etPhoneNumber;

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_check_phone_number);
        etPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.bt_next).setOnClickListener(this);
    }

    @Override
    protected void bindData() {
        String phoneNumber = GuestInfo.getGuest().getPhoneNumber();
        // Only a non-empty saved number is filled in; otherwise the field is left as the layout
        // sets it.
        if (!TextUtils.isEmpty(phoneNumber)) {
            etPhoneNumber.setText(phoneNumber);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.bt_next) {
            String phoneNumber = etPhoneNumber.getText().toString().trim();
            if (!UserSessionManager.isMobileNumber(phoneNumber)) {
                showAlertMessage(StringResources.getString(R.string.qingshuruzhengquedeshoujihao));
                return;
            }
            // The typed number is handed to the navigator rather than written to the guest info
            // here, and this page stays open under the next one.
            UserNavigator.openInputEntCode(activity, phoneNumber);
        }
    }
}
