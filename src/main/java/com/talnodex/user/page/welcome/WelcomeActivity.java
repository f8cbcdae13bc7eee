/*
 * Entry screen for users who are not logged in. initialize makes this activity the click listener
 * of four views, and onClick maps each id to one UserNavigator page; there is no data to bind.
 */
package com.talnodex.user.page.welcome;

import android.view.View;

import com.talnodex.mgm.R;
import com.talnodex.user.base.UserBaseActivity;
import com.talnodex.user.navigation.UserNavigator;

/**
 * 欢迎页：未登录用户从这里登录、注册并创建企业、加入企业(输入企业码或扫码)
 */
public class WelcomeActivity extends UserBaseActivity implements View.OnClickListener {

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_welcome);
        findViewById(R.id.bt_login).setOnClickListener(this);
        findViewById(R.id.bt_create_enterprise).setOnClickListener(this);
        findViewById(R.id.bt_join_enterprise).setOnClickListener(this);
        findViewById(R.id.tv_scan_qr_code).setOnClickListener(this);
    }

    @Override
    protected void bindData() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_login) {
            UserNavigator.openLoginByPhonePassword(activity, null);
        } else if (id == R.id.bt_create_enterprise) {
            UserNavigator.openRegister(activity, null);
        } else if (id == R.id.bt_join_enterprise) {
            // Joining an enterprise starts with the phone-number check, not with entering the
            // enterprise code.
            UserNavigator.openCheckPhoneNumber(activity);
        } else if (id == R.id.tv_scan_qr_code) {
            // The scan link opens the QR scanner page.
            UserNavigator.openScanQRCode(activity);
        }
    }
}
