/*
 * Hosts three tab fragments in one container and switches among them by tag. onCreate picks the
 * starting tag from the saved state, then from the intent, and falls back to the work tab;
 * onNewIntent uses the same switch when a new intent names a tab. showTab is the single path that
 * adds, shows or hides fragments and records currentTag, which onSaveInstanceState stores so a
 * rebuilt page reopens on the same tab. TAGS and TAB_IDS are parallel arrays: entry i of one
 * belongs with entry i of the other.
 */
package com.talnodex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talnodex.approval.service.ApprovalSettingManager;
import com.talnodex.deprecated._customernew.fragment.CustomerFragment;
import com.talnodex.mgm.R;
import com.talnodex.service.startup.ServiceStarter;
import com.talnodex.system.SystemMaintenanceChecker;
import com.talnodex.system.view.SystemMaintenanceNotice;
import com.talnodex.user.util.UserSessionManager;
import com.talnodex.usercenter.activity.PersonalCenterFragment;
import com.talnodex.visit.fragment.ScheduleListFragment;

/**
 * The main screen: the work page, customers and visits as tabs at the bottom. Another page reopens
 * it on one tab with the extra "fragmentTag" (for example "VisitFragment"); a tab keeps its state
 * while another is shown. The background keeper and the services start from here.
 */
public class MainFragmentActivity extends UserTrackAndroidInjectorActivity implements View.OnClickListener {

    public static final String EXTRA_FRAGMENT_TAG = "fragmentTag";
    public static final String TAG_WORK = "PersonalCenterFragment";
    public static final String TAG_CUSTOMER = "CustomerFragment";
    public static final String TAG_VISIT = "VisitFragment";

    private static final String STATE_CURRENT_TAG = "currentTag";

    /**
     * Parallel to TAB_IDS, so the order must match in both; onClick and showTab pair a tag with
     * its tab view by index.
     */
    private static final String[] TAGS = {TAG_WORK, TAG_CUSTOMER, TAG_VISIT};
    private static final int[] TAB_IDS = {R.id.main_tab_work, R.id.main_tab_customer, R.id.main_tab_visit};

    /**
     * The tag last passed to showTab; it stays null until onCreate calls showTab.
     */
    private String currentTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_main_fragment);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        // A restored page keeps the tab it was on, and the intent decides only on a fresh start.
        String tag = savedInstanceState != null ? savedInstanceState.getString(STATE_CURRENT_TAG) : null;
        if (tag == null) {
            tag = tagOf(getIntent());
        }
        showTab(tag);
        ServiceStarter.startForegroundKeeper();
        ApprovalSettingManager.getInstance().scheduleRemindAlarm(getApplicationContext());
        // Runs only on a fresh start. After a restore, for example a rotation, savedInstanceState
        // is non-null, so the relogin check is not repeated even though the intent still carries
        // the extra.
        if (savedInstanceState == null && getIntent().getBooleanExtra(LoadingActivity.EXTRA_RELOGIN, false)) {
            UserSessionManager.reLoginWithPhone(this);
        }
        new SystemMaintenanceChecker(this).applyStatus(new SystemMaintenanceNotice(this));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept so that later getIntent calls see this intent rather than the one the page was
        // first started with.
        setIntent(intent);
        // Without the extra the current tab stays, because tagOf would otherwise fall back to the
        // work tab.
        if (intent.hasExtra(EXTRA_FRAGMENT_TAG)) {
            showTab(tagOf(intent));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_CURRENT_TAG, currentTag);
    }

    /**
     * Returns the matching constant or TAG_WORK for anything unknown. A null intent also gives
     * TAG_WORK. For example, "VisitFragment" returns TAG_VISIT and "Foo" returns TAG_WORK.
     */
    private static String tagOf(Intent intent) {
        String tag = intent == null ? null : intent.getStringExtra(EXTRA_FRAGMENT_TAG);
        for (String t : TAGS) {
            if (TextUtils.equals(t, tag)) {
                return t;
            }
        }
        return TAG_WORK;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                showTab(TAGS[i]);
                return;
            }
        }
    }

    /**
     * Shows the tab's fragment, creating it the first time, and hides the others.
     */
    public void showTab(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (String t : TAGS) {
            // After a restore, the fragment manager has already recreated earlier fragments under
            // their tags. They are found here and shown or hidden instead of being added a second
            // time.
            Fragment fragment = fm.findFragmentByTag(t);
            if (t.equals(tag)) {
                if (fragment == null) {
                    transaction.add(R.id.main_content, createFragment(t), t);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        // Allowing state loss lets onNewIntent switch tabs even after the state was saved. A
        // switch made then may not survive if the page is later restored.
        transaction.commitAllowingStateLoss();
        currentTag = tag;
        for (int i = 0; i < TAGS.length; i++) {
            TextView tab = (TextView) findViewById(TAB_IDS[i]);
            boolean selected = TAGS[i].equals(tag);
            tab.setSelected(selected);
            tab.setTextColor(getResources().getColor(selected ? R.color.main_red : R.color.tab_bar_text_normal));
        }
    }

    public String getCurrentTag() {
        return currentTag;
    }

    /**
     * Any tag other than the customer or visit tag, TAG_WORK included, gets the personal center
     * fragment.
     */
    private static Fragment createFragment(String tag) {
        if (TAG_CUSTOMER.equals(tag)) {
            return new CustomerFragment();
        } else if (TAG_VISIT.equals(tag)) {
            return new ScheduleListFragment();
        }
        return new PersonalCenterFragment();
    }
}
