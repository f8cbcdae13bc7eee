/*
 * Checks whether the package com.google.android.gms is installed by asking PackageManager for its
 * info. The answer is stored as a boolean preference, and the task always reports success.
 */
package com.talnodex.sync.model.task;

import android.content.Context;
import android.content.pm.PackageManager;

import com.talnodex.sync.SyncTask;
import com.talnodex.util.PreferenceHelper;

/**
 * 同步任务 - 检查设备是否有 Google 服务，结果保存在 "google_environment" 中
 */
public class GoogleEnvironmentTask extends SyncTask {
    static final String KEY_GOOGLE_ENVIRONMENT = "google_environment";

    private final Context context;

    public GoogleEnvironmentTask(Context context, String name) {
        super(name);
        this.context = context;
    }

    @Override
    public void run() {
        boolean available;
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            available = true;
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is the sign that the package is absent. false is stored rather
            // than the task failing.
            available = false;
        }
        PreferenceHelper.getPreferences().edit().putBoolean(KEY_GOOGLE_ENVIRONMENT, available).apply();
        setFinished(true);
    }
}
