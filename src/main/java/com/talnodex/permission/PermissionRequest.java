package com.talnodex.permission;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.yanzhenjie.permission.target.Target;

/**
 * Sends the user to the app's page of the system settings, where permissions that are always
 * denied can be granted; the return comes to the target's onActivityResult with requestCode.
 */
public class PermissionRequest {

    private final Target target;
    private final int requestCode;

    public PermissionRequest(Target target, int requestCode) {
        this.target = target;
        this.requestCode = requestCode;
    }

    public void execute() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", target.getContext().getPackageName(), null));
        target.startActivityForResult(intent, requestCode);
    }
}
