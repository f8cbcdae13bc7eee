/*
 * Shows the schedule management menu. The back label closes the screen, the schedule type row
 * opens ScheduleTypeManagerActivity, and the report template row opens the configured report
 * template URL through PluginManager. The activity handles every click itself in onClick.
 */
package com.talnodex.visit.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.config.AppConfig;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginManager;

public class ScheduleManageNewActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_schedule_manage_new);
        TextView topTitleName = (TextView) findViewById(R.id.top_activity_name);
        topTitleName.setText(StringResources.getString(R.string.richengguanli));
        TextView topLeft = (TextView) findViewById(R.id.top_left_text);
        topLeft.setOnClickListener(this);
        TextView topRight = (TextView) findViewById(R.id.top_right_text);
        // The right-side title action has no use on this screen, so it is hidden.
        topRight.setVisibility(View.GONE);
        RelativeLayout typeLayout = (RelativeLayout) findViewById(R.id.schedule_type_rl);
        RelativeLayout reportLayout = (RelativeLayout) findViewById(R.id.report_template_rl);
        typeLayout.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; any other view id is ignored.
        int id = v.getId();
        if (id == R.id.top_left_text) {
            finish();
        } else if (id == R.id.schedule_type_rl) {
            startActivity(new Intent(ScheduleManageNewActivity.this, ScheduleTypeManagerActivity.class));
        } else if (id == R.id.report_template_rl) {
            PluginManager.openUrl(this, AppConfig.getReportTemplateUrl());
        }
    }
}
