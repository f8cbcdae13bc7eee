/*
 * Activity that runs one permission request through PermissionRequester's fragment route. It
 * reports the outcome to a callback that PermissionRequester.requestPermissions(Context, ...)
 * stores statically beforehand. The callback is one-shot: each notify path invokes it, clears it
 * and finishes the activity. hasRequested is kept in the saved state, so a recreated instance
 * re-checks the grants instead of prompting again.
 */
package com.talnodex.permission;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class PermissionHelpActivity extends FragmentActivity {

    private static final String TAG = PermissionHelpActivity.class.getSimpleName();
    /**
     * Static, so it must be set before the activity starts and is shared by every instance; it is
     * cleared after the first result.
     */
    private static PermissionCallback callback;
    boolean hasRequested = false;

    static void setCallback(PermissionCallback callback) {
        PermissionHelpActivity.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        String[] permissions = getIntent().getStringArrayExtra("KEY_INPUT_PERMISSIONS");

        // Without the extra there is nothing to ask, so the callback receives denial with a null
        // list.
        if (permissions == null) {
            notifyDenied(null);
            return;
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("KEY_HAS_REQUEST_PERMISSION")) {
            hasRequested = savedInstanceState.getBoolean("KEY_HAS_REQUEST_PERMISSION");
        }

        // After recreation the prompt is not shown again; the outcome comes from the current grant
        // state and reports the full array either way.
        if (hasRequested) {
            if (PermissionRequester.hasPermissions(this, permissions)) {
                notifyGranted(Arrays.asList(permissions));
            } else {
                notifyDenied(Arrays.asList(permissions));
            }
        } else {
            // Set before the request starts, so a state save during the prompt records that it was
            // asked.
            hasRequested = true;
            PermissionRequester.requestPermissions(getSupportFragmentManager(), permissions, new PermissionCallback() {

                @Override
                public void onGranted(@NonNull List<String> granted) {
                    notifyGranted(granted);
                }

                @Override
                public void onDenied(@NonNull List<String> denied) {
                    notifyDenied(denied);
                }
            }, "permission");
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState");
        outState.putBoolean("KEY_HAS_REQUEST_PERMISSION", hasRequested);
    }

    private void notifyDenied(@NonNull List<String> denied) {
        if (callback != null) {
            callback.onDenied(denied);
        }
        callback = null;
        finish();
    }

    private void notifyGranted(@NonNull List<String> granted) {
        if (callback != null) {
            callback.onGranted(granted);
        }
        callback = null;
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }
}
