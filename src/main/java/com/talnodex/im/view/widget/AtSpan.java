/*
 * Carries a mention's id and display name as a clickable, serializable span; both hooks are empty,
 * so the span neither reacts to clicks nor restyles its text.
 */
package com.talnodex.im.view.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.io.Serializable;

public class AtSpan extends ClickableSpan implements Serializable {
    private final String mId;
    private final String mName;

    public AtSpan(AtSpan atSpan) {
        mId = atSpan.getAtId();
        mName = atSpan.getName();
    }

    public AtSpan(String id, String name) {
        mId = id;
        mName = name;
    }

    // Not getId(): ClickableSpan has a hidden int getId() in the SDK 35 framework.
    public String getAtId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    @Override
    public void onClick(View widget) {
    }

    /**
     * Left empty so the text keeps its own paint instead of ClickableSpan's default link color and
     * underline.
     */
    @Override
    public void updateDrawState(TextPaint ds) {

    }

    @Override
    public String toString() {
        return "atSpan: " + mId
                + ", name: " + mName;
    }
}
