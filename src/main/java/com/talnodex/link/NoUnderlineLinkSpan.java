/*
 * A clickable text span that paints its text in one fixed color with no underline and does nothing
 * when tapped.
 */
package com.talnodex.link;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class NoUnderlineLinkSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(0xFFE15151);
        ds.setUnderlineText(false); // this remove the underline
    }

    @Override
    public void onClick(View widget) {

    }
}
