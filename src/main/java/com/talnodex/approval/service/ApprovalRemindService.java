/*
 * Service started for the approval reminder that never binds. When started with ACTION_LOAD, it
 * asks ApprovalSettingManager to fetch the pending count, and that manager starts this service
 * again with PARAM_COUNT when the count is at least one. Any other action, including none, shows a
 * dialog with the count from the intent and records the time as the last reminder.
 */
package com.talnodex.approval.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.approval.ApprovalMainActivity;
import com.talnodex.base.utils.SpUtils;
import com.talnodex.module.approval.R;
import com.xingray.activitydialog.ActivityDialogBuilder;
import com.xingray.activitydialog.DialogViewBinder;

public class ApprovalRemindService extends Service {

    public static final String PARAM_ACTION = "param_action";
    public static final String PARAM_COUNT = "param_count";

    public static final String ACTION_LOAD = "action_load";
    public static final String ACTION_ALTERT = "action_altert";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no action or count, so nothing is done beyond the default start
        // handling.
        if (null == intent) {
            return super.onStartCommand(intent, flags, startId);
        }
        String action = intent.getStringExtra(PARAM_ACTION);
        // TextUtils.equals also accepts a null action. A missing action is not equal to
        // ACTION_LOAD, so it falls through to the dialog branch.
        if (TextUtils.equals(ACTION_LOAD, action)) {
            ApprovalSettingManager.getInstance().scheduleRemind(this);
        } else {
            // A missing count defaults to 0, and the dialog still shows in that case.
            int count = intent.getIntExtra(PARAM_COUNT, 0);
            showDialog(count);
        }
        return super.onStartCommand(intent, flags, startId);
    }


    private void showDialog(int count) {
        // Stores now as the last reminder time before the dialog appears, and commit writes it at
        // once. scheduleRemindAlarm reads this key to skip a second reminder on the same day.
        SpUtils.getInstance().getPreferences()
                .edit()
                .putLong("key_remind_date", System.currentTimeMillis())
                .commit();
        // The dialog is built from the application context because a service has no activity.
        // Width -1 and height -2 are the Android MATCH_PARENT and WRAP_CONTENT values.
        new ActivityDialogBuilder(getApplicationContext())
                .setCancelable(true)
                .setWidth(-1)
                .setHeight(-2)
                .setLayout(R.layout.dialog_icon_content_two_button)
                .setViewBinder(new DialogViewBinder() {
                    @Override
                    protected void bindView(View view) {
                        View tvRight = view.findViewById(R.id.tv_right);
                        // The right button opens the main approval activity on its my-approval
                        // tab. FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a
                        // non-activity context.
                        tvRight.setOnClickListener(v -> {
                            dismiss();
                            Intent intent = new Intent(getApplicationContext(), ApprovalMainActivity.class);
                            intent.putExtra("mDefalutTab", "tag_fragment_my_approval");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        });
                        View tvLeft = view.findViewById(R.id.tv_left);
                        // The left button only closes the dialog.
                        tvLeft.setOnClickListener(v -> dismiss());

                        TextView titleView = view.findViewById(R.id.tv_content);
                        // The count is wrapped in a font tag between two string resources, and the
                        // text goes through Html.fromHtml so the number shows with its own color
                        // and size.
                        String content = StringResources.get(R.string.shenpitixing_pre)
                                + "<font color='#54ABEB' size='20'>"
                                + count
                                + "</font>"
                                + StringResources.get(R.string.shenpitixing_post);
                        titleView.setText(Html.fromHtml(content));
                    }
                }).show();
    }
}
