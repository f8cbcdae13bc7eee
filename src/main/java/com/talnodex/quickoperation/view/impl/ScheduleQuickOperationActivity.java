package com.talnodex.quickoperation.view.impl;

import android.app.Activity;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.schedule.add.AddOrEditScheduleActivity;
import com.talnodex.userdefined.BaseActivity;

/**
 * Adds a schedule at a given time (extra "time", ms): the kind of schedule is picked here, then the
 * new schedule is filled in on {@link AddOrEditScheduleActivity} starting at that time.
 */
public class ScheduleQuickOperationActivity extends BaseActivity {

    private static final String EXTRA_TIME = "time";
    /** The schedule types in the order listed: 1 visit, 2 task, 3 meeting, 4 training. */
    private static final int[] TYPE_NAMES = {R.string.baifang, R.string.renwu, R.string.huiyi, R.string.peixun};

    public static void start(Activity activity, long millis) {
        activity.startActivity(new Intent(activity, ScheduleQuickOperationActivity.class).putExtra(EXTRA_TIME, millis));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_schedule_quick_operation;
    }

    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.top_activity_name)).setText(R.string.xinjianricheng);
        findViewById(R.id.top_left_text).setOnClickListener(v -> finish());
        String[] names = new String[TYPE_NAMES.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = getString(TYPE_NAMES[i]);
        }
        ListView listView = findViewById(R.id.lv_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            startActivity(new Intent(this, AddOrEditScheduleActivity.class)
                    .putExtra("type", position + 1)
                    .putExtra(AddOrEditScheduleActivity.EXTRA_START_TIME,
                            getIntent().getLongExtra(EXTRA_TIME, System.currentTimeMillis())));
            finish();
        });
    }
}
