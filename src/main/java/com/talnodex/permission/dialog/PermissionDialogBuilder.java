/*
 * Collects the texts and options for the permission explanation dialog through chained setters,
 * then packs them into a Bundle of string, boolean and int extras. Nothing is validated: unset
 * texts go in as null and an unset request code goes in as 0.
 */
package com.talnodex.permission.dialog;

import android.os.Bundle;

/**
 * The arguments of the two-button dialog that explains a permission request: texts, whether a tap
 * outside closes it, and the request it belongs to.
 */
public class PermissionDialogBuilder {

    private String title;
    private String message;
    private String leftText;
    private String rightText;
    /**
     * Stays 0 unless setRequestCode is called. The dialog receives it as extra_request_code.
     */
    private int requestCode;
    /**
     * Defaults to true, so the dialog closes on an outside tap unless setCancelable(false) is
     * called.
     */
    private boolean cancelable = true;

    public static PermissionDialogBuilder create() {
        return new PermissionDialogBuilder();
    }

    public PermissionDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public PermissionDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public PermissionDialogBuilder setLeftText(String leftText) {
        this.leftText = leftText;
        return this;
    }

    public PermissionDialogBuilder setRightText(String rightText) {
        this.rightText = rightText;
        return this;
    }

    public PermissionDialogBuilder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * The keys are those the two-button dialog reads.
     */
    public Bundle build() {
        // Each call builds a new Bundle, so build can be called again after more setters without
        // changing bundles returned earlier.
        Bundle bundle = new Bundle();
        bundle.putString("extra_title", title);
        bundle.putString("extra_message", message);
        bundle.putString("extra_left_content", leftText);
        bundle.putString("extra_right_content", rightText);
        bundle.putBoolean("extra_outside_cancel", cancelable);
        bundle.putInt("extra_request_code", requestCode);
        return bundle;
    }
}
