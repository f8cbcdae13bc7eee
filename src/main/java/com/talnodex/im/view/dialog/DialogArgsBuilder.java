/*
 * Collects dialog texts and options through chained setters and packs them into a Bundle under the
 * "extra_*" keys that the dialog fragments in this package read in initData. Each text has a
 * String overload and an int overload. The int form is resolved through StringResources when the
 * setter is called, so only the resulting string is kept.
 */
package com.talnodex.im.view.dialog;

import android.os.Bundle;
import android.support.annotation.StringRes;

import com.talnodex.StringResources;

import java.io.Serializable;

public class DialogArgsBuilder {

    private String title;
    private String message;
    private String inputHint;
    private String leftContent;
    private String rightContent;

    /**
     * Written under "extra_max_input_line". Readers fall back to 3 only when that key is absent,
     * so a built bundle carries 10 unless this is changed.
     */
    private int maxInputLines = 10;
    /**
     * No setter exists for this field or for outsideCancelable, so buildArguments always writes 3
     * and true.
     */
    private int maxMessageLines = 3;
    private boolean outsideCancelable = true;
    private Serializable extraData;


    public static DialogArgsBuilder create() {
        return new DialogArgsBuilder();
    }

    public DialogArgsBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogArgsBuilder setTitle(@StringRes int title) {
        this.title = StringResources.getString(title);
        return this;
    }

    public DialogArgsBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public DialogArgsBuilder setMessage(@StringRes int message) {
        this.message = StringResources.getString(message);
        return this;
    }

    public DialogArgsBuilder setInputHint(String inputHint) {
        this.inputHint = inputHint;
        return this;
    }

    public DialogArgsBuilder setInputHint(int inputHint) {
        this.inputHint = StringResources.getString(inputHint);
        return this;
    }


    public DialogArgsBuilder setLeftContent(String content) {
        this.leftContent = content;
        return this;
    }

    public DialogArgsBuilder setLeftContent(@StringRes int leftContent) {
        this.leftContent = StringResources.getString(leftContent);
        return this;
    }


    public DialogArgsBuilder setRightContent(String rightContent) {
        this.rightContent = rightContent;
        return this;
    }

    public DialogArgsBuilder setRightContent(@StringRes int rightContent) {
        this.rightContent = StringResources.getString(rightContent);
        return this;
    }


    public DialogArgsBuilder setMaxInputLines(int maxInputLines) {
        this.maxInputLines = maxInputLines;
        return this;
    }

    public DialogArgsBuilder setExtraData(Serializable extraData) {
        this.extraData = extraData;
        return this;
    }


    /**
     * Every key is written even when unset, so a text that was never set reaches the dialog as
     * null. The extra data is stored with putSerializable under "extra_parcelable_data".
     */
    public Bundle buildArguments() {
        Bundle bundle = new Bundle();
        bundle.putString("extra_title", title);
        bundle.putString("extra_message", message);
        bundle.putString("extra_input_hint", inputHint);
        bundle.putString("extra_left_content", leftContent);
        bundle.putString("extra_right_content", rightContent);
        bundle.putInt("extra_max_input_line", maxInputLines);
        bundle.putInt("extra_max_message_line", maxMessageLines);
        bundle.putBoolean("extra_outside_cancel", outsideCancelable);
        bundle.putSerializable("extra_parcelable_data", extraData);

        return bundle;
    }


}
