package com.talnodex.lib.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

/**
 * Starting screens, and dimming a screen behind a popup.
 */
public class ActivityLauncher {

    private ActivityLauncher() {
    }

    /**
     * Starts the intent; from a context that is not an activity it starts in a new task.
     */
    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, Intent intent) {
        startActivity(context, intent);
    }

    /**
     * Alpha of the activity's window: below 1 dims it (e.g. 0.5f behind a popup), 1 restores it.
     */
    public static void setBackgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
