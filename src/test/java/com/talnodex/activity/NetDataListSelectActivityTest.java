/*
 * Each test signs in and syncs, then opens the picker page on its own. It waits for the first
 * load, narrows the list with a keyword search and taps the one row left. It then reads the page's
 * result back through Robolectric's shadow. The server is stopped after each test.
 */
package com.talnodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.talnodex.mgm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The H5 form's customer picker: the enterprise's customers searched by name on the stand-in; the
 * picked one's code and name come back with result code 264.
 */
@RunWith(RobolectricTestRunner.class)
public class NetDataListSelectActivityTest {
    private SignedInApp app;

    @Before
    public void signIn() throws Exception {
        app = new SignedInApp();
        // The sign-in and sync run before the picker opens, so its search runs with a signed-in
        // session. Only the sync's end is awaited, not whether it succeeded.
        app.signInAndSync("13800000001");
    }

    @After
    public void stop() {
        // Stops the server and takes this test's screens off the event buses, so a later test's
        // events do not reach them.
        app.stop();
    }

    @Test
    public void searchedCustomerIsPickedWithItsCodeAndName() throws Exception {
        NetDataListSelectActivity page = SignedInApp.open(NetDataListSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NetDataListSelectActivity.class)).get();
        // The list is polled rather than read once: the customers come back over HTTP, so the
        // adapter fills only after the main looper runs the reply. SignedInApp.await idles the
        // looper every 20 ms for up to 15 s.
        ListView list = (ListView) page.findViewById(R.id.lv_net_data);
        // the first search, with no keyword, lists all of the enterprise's customers
        assertNotNull(SignedInApp.await(() -> list.getAdapter().getCount() == 4 ? list : null, 15000));

        ((EditText) page.findViewById(R.id.et_net_data_keyword)).setText("百佳");
        page.findViewById(R.id.btn_net_data_search).performClick();
        // Only one of the four customers matches the keyword, so a count of 1 shows the search's
        // reply has been applied.
        assertNotNull(SignedInApp.await(() -> list.getAdapter().getCount() == 1 ? list : null, 15000));
        // Position 0 is the only row left after the search.
        list.performItemClick(null, 0, 0);

        ShadowActivity shadow = shadowOf(page);
        // The result is read from the shadow, since no other activity started the page for a
        // result.
        assertEquals(NetDataListSelectActivity.RESULT_SELECTED, shadow.getResultCode());
        assertEquals("502", shadow.getResultIntent().getStringExtra("code"));
        assertEquals("百佳便利店", shadow.getResultIntent().getStringExtra("name"));
    }
}
