package com.talnodex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.talnodex.application.AppLogger;
import com.talnodex.base.NetReceiver;
import com.talnodex.base.ui.handler.HandlerCallback;
import com.talnodex.base.ui.handler.UiHandler;
import com.talnodex.data.UserSession;
import com.talnodex.lib.authority.rule.DefaultRuleChecker;
import com.talnodex.lib.authority.rule.FieldScanner;
import com.talnodex.lib.authority.rule.RuleEvaluator;
import com.talnodex.mgm.R;

/**
 * Base of the app's pages: a ui handler whose messages reach {@link #handleMessage} only while the
 * page is alive, a login gate, page authority checks and page tracking.
 */
public abstract class UserTrackActivity extends AppCompatActivity implements HandlerCallback,
        NetReceiver.NetStateListener {

    protected final UiHandler uiHandler = new UiHandler(this);

    private RuleEvaluator authorityEvaluator;
    private boolean destroyed = false;
    private boolean continueCreate = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Members are injected before super.onCreate, which may restore fragments that need them.
        injectMembers(savedInstanceState);
        super.onCreate(savedInstanceState);
        NetReceiver.getInstance().addListener(this);
        if (isLoginRequired() && !UserSession.getInstance().isLoggedIn()) {
            // A page that needs a user opened without one: the app starts again from its
            // launcher (the splash).
            continueCreate = false;
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        NetReceiver.getInstance().removeListener(this);
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Subclasses that are injected do it here.
     */
    protected void injectMembers(Bundle savedInstanceState) {
    }

    /**
     * Pages shown before login (login, register, ...) return false.
     */
    protected boolean isLoginRequired() {
        return true;
    }

    /**
     * False when onCreate has already sent the user elsewhere and finished this page.
     */
    protected boolean shouldContinueCreate() {
        return continueCreate && !isFinishing();
    }

    @Override
    public void handleMessage(Message msg) {
        handleUiMessage(msg);
    }

    public void handleUiMessage(Message msg) {
    }

    /**
     * Called while the page is alive when the kind of network changes (none, wifi, mobile).
     */
    @Override
    public void onNetStateChanged(NetReceiver.NetStatus netStatus) {
    }

    @Override
    public boolean isActive() {
        return isActivityAlive();
    }

    public boolean isAlive() {
        return isActivityAlive();
    }

    public boolean isActivityAlive() {
        return !destroyed && !isFinishing();
    }

    protected boolean canShowLoading() {
        return isActivityAlive() && getWindow() != null;
    }

    /**
     * Records that the user opened this page.
     */
    protected void startTrack() {
        AppLogger.record(this, getClass().getName());
    }

    private RuleEvaluator getAuthorityEvaluator() {
        if (authorityEvaluator == null) {
            authorityEvaluator = new RuleEvaluator(new DefaultRuleChecker());
        }
        return authorityEvaluator;
    }

    /**
     * Checks the page's own authority rule. Without the authority the page shows the
     * no-authority view instead of its content.
     */
    protected boolean checkAuthority() {
        boolean authorized = getAuthorityEvaluator().evaluateClass(getClass());
        if (!authorized) {
            setContentView(R.layout.layout_fragment_authorized_failed);
        }
        return authorized;
    }

    /**
     * Hides the views and clears the flags whose authority rule the user does not pass.
     */
    protected void applyAuthorityRules() {
        FieldScanner.scanWithEvaluator(this, getAuthorityEvaluator());
    }
}
