package com.talnodex.widget._dialogactivity;

import android.os.Bundle;

/**
 * Describes a dialog that DialogHostActivity shows: texts, buttons, whether back closes it, and
 * what it is about (type, mode). With only a button text it has one button; with positive and
 * negative texts it has two.
 */
public class DialogBuilder {
    public static final String KEY_TITLE = "dialog_title";
    public static final String KEY_MESSAGE = "dialog_message";
    public static final String KEY_POSITIVE_TEXT = "dialog_positive_text";
    public static final String KEY_NEGATIVE_TEXT = "dialog_negative_text";
    public static final String KEY_BUTTON_TEXT = "dialog_button_text";
    public static final String KEY_CANCELABLE = "dialog_cancelable";
    public static final String KEY_TYPE = "dialog_type";
    public static final String KEY_MODE = "dialog_mode";

    private final Bundle bundle = new Bundle();

    public DialogBuilder() {
        bundle.putBoolean(KEY_CANCELABLE, true);
    }

    public DialogBuilder setTitle(String title) {
        bundle.putString(KEY_TITLE, title);
        return this;
    }

    public DialogBuilder setMessage(String message) {
        bundle.putString(KEY_MESSAGE, message);
        return this;
    }

    public DialogBuilder setPositiveText(String text) {
        bundle.putString(KEY_POSITIVE_TEXT, text);
        return this;
    }

    public DialogBuilder setNegativeText(String text) {
        bundle.putString(KEY_NEGATIVE_TEXT, text);
        return this;
    }

    public DialogBuilder setButtonText(String text) {
        bundle.putString(KEY_BUTTON_TEXT, text);
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        bundle.putBoolean(KEY_CANCELABLE, cancelable);
        return this;
    }

    /**
     * What changed on the server (1 modules, 5 functions, 9 business data); the app reloads after
     * the user confirms.
     */
    public DialogBuilder setType(int type) {
        bundle.putInt(KEY_TYPE, type);
        return this;
    }

    /**
     * 2: the user's authority changed and the app must start again after confirming.
     */
    public DialogBuilder setMode(int mode) {
        bundle.putInt(KEY_MODE, mode);
        return this;
    }

    public Bundle build() {
        return new Bundle(bundle);
    }
}
