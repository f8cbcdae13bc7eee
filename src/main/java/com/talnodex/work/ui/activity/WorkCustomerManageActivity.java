/*
 * Three rows of the enterprise customer settings, each of which opens a CRM template page through
 * PluginManager. The page is built from an action word chosen by the tapped row together with the
 * "customer" template.
 */
package com.talnodex.work.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.config.AppConfig;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginManager;

/**
 * The enterprise's customer management settings (opened from the enterprise settings): the
 * customer fields, how customers are assigned and who may see them, each an H5 page of the
 * customer template.
 */
public class WorkCustomerManageActivity extends UserTrackActivity implements View.OnClickListener {

    /**
     * Template name passed with each action to getCrmTemplateUrl.
     */
    static final String TEMPLATE_CUSTOMER = "customer";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_work_customer_manage);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.work_customer_manage_title));
        findViewById(R.id.customer_manage_fields).setOnClickListener(this);
        findViewById(R.id.customer_manage_assign).setOnClickListener(this);
        findViewById(R.id.customer_manage_permission).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        String action;
        // Fields and assign are matched explicitly; any other clicked view, in practice only the
        // permission row, opens "permission".
        if (id == R.id.customer_manage_fields) {
            action = "fields";
        } else if (id == R.id.customer_manage_assign) {
            action = "assign";
        } else {
            action = "permission";
        }
        PluginManager.openUrl(this, AppConfig.getCrmTemplateUrl(action, TEMPLATE_CUSTOMER));
    }
}
