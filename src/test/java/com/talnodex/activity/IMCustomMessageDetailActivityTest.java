package com.talnodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
    public void tearDown() {
        app.stop();
    }

    @Test
    public void visitMessageShowsTheVisitCardUnderItsTitle() throws Exception {
        app.signInAndSync("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMCustomMessageDetailActivity.class)
                .putExtra("functionType", "29")
                .putExtra("reqContent", "{\"customerName\":\"华联超市\",\"address\":\"南京路1号\"}");
        IMCustomMessageDetailActivity page = SignedInApp.open(IMCustomMessageDetailActivity.class, intent).get();
        assertEquals(page.getString(R.string.kehubaifang), ((TextView) page.findViewById(R.id.top_activity_name)).getText().toString());
        LinearLayout biz = page.findViewById(R.id.llbiz);
        assertEquals(1, biz.getChildCount());
        page.findViewById(R.id.top_left_text).performClick();
        assertTrue(page.isFinishing());
    }
}
