package com.talnodex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.mgm.R;

/**
 * The report list page opened from the "me" page: it hosts the home report fragment
 * (ReportFragment), named by class so the page does not have to be built with it.
 */
public class ReportActivity extends UserTrackActivity {

    static final String REPORT_FRAGMENT = "com.talnodex.fragment.ReportFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_report);
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, REPORT_FRAGMENT);
            getSupportFragmentManager().beginTransaction().add(R.id.report_container, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.report_container);
        if (!(fragment instanceof BaseMainFragment) || !((BaseMainFragment) fragment).handleBackPress()) {
            super.onBackPressed();
        }
    }
}
