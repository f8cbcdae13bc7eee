package com.talnodex.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talnodex.activity.MainFragmentActivity;

/**
 * Opens the main screen from messages, cards and alerts: the main screen itself, or its visit tab
 * for routes and delayed tasks.
 */
public class ImLauncher {

    /**
     * Opens the main screen on its default tab, as the schedule alarm notification does.
     */
    public static void start(Context context) {
        context.startActivity(newIntent(context, null));
    }

    /**
     * Opens the visit tab, where the routed visits are listed, with the route's start time in the
     * extra "startTime".
     */
    public static void start(Context context, long startTime) {
        Intent intent = newIntent(context, MainFragmentActivity.TAG_VISIT);
        intent.putExtra("startTime", startTime);
        context.startActivity(intent);
    }

    /**
     * Opens the visit tab, where the delayed schedules are.
     */
    public static void openDelayTasks(Context context) {
        context.startActivity(newIntent(context, MainFragmentActivity.TAG_VISIT));
    }

    /**
     * A non-Activity context has no task to join, so Android needs FLAG_ACTIVITY_NEW_TASK to start
     * the screen from it.
     */
    private static Intent newIntent(Context context, String fragmentTag) {
        Intent intent = new Intent(context, MainFragmentActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (fragmentTag != null) {
            intent.putExtra(MainFragmentActivity.EXTRA_FRAGMENT_TAG, fragmentTag);
        }
        return intent;
    }
}
