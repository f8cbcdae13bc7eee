/*
 * Shows the enterprise's service state from the cached user info: its name and days left are
 * filled at once in onCreate. The employee count arrives later, when the presenter calls
 * onEmployeeLimitLoaded on this page.
 */
package com.talnodex.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.talnodex.data.UserInfo;
import com.talnodex.enterprisemanager.entity.EmployeeLimitResult;
import com.talnodex.enterprisemanager.presenter.EnterpriseManagerPresenter;
import com.talnodex.enterprisemanager.view.EmployeeLimitListener;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;

/**
 * The enterprise's service: its name, the days of service left and how many of the allowed
 * employees it has, loaded from the employee limit statistics.
 */
public class ServiceManagerActivity extends UserTrackActivity implements EmployeeLimitListener {

    private TextView employeeLimitText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_service_manager);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.service_manager_title));

        UserInfo userInfo = UserInfo.getUserInfo();
        ((TextView) findViewById(R.id.tv_service_ent_name)).setText(userInfo.getEntName());
        // Zero or fewer days shows the expired text; for example, 0 gives the expired string and 5
        // fills the remain-days string with 5.
        int remainDays = userInfo.getRemainDays();
        ((TextView) findViewById(R.id.tv_service_remain_days)).setText(remainDays <= 0
                ? getString(R.string.service_manager_expired)
                : getString(R.string.service_manager_remain_days, remainDays));
        employeeLimitText = (TextView) findViewById(R.id.tv_service_employee_limit);

        // This page is passed as the EmployeeLimitListener that receives the statistics.
        new EnterpriseManagerPresenter(this).loadStatistics(this);
    }

    @Override
    public void onEmployeeLimitLoaded(EmployeeLimitResult result) {
        // The field is null when onCreate returned early, and a null result leaves the text
        // unchanged.
        if (result == null || employeeLimitText == null) {
            return;
        }
        // The first format argument is the current employee count, the second the enterprise's
        // maximum.
        employeeLimitText.setText(getString(R.string.service_manager_employee_limit,
                result.getCurrentNum(), result.getEntMaxEmployeeNum()));
    }
}
