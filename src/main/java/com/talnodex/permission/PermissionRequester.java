/*
 * Entry points for asking for runtime permissions and checking grants. Below API 23, both request
 * routes answer at once through LegacyPermissions. From API 23, the Context route launches
 * PermissionHelpActivity with a static callback. The FragmentManager route adds or reuses a
 * PermissionHelpFragment whose callback removes the fragment before forwarding the result. The
 * hasPermissions overloads combine the AndPermission library's check with a direct ContextCompat
 * check.
 */
package com.talnodex.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import app.tinker.manager.AppContextHolder;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.RandomStrings;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequester {

    /**
     * From API 23 the result arrives only after PermissionHelpActivity runs. Because the callback
     * is static, a second call before the first finishes replaces the first caller's callback.
     */
    public static void requestPermissions(@NonNull Context context, @NonNull String[] permissions, @NonNull PermissionCallback callback) {
        if (Build.VERSION.SDK_INT < 23) {
            LegacyPermissions.requestLegacy(context, permissions, callback);
        } else {
            PermissionHelpActivity.setCallback(callback);
            Intent intent = new Intent(context, PermissionHelpActivity.class);
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK; any
            // context that is not a FragmentActivity gets the flag.
            if (!(context instanceof FragmentActivity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("KEY_INPUT_PERMISSIONS", permissions);
            context.startActivity(intent);
        }
    }

    public static void requestPermissions(@NonNull final FragmentManager fragmentManager, @NonNull String[] permissions, @NonNull final PermissionCallback callback, @NonNull String tag) {
        // A non-empty tag gets RandomStrings.next() appended, and the lookup below uses the
        // suffixed tag; a null or empty tag is used as is.
        if (!TextUtils.isEmpty(tag)) {
            tag = tag + RandomStrings.next();
        }
        if (Build.VERSION.SDK_INT < 23) {
            // No Context is passed to this overload, so the legacy check runs against
            // AppContextHolder.context.
            LegacyPermissions.requestLegacy(AppContextHolder.context, permissions, callback);
        } else {
            final String target = tag;

            PermissionHelpFragment existed = (PermissionHelpFragment) fragmentManager.findFragmentByTag(target);

            final PermissionHelpFragment fragment = existed != null ? existed : PermissionHelpFragment.newInstance(permissions);

            // Removing the fragment before forwarding keeps finished request fragments out of the
            // manager; the isAdded check skips removal when it is already gone.
            fragment.setCallback(new PermissionCallback() {
                @Override
                public void onGranted(@NonNull List<String> grantedPermissions) {
                    if (fragment.isAdded()) {
                        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                    }
                    callback.onGranted(grantedPermissions);

                }

                @Override
                public void onDenied(@NonNull List<String> deniedPermissions) {
                    if (fragment.isAdded()) {
                        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                    }
                    callback.onDenied(deniedPermissions);
                }
            });

            // Adding the fragment starts its lifecycle, and its onActivityCreated issues the
            // request; an already added fragment is only shown.
            if (fragment.isAdded()) {
                fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
            } else {
                fragmentManager.beginTransaction().add(fragment, target).commitAllowingStateLoss();
            }
        }
    }

    @NonNull
    public static PermissionDenyDialog createRequest(@NonNull Fragment fragment, int requestCode) {
        // Needs an attached fragment, since its activity is handed to the dialog;
        // PermissionHelpFragment passes 101, the code its onActivityResult handles.
        return new PermissionDenyDialog(fragment.getActivity(), new PermissionRequest(new com.yanzhenjie.permission.target.SupportFragmentTarget(fragment), requestCode));
    }

    public static String[] getAllPermissions() {
        // Concatenates the storage, location and phone-state groups in that order.
        return CollectionUtils.join(PermissionCodes.STORAGE, PermissionCodes.LOCATION, PermissionCodes.PHONE_STATE);
    }

    public static boolean hasPermissions(@NonNull Context context, @NonNull String... permissions) {
        boolean result = AndPermission.hasPermission(context, permissions);

        if (!result) {
            // 如果RuntimePermission检测到权限失败是，我们用系统权限再检测一下一次。
            // 这部分检测只在支持运行时权限的机器上才生效，其他机器视为已授权
            if (Build.VERSION.SDK_INT >= 23) {
                // The recheck uses AppContextHolder.context, not the passed context, and any
                // denied name gives false: [CAMERA, RECORD_AUDIO] with only CAMERA granted returns
                // false.
                result = getDeniedPermissions(AppContextHolder.context, Arrays.asList(permissions)).size() <= 0;
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Same two-step check as the varargs overload, taking a List.
     */
    public static boolean hasPermissions(@NonNull Context context, @NonNull List<String> permissions) {
        boolean result = AndPermission.hasPermission(context, permissions);

        if (!result) {
            // 如果RuntimePermission检测到权限失败是，我们用系统权限再检测一下一次。
            // 这部分检测只在支持运行时权限的机器上才生效，其他机器视为已授权
            if (Build.VERSION.SDK_INT >= 23) {
                result = getDeniedPermissions(AppContextHolder.context, permissions).size() <= 0;
            } else {
                result = true;
            }
        }
        return result;
    }

    public static boolean hasPermissions(@NonNull Fragment fragment, @NonNull List<String> permissions) {
        // Returns AndPermission.hasAlwaysDeniedPermission rather than a grant check;
        // PermissionHelpFragment's denial handler depends on this meaning.
        return AndPermission.hasAlwaysDeniedPermission(fragment, permissions);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private static List<String> getDeniedPermissions(Context context, @NonNull List<String> permissions) {
        // Keeps input order and returns an empty list when everything is granted.
        List<String> deniedPermissions = new ArrayList<>(1);

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }

        return deniedPermissions;
    }
}
