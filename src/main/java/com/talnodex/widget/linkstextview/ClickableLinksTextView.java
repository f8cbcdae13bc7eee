/*
 * setLinksText is the single path that sets text: it sets the text, lets Linkify turn matches of
 * the mask into URL spans, and optionally enables tapping. setHtmlText parses the HTML, sends the
 * result through that same path, and then puts back the anchors written in the HTML. The anchors
 * must be restored because Linkify.addLinks removes URL spans that are already in the text before
 * it adds its own.
 */
package com.talnodex.widget.linkstextview;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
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
        // A mask of 0 makes no links and returns at once.
        Linkify.addLinks(this, linkifyMask);
        if (clickable) {
            // Without a movement method the spans are drawn as links, but taps do nothing. Passing
            // false does not remove a movement method that was set earlier.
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
        Spanned spanned = Html.fromHtml(html);
        // Collected before setLinksText runs, because Linkify drops the URL spans already present
        // in the text.
        URLSpan[] anchors = spanned.getSpans(0, spanned.length(), URLSpan.class);
        setLinksText(spanned, linkifyMask, clickable);
        if (anchors.length > 0) {
            // getText() returns the linkified text with the same characters, so offsets taken from
            // spanned still apply to it and the Linkify links outside the anchors are kept.
            SpannableString shown = new SpannableString(getText());
            for (URLSpan anchor : anchors) {
                int start = spanned.getSpanStart(anchor);
                int end = spanned.getSpanEnd(anchor);
                // Removes the URL spans Linkify placed over the anchor's range, for example when
                // an anchor's shown text is itself a web address, so only the HTML target remains
                // there.
                for (URLSpan found : shown.getSpans(start, end, URLSpan.class)) {
                    shown.removeSpan(found);
                }
                shown.setSpan(anchor, start, end, spanned.getSpanFlags(anchor));
            }
            // Sets the text once, after all anchors are restored, and only when the HTML contained
            // anchors.
            setText(shown);
        }
    }
}
