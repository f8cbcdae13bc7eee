/*
 * Opens IMCustomMessageDetailActivity with a function type and a JSON request body in its intent
 * extras, then reads the title bar and counts the views added to the llbiz container. A known type
 * with parseable JSON yields its title and one card, unparseable JSON yields the title alone, and
 * an unknown type yields an empty title and no card. Each test signs in and syncs through
 * SignedInApp first, and tearDown stops that app after draining late main-looper work.
 */
package com.talnodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.mgm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The custom-message detail: the function type picks the title and the card of the request content.
 */
@RunWith(RobolectricTestRunner.class)
public class IMCustomMessageDetailActivityTest {
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() throws Exception {
        // Waits and then drains the main looper so work posted near the end of a test runs before
        // the app is stopped.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    @Test
    public void visitMessageShowsTheVisitCardUnderItsTitle() throws Exception {
        // The page is opened only after a signed-in, synced session exists.
        app.signInAndSync("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMCustomMessageDetailActivity.class)
                .putExtra("functionType", "29")
                .putExtra("reqContent", "{\"customerName\":\"华联超市\",\"address\":\"南京路1号\"}");
        IMCustomMessageDetailActivity page = SignedInApp.open(IMCustomMessageDetailActivity.class, intent).get();
        assertEquals(page.getString(R.string.kehubaifang), ((TextView) page.findViewById(R.id.top_activity_name)).getText().toString());
        LinearLayout biz = page.findViewById(R.id.llbiz);
        // Exactly one child means the visit type added a single card for the whole request body;
        // the customer name and address fields do not each get a view.
        assertEquals(1, biz.getChildCount());
        // The top-left bar view acts as back: clicking it finishes the page.
        page.findViewById(R.id.top_left_text).performClick();
        assertTrue(page.isFinishing());
    }

    /**
     * Shared helper for the second test, building the same two-extra intent as the first test for
     * any type and body.
     */
    private static IMCustomMessageDetailActivity open(String functionType, String content) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMCustomMessageDetailActivity.class)
                .putExtra("functionType", functionType)
                .putExtra("reqContent", content);
        return SignedInApp.open(IMCustomMessageDetailActivity.class, intent).get();
    }

    @Test
    public void attendanceAndPhotoMessagesShowTheirCardsAndOtherKindsOnlyTheBar() throws Exception {
        app.signInAndSync("13800000001");
        // Both "28" and "33" map to the same attendance title and one card.
        for (String type : new String[]{"28", "33"}) {
            IMCustomMessageDetailActivity page = open(type, "{\"address\":\"南京路1号\"}");
            assertEquals(page.getString(R.string.kaoqin), ((TextView) page.findViewById(R.id.top_activity_name)).getText().toString());
            assertEquals(1, ((LinearLayout) page.findViewById(R.id.llbiz)).getChildCount());
        }
        IMCustomMessageDetailActivity photo = open("54", "{\"address\":\"南京路1号\"}");
        assertEquals(photo.getString(R.string.paizhaoxinxi), ((TextView) photo.findViewById(R.id.top_activity_name)).getText().toString());
        assertEquals(1, ((LinearLayout) photo.findViewById(R.id.llbiz)).getChildCount());
        // content that is no JSON gives the title alone; a kind the page does not know, nothing
        IMCustomMessageDetailActivity broken = open("29", "not json");
        assertEquals(broken.getString(R.string.kehubaifang), ((TextView) broken.findViewById(R.id.top_activity_name)).getText().toString());
        assertEquals(0, ((LinearLayout) broken.findViewById(R.id.llbiz)).getChildCount());
        // "028" is expected to give an empty title, unlike "28", so the type is matched as the
        // given string and not as the number 28.
        IMCustomMessageDetailActivity other = open("028", "{}");
        assertEquals("", ((TextView) other.findViewById(R.id.top_activity_name)).getText().toString());
        assertEquals(0, ((LinearLayout) other.findViewById(R.id.llbiz)).getChildCount());
    }
}
