package com.talnodex.user.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Starts a page by its class, optionally with the extras of a prepared intent.
 */
public class ActivityJumper {

    public static void start(Context context, Class<?> target) {
        startActivity(context, target, null);
    }

    public static void startActivity(Context context, Class<?> target, Intent data) {
        Intent intent = data == null ? new Intent() : data;
        intent.setClass(context, target);
        if (!(context instanceof Activity)) {
            // Started from the application or a service: a new task is needed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, Class<?> target, Intent data, int requestCode) {
        Intent intent = data == null ? new Intent() : data;
        intent.setClass(activity, target);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForResultFromFragment(Fragment fragment, Class<?> target, Intent data, int requestCode) {
        Intent intent = data == null ? new Intent() : data;
        intent.setClass(fragment.getActivity(), target);
        fragment.startActivityForResult(intent, requestCode);
    }
}
