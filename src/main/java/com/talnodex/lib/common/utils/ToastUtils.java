/*
 * Every toast goes through show(Context, CharSequence) with the short duration. The resource-id
 * overloads first turn the id into text with the given context, and every other name is an alias
 * that lands on one of those two.
 */
package com.talnodex.lib.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts from a text or a string resource. Every name shows the same kind of toast.
 */
public class ToastUtils {

    private ToastUtils() {
    }

    public static void show(Context context, CharSequence text) {
        // The toast is made with the application context, so it does not keep the passed activity
        // alive while it shows.
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        // An int argument picks this overload, so show(context, 5) looks up resource 5 instead of
        // showing "5". An id that is not a string resource makes getString throw
        // Resources.NotFoundException.
        show(context, context.getString(resId));
    }

    public static void showAlert(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showAlert(Context context, int resId) {
        show(context, resId);
    }

    public static void showMessage(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showMessage(Context context, int resId) {
        show(context, resId);
    }

    public static void showRes(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showResource(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showResource(Context context, int resId) {
        show(context, resId);
    }

    public static void showShort(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showShort(Context context, int resId) {
        show(context, resId);
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showText(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToastText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToastText(Context context, int resId) {
        show(context, resId);
    }

    public static void showToastRes(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToastRes(Context context, int resId) {
        show(context, resId);
    }
}
