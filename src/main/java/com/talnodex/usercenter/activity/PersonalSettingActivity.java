/*
 * Serves as a menu page: onCreate wires every settings row to this activity as its click listener,
 * onClick maps the tapped row's view id to a page name, and open hands that name to PageRouter to
 * build the Intent it starts. The sign-out row instead opens a confirmation dialog. Only that
 * dialog's positive button reaches logout, which signs out, restarts the app's launcher activity
 * in a fresh task and finishes this page.
 */
package com.talnodex.usercenter.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.lib.pageroute.PageRouter;
import com.talnodex.mgm.R;
import com.talnodex.user.util.LogoutUtil;

/**
 * The settings hub of the "me" page: personal preferences, language, download network, log
 * upload, about, message notifications, and signing out.
 */
public class PersonalSettingActivity extends UserTrackActivity implements View.OnClickListener {

    /**
     * Page names handed to PageRouter.route by open. They are package-private, so other classes in
     * this package can reuse them.
     */
    static final String PAGE_PERSONAL_DESIGN = "com.talnodex.activity.PersonalDesignActivity";
    static final String PAGE_LANGUAGES = "com.talnodex.activity.MultiLangagesActivity";
    static final String PAGE_DOWNLOAD = "com.talnodex.userdefined.setting.DownloadSettingActivity";
    static final String PAGE_UPLOAD_LOG = "com.talnodex.activity.UploadLogActivity";
    static final String PAGE_ABOUT = "com.talnodex.userdefined.about.AboutActivity";
    static final String PAGE_VERIFY_PASSWORD = "com.talnodex.userdefined.setting.VerifyPasswordActivity";
    static final String PAGE_CACHE_CLEAR = "com.talnodex.usercenter.activity.CacheClearActivity";
    static final String PAGE_MSG_NOTIFY = "com.talnodex.usercenter.activity.MsgNotificationSettingActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // shouldContinueCreate comes from the base class. When it returns false nothing below
        // runs, so no layout is set and no listener is registered.
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_personal_setting);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.personal_setting_title));
        // Each row registered here needs a matching branch in onClick, or tapping it does nothing.
        findViewById(R.id.setting_personal_design).setOnClickListener(this);
        findViewById(R.id.setting_language).setOnClickListener(this);
        findViewById(R.id.setting_download).setOnClickListener(this);
        findViewById(R.id.setting_upload_log).setOnClickListener(this);
        findViewById(R.id.setting_about).setOnClickListener(this);
        findViewById(R.id.setting_verify_password).setOnClickListener(this);
        findViewById(R.id.setting_cache_clear).setOnClickListener(this);
        findViewById(R.id.setting_msg_notify).setOnClickListener(this);
        findViewById(R.id.setting_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are compared one by one; any id not listed falls through without effect.
        int id = v.getId();
        if (id == R.id.setting_personal_design) {
            open(PAGE_PERSONAL_DESIGN);
        } else if (id == R.id.setting_language) {
            open(PAGE_LANGUAGES);
        } else if (id == R.id.setting_download) {
            open(PAGE_DOWNLOAD);
        } else if (id == R.id.setting_upload_log) {
            open(PAGE_UPLOAD_LOG);
        } else if (id == R.id.setting_about) {
            open(PAGE_ABOUT);
        } else if (id == R.id.setting_verify_password) {
            open(PAGE_VERIFY_PASSWORD);
        } else if (id == R.id.setting_cache_clear) {
            open(PAGE_CACHE_CLEAR);
        } else if (id == R.id.setting_msg_notify) {
            open(PAGE_MSG_NOTIFY);
        } else if (id == R.id.setting_logout) {
            confirmLogout();
        }
    }

    private void open(String page) {
        // The Intent built by PageRouter is started as is, and no result from the opened page is
        // awaited.
        startActivity(PageRouter.getInstance().route(this, page));
    }

    private void confirmLogout() {
        // The negative button has a null listener, so it only closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage(R.string.personal_setting_logout_confirm)
                .setNegativeButton(R.string.personal_setting_cancel, null)
                .setPositiveButton(R.string.personal_setting_logout, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                })
                .show();
    }

    /**
     * Signs out and starts the app again from its launcher, which shows the login pages.
     */
    private void logout() {
        // Sign-out runs before the relaunch, so the restarted app starts without the session. The
        // launcher intent can be null when the package has no launcher activity; then this page is
        // only finished.
        LogoutUtil.logout(this);
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            // NEW_TASK together with CLEAR_TASK removes every activity of the existing task before
            // the launcher activity starts, so back cannot return to the signed-in pages.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        // Runs on both paths, so this page does not stay open when no launcher intent was found.
        finish();
    }
}
