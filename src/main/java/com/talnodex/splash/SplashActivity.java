package com.talnodex.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talnodex.activity.LoadingActivity;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.data.UserSession;
import com.talnodex.mgm.R;
import com.talnodex.permission.PermissionCallback;
import com.talnodex.permission.PermissionRequester;
import com.talnodex.privacy.PrivacyActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 启动页: the privacy agreement first, then the permissions the app cannot run without, then the
 * logged-in user goes to the loading page (which opens the main page) and anyone else to the
 * welcome page. A link that opened the app is routed by its path for a logged-in user.
 */
public class SplashActivity extends UserTrackActivity {

    public static final int REQUEST_PRIVACY = 1001;

    /**
     * How long the splash stays when nothing else waits.
     */
    protected static final long SPLASH_DELAY = 1000L;

    /**
     * The loading and welcome pages belong to the login part; they are opened by class name.
     */
    static final String PAGE_LOADING = "com.talnodex.activity.LoadingActivity";
    static final String PAGE_WELCOME = "com.talnodex.user.page.welcome.WelcomeActivity";

    @Override
    protected boolean isLoginRequired() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (!PrivacyActivity.isPrivacyAgreed()) {
            // The privacy page starts the splash again once the user agrees.
            PrivacyActivity.startPrivacy(this, REQUEST_PRIVACY);
            finish();
            return;
        }

        String[] permissions = PermissionRequester.getAllPermissions();
        if (PermissionRequester.hasPermissions(this, permissions)) {
            onDelayFinished(SPLASH_DELAY);
        } else {
            PermissionRequester.requestPermissions(getSupportFragmentManager(), permissions, new PermissionCallback() {
                @Override
                public void onGranted(@NonNull List<String> grantedPermissions) {
                    onDelayFinished(SPLASH_DELAY);
                }

                @Override
                public void onDenied(@NonNull List<String> deniedPermissions) {
                    // Without them every page comes back here; the app closes instead.
                    finish();
                }
            }, "splash");
        }
    }

    /**
     * The checks are done; the next page opens after delay ms.
     */
    protected void onDelayFinished(long delay) {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                route();
            }
        }, delay);
    }

    private void route() {
        if (!UserSession.getInstance().isLoggedIn()) {
            openDefaultPage();
            return;
        }
        Uri data = getIntent() == null ? null : getIntent().getData();
        if (data != null && !TextUtils.isEmpty(data.getPath())) {
            Map<String, String> params = new HashMap<>();
            for (String name : data.getQueryParameterNames()) {
                params.put(name, data.getQueryParameter(name));
            }
            dispatchRoute(data.getPath(), params);
        } else {
            openMainPage();
        }
    }

    /**
     * A link that opened the app, by its path and parameters; the main page opens for it.
     */
    protected void dispatchRoute(String host, Map<String, String> params) {
        openMainPage();
    }

    protected void openMainPage() {
        openPage(PAGE_LOADING);
    }

    protected void openDefaultPage() {
        openPage(UserSession.getInstance().isLoggedIn() ? PAGE_LOADING : PAGE_WELCOME);
    }

    private void openPage(String className) {
        Intent intent = new Intent();
        intent.setClassName(this, className);
        intent.putExtra(LoadingActivity.EXTRA_RELOGIN, PAGE_LOADING.equals(className));
        startActivity(intent);
        finish();
    }
}
