/*
 * Checks setHtmlText on ClickableLinksTextView with Linkify.ALL. The HTML is rendered to text, a
 * bare web address gains a URLSpan, and an anchor keeps its own href.
 */
package com.talnodex.widget.linkstextview;

import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.util.Linkify;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * Html text: tags are rendered (a line break becomes a new line) and addresses in it become links.
 */
@RunWith(RobolectricTestRunner.class)
public class ClickableLinksTextViewTest {

    @Test
    public void htmlTextIsRenderedAndLinked() {
        ClickableLinksTextView view = new ClickableLinksTextView(RuntimeEnvironment.getApplication());
        view.setHtmlText("放假通知<br/>详见 http://example.com/a", Linkify.ALL, true);

        // The break tag is rendered as a newline and the address text stays as written.
        assertEquals("放假通知\n详见 http://example.com/a", view.getText().toString());
        URLSpan[] links = ((Spanned) view.getText()).getSpans(0, view.getText().length(), URLSpan.class);
        // Exactly one link, covering the bare address.
        assertEquals(1, links.length);
        assertEquals("http://example.com/a", links[0].getURL());
    }

    @Test
    public void htmlAnchorKeepsItsLink() {
        ClickableLinksTextView view = new ClickableLinksTextView(RuntimeEnvironment.getApplication());
        view.setHtmlText("详见 http://example.com/a 和<a href=\"http://example.com/b\">附件</a>", Linkify.ALL, true);

        // Finds the anchor's text and reads spans over its two characters only, so the bare
        // address earlier in the text does not count here.
        int at = view.getText().toString().indexOf("附件");
        URLSpan[] links = ((Spanned) view.getText()).getSpans(at, at + 2, URLSpan.class);
        assertEquals(1, links.length);
        assertEquals("http://example.com/b", links[0].getURL());
    }
}
