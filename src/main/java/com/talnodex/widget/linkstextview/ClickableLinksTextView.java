package com.talnodex.widget.linkstextview;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose web addresses, e-mail addresses and phone numbers (the Linkify mask) become
 * links; with clickable they open on a tap.
 */
public class ClickableLinksTextView extends TextView {

    public ClickableLinksTextView(Context context) {
        super(context);
    }

    public ClickableLinksTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickableLinksTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLinksText(CharSequence text, int linkifyMask, boolean clickable) {
        setText(text);
        Linkify.addLinks(this, linkifyMask);
        if (clickable) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public void setTextWithLinks(CharSequence text, int linkifyMask, boolean clickable) {
        setLinksText(text, linkifyMask, clickable);
    }

    /**
     * Shows html text (tags such as line breaks rendered), then makes links of it as setLinksText.
     */
    public void setHtmlText(String html, int linkifyMask, boolean clickable) {
        setLinksText(Html.fromHtml(html), linkifyMask, clickable);
    }
}
