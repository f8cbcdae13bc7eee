/*
 * Demo screen that exercises both request routes of PermissionRequester through four buttons. One
 * pair of buttons asks for camera alone, the other for microphone, camera and location together.
 * Each pair runs once through the FragmentManager route and once through the Context route, which
 * launches PermissionHelpActivity. Every callback only shows a success or failure toast, so the
 * screen shows which route answered and how, not which names were granted.
 */
package com.talnodex.permission;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import permission.hecom.com.permissionlibrary.R;

public class PermissionSampleActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All four buttons share this activity as their click listener, and onClick dispatches on
        // the view id.
        setContentView(R.layout.activity_rationale_permission);
        findViewById(R.id.request_single_permission).setOnClickListener(this);
        findViewById(R.id.request_more_premission).setOnClickListener(this);
        findViewById(R.id.request_single_permission_with_activiy).setOnClickListener(this);
        findViewById(R.id.request_more_premission_with_activiy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids that match none of the four buttons are ignored.
        int id = v.getId();
        if (id == R.id.request_single_permission) {
            requestCameraPermission();
        } else if (id == R.id.request_more_premission) {
            requestMorePermissions();
        } else if (id == R.id.request_single_permission_with_activiy) {
            requestSinglePermissionWithActivity();
        } else if (id == R.id.request_more_premission_with_activiy) {
            requestMorePermissionsWithActivity();
        }
    }

    private void requestCameraPermission() {
        // Fragment route: inside requestPermissions the tag gets a RandomStrings suffix, and below
        // API 23 the toast appears before this call returns.
        PermissionRequester.requestPermissions(getSupportFragmentManager(), PermissionCodes.CAMERA, new PermissionCallback() {
            @Override
            public void onGranted(@NonNull List<String> grantedPermissions) {
                Toast.makeText(PermissionSampleActivity.this, "获取权限成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDenied(@NonNull List<String> deniedPermissions) {
                Toast.makeText(PermissionSampleActivity.this, "获取权限失败", Toast.LENGTH_SHORT).show();
            }
        }, "camera_tag");
    }

    private void requestMorePermissions() {
        // Concatenates the groups in the order microphone, camera, location; the combined array is
        // passed on unchanged.
        List<String> permissions = new ArrayList<>();
        permissions.addAll(Arrays.asList(PermissionCodes.MICROPHONE));
        permissions.addAll(Arrays.asList(PermissionCodes.CAMERA));
        permissions.addAll(Arrays.asList(PermissionCodes.LOCATION));
        // Reuses the same base tag as the single camera request.
        PermissionRequester.requestPermissions(getSupportFragmentManager(), permissions.toArray(new String[0]), new PermissionCallback() {
            @Override
            public void onGranted(@NonNull List<String> grantedPermissions) {
                Toast.makeText(PermissionSampleActivity.this, "获取权限成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDenied(@NonNull List<String> deniedPermissions) {
                Toast.makeText(PermissionSampleActivity.this, "获取权限失败", Toast.LENGTH_SHORT).show();
            }
        }, "camera_tag");
    }

    private void requestSinglePermissionWithActivity() {
        // Context route: from API 23 this starts PermissionHelpActivity, and the toast appears
        // once that activity reports; below 23 it appears before the call returns.
        PermissionRequester.requestPermissions(this, PermissionCodes.CAMERA, new PermissionCallback() {
            @Override
            public void onGranted(@NonNull List<String> grantedPermissions) {
                Toast.makeText(PermissionSampleActivity.this, "获取权限成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDenied(@NonNull List<String> deniedPermissions) {
                Toast.makeText(PermissionSampleActivity.this, "获取权限失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void requestMorePermissionsWithActivity() {
        List<String> permissions = new ArrayList<>();
        permissions.addAll(Arrays.asList(PermissionCodes.MICROPHONE));
        permissions.addAll(Arrays.asList(PermissionCodes.CAMERA));
        permissions.addAll(Arrays.asList(PermissionCodes.LOCATION));
        // Same three groups as requestMorePermissions, sent through the activity route; a denial
        // inside PermissionHelpActivity's fragment reports the whole array.
        PermissionRequester.requestPermissions(this, permissions.toArray(new String[0]), new PermissionCallback() {
            @Override
            public void onGranted(@NonNull List<String> grantedPermissions) {
                Toast.makeText(PermissionSampleActivity.this, "获取权限成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDenied(@NonNull List<String> deniedPermissions) {
                Toast.makeText(PermissionSampleActivity.this, "获取权限失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
