// Stand-in for com.xingray.activitydialog (a dialog shown in an activity of its own, so a service can show it; served by no registry): binds the dialog's views and can close it.
package com.xingray.activitydialog;

import android.app.Activity;
import android.view.View;

public abstract class DialogViewBinder {
    private Activity activity;

    void attach(Activity activity) {
        this.activity = activity;
    }

    protected abstract void bindView(View view);

    public Activity getActivity() {
        return activity;
    }

    public void dismiss() {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
