package com.talnodex.system.view;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.talnodex.system.SystemMaintenanceListener;
import com.talnodex.system.net.model.SystemMaintenanceResponse;

/**
 * Shows the daily maintenance notice ({@link SystemMaintenanceDialog}) over the screen that ran the
 * check, with the status file's title and content. The checker reports on an HTTP thread, so the
 * dialog is shown on the screen's UI thread, and only while the screen can still take it.
 */
public class SystemMaintenanceNotice implements SystemMaintenanceListener {
    private final FragmentActivity activity;

    public SystemMaintenanceNotice(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMaintenance(final SystemMaintenanceResponse response) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragmentManager fm = activity.getSupportFragmentManager();
                if (activity.isFinishing() || fm.isStateSaved()) {
                    return;
                }
                SystemMaintenanceResponse.MaintenanceData data = response.getData();
                SystemMaintenanceDialog.newInstance(null, data == null ? null : data.getTitle(),
                        data == null ? null : data.getContent()).show(fm, "SystemMaintenanceDialog");
            }
        });
    }
}
