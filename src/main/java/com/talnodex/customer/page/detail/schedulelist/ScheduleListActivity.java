/*
 * Opens a screen listing one customer's schedules. start packs the customer code and detail into
 * the intent, and onCreate titles the page with the customer's name and hosts a
 * ScheduleListFragment for that code.
 */
package com.talnodex.customer.page.detail.schedulelist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talnodex.activity.UserTrackAndroidInjectorActivity;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.mgm.R;
import com.talnodex.visit.fragment.ScheduleListFragment;

/**
 * 某客户的全部日程(客户详情的工作记录中"查看更多")
 */
public class ScheduleListActivity extends UserTrackAndroidInjectorActivity {

    public static void start(Activity activity, String customerCode, CustomerDetail customerDetail) {
        Intent intent = new Intent(activity, ScheduleListActivity.class);
        intent.putExtra("customerCode", customerCode);
        // onCreate reads this back with getParcelableExtra, so the detail must go in as a
        // Parcelable; it may be null.
        intent.putExtra("customerDetail", customerDetail);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When shouldContinueCreate returns false, the rest of the setup, including the layout, is
        // skipped.
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_schedule_list);
        // A missing detail makes the title fall back to R.string.richengguanli.
        CustomerDetail detail = getIntent().getParcelableExtra("customerDetail");
        ((TextView) findViewById(R.id.tv_title)).setText(detail != null ? detail.getName() : getString(R.string.richengguanli));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // After recreation the fragment manager restores the fragment itself, so it is only added
        // on a fresh start to avoid a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_schedule_container,
                            ScheduleListFragment.newInstance(getIntent().getStringExtra("customerCode"), null))
                    .commit();
        }
    }
}
