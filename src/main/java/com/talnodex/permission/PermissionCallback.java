package com.talnodex.permission;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * Result of a permission request: the permissions granted, or those denied.
 */
public interface PermissionCallback {

    void onGranted(@NonNull List<String> permissions);

    void onDenied(@NonNull List<String> permissions);
}
