/*
 * Opens the schedule list for the user's subordinates: a title bar whose left text closes the
 * screen, above a ScheduleListFragment whose arguments mark it for followers. The fragment is
 * added only on first creation, and after recreation the fragment manager restores it.
 */
package com.talnodex.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talnodex.activity.UserTrackAndroidInjectorActivity;
import com.talnodex.mgm.R;
import com.talnodex.visit.fragment.ScheduleListFragment;

/**
 * Schedules of the user's subordinates: the schedule list page (its fragments injected through
 * Dagger) under a title bar.
 */
public class FollowersScheduleActivity extends UserTrackAndroidInjectorActivity {
    /**
     * Argument key that this activity sets to true on the fragment it creates.
     */
    public static final String EXTRA_FOLLOWERS = "isFollowers";

    public static void start(Context context) {
        context.startActivity(new Intent(context, FollowersScheduleActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creation stops here, with no layout set, when the base class reports that creation
        // should not continue.
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_followers_schedule);
        ((TextView) findViewById(R.id.top_activity_name)).setText(R.string.xiashuricheng);
        findViewById(R.id.top_left_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // After recreation the fragment manager has already restored the fragment, so adding
        // another here would stack a duplicate on top of it.
        if (savedInstanceState == null) {
            ScheduleListFragment fragment = new ScheduleListFragment();
            Bundle args = new Bundle();
            args.putBoolean(EXTRA_FOLLOWERS, true);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_schedule_container, fragment).commit();
        }
    }
}
