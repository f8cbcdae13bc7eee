// Stand-in for com.xingray.activitydialog (a dialog shown in an activity of its own, so a service can show it; served by no registry): collects the dialog's layout, size, cancel rules and view binder, and shows it by starting
// DialogActivity (declared in the manifest) with a new task.
package com.xingray.activitydialog;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.ViewGroup;

public class ActivityDialogBuilder {
    static final String EXTRA_ID = "com.xingray.activitydialog.id";
    private static final SparseArray<ActivityDialogBuilder> pending = new SparseArray<>();
    private static int nextId;

    private final Context context;
    int layoutResId;
    int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    boolean cancelable = true;
    boolean canceledOnTouchOutside = true;
    DialogViewBinder viewBinder;

    public ActivityDialogBuilder(Context context) {
        this.context = context;
    }

    public ActivityDialogBuilder setLayoutResId(int layoutResId) {
        this.layoutResId = layoutResId;
        return this;
    }

    public ActivityDialogBuilder setLayout(int layoutResId) {
        return setLayoutResId(layoutResId);
    }

    public ActivityDialogBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public ActivityDialogBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    /** Whether the back key closes the dialog. */
    public ActivityDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** Whether a touch outside the dialog closes it. */
    public ActivityDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public ActivityDialogBuilder setViewBinder(DialogViewBinder viewBinder) {
        this.viewBinder = viewBinder;
        return this;
    }

    public void show() {
        int id;
        synchronized (pending) {
            id = ++nextId;
            pending.put(id, this);
        }
        Intent intent = new Intent(context, DialogActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    static ActivityDialogBuilder take(int id) {
        synchronized (pending) {
            ActivityDialogBuilder builder = pending.get(id);
            pending.remove(id);
            return builder;
        }
    }
}
