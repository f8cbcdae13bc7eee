/*
 * Sits between a widget tap and its real screen. It forwards the same intent, extras included, to
 * SplashActivity when no user is logged in, or otherwise to the class named in
 * param_real_target_class, and then finishes itself.
 */
package com.talnodex.desktop_widget;

import android.content.Intent;
import android.os.Bundle;

import com.talnodex.data.UserSession;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.splash.SplashActivity;

public class WidgetShadowActivity extends BaseActivity {

    @Override
    public void initLayout() {
        // do nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (!UserSession.getInstance().isLoggedIn()) {
            intent.setClass(this, SplashActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        String realTargetClsName = intent.getStringExtra("param_real_target_class");
        try {
            Class<?> cls = Class.forName(realTargetClsName);
            intent.setClass(this, cls);
            startActivity(intent);
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            finish();
        }
    }
}
