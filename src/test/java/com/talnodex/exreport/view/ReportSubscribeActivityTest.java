/*
 * Drives the report subscription editor under Robolectric for a signed-in app whose server store
 * the test can read back. setUp signs in and rebuilds the shared SubscriptionManager, and each
 * test then opens a fresh editor. Each test removes a report with its cell's remove button, finds
 * it among the addable items by type, and clicks its cell to add it back. The first test also
 * leaves the editor and polls the server's userSettings for the uploaded order. The second checks
 * that a plug-in report is offered once and restored by its service id.
 */
package com.talnodex.exreport.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnodex.activity.SignedInApp;
import com.talnodex.mgm.R;
import com.talnodex.report.firstpage.SubscriptionItem;
import com.talnodex.report.firstpage.SubscriptionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The report subscription editor: a report taken off goes to the addable grid, one added from there is
 * subscribed last, and the list is sent to the server with the user's settings when the editor is left.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportSubscribeActivityTest {
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own signed-in app, and tearDown stops it so nothing carries into the
        // next test.
        app = new SignedInApp();
        app.signInAndSync("13800000001");
        // the report page, which opens the editor, loads the user's list anew
        SubscriptionManager.recreate(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void removedReportCanBeAddedAgainAndTheListIsUploadedOnDone() throws Exception {
        ReportSubscribeActivity editor = SignedInApp.open(ReportSubscribeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReportSubscribeActivity.class)).get();
        GridView subscribed = editor.findViewById(R.id.report_subscribed_gridview);
        GridView addable = editor.findViewById(R.id.report_can_be_subscribed_gridview);
        // Counts taken before any change: a removal must move exactly one item from one grid to
        // the other, and adding it back must restore both counts.
        int before = subscribed.getAdapter().getCount();
        int addableBefore = addable.getAdapter().getCount();

        // a new user has every report; taking off 拜访排行榜 (type 8) makes it addable
        int position = 0;
        // Finds the report by type, not by a fixed index, because the grid's order follows the
        // user's list; the loop relies on type 8 being present.
        while (!"8".equals(((SubscriptionItem) subscribed.getAdapter().getItem(position)).getType())) {
            position++;
        }
        // A cell view is made on the spot through getView, so its remove button's listener can be
        // triggered without laying out the grid.
        subscribed.getAdapter().getView(position, null, subscribed).findViewById(R.id.iv_drag_remove).performClick();
        assertEquals(before - 1, subscribed.getAdapter().getCount());
        assertEquals(addableBefore + 1, addable.getAdapter().getCount());

        // added again, it comes last
        int added = 0;
        while (!"8".equals(((SubscriptionItem) addable.getAdapter().getItem(added)).getType())) {
            added++;
        }
        // The addable grid's cells use the text id from the library's R, not the app's, and
        // clicking that text view is what adds the report.
        TextView cell = (TextView) addable.getAdapter().getView(added, null, addable).findViewById(com.talnodex.R.id.text);
        cell.performClick();
        assertEquals(before, subscribed.getAdapter().getCount());
        assertEquals(addableBefore, addable.getAdapter().getCount());
        // Reads the manager's list directly to check order: the re-added type 8 must be its last
        // entry.
        List<SubscriptionItem> kept = SubscriptionManager.getInstance(editor).getItems();
        assertEquals("8", kept.get(kept.size() - 1).getType());

        // The top-left text leaves the editor, which must then finish with result code 102.
        editor.findViewById(R.id.top_left_text).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(102, shadowOf(editor).getResultCode());
        // the report-form setting sent to the server lists 8 after 30
        JsonObject found = SignedInApp.await(() -> {
            for (JsonObject setting : app.server.getStore().all("userSettings")) {
                String value = setting.get("value").toString();
                // Matching is done on the setting's serialized JSON text: a setting qualifies when
                // "formType":"8" occurs after the first "formType":"30". If 30 were absent,
                // indexOf would give -1 and any position of 8 would pass.
                if (value.contains("\"formType\":\"8\"") && value.indexOf("\"formType\":\"8\"") > value.indexOf("\"formType\":\"30\"")) {
                    return setting;
                }
            }
            return null;
        }, 10000);
        assertNotNull(found);
    }

    @Test
    public void theSeedsReportPluginIsSubscribedAndTakenOffIsOfferedOnceByItsNameAndAddedByItsId() throws Exception {
        ReportSubscribeActivity editor = SignedInApp.open(ReportSubscribeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReportSubscribeActivity.class)).get();
        GridView subscribed = editor.findViewById(R.id.report_subscribed_gridview);
        GridView addable = editor.findViewById(R.id.report_can_be_subscribed_gridview);
        // the seed's report plug-in 销售快报 (apptype 1), subscribed last in the user's settings on the server
        int last = subscribed.getAdapter().getCount() - 1;
        // The plug-in is identified by service id 9102 and must start as the last subscribed item.
        assertEquals("9102", ((SubscriptionItem) subscribed.getAdapter().getItem(last)).getServiceId());
        subscribed.getAdapter().getView(last, null, subscribed).findViewById(R.id.iv_drag_remove).performClick();

        // -1 means not found yet; the assert inside the loop fails if a second type-14 item
        // appears, so the removed plug-in must be offered exactly once.
        int plugin = -1;
        for (int i = 0; i < addable.getAdapter().getCount(); i++) {
            if ("14".equals(((SubscriptionItem) addable.getAdapter().getItem(i)).getType())) {
                assertEquals(-1, plugin);
                plugin = i;
            }
        }
        TextView cell = (TextView) addable.getAdapter().getView(plugin, null, addable).findViewById(com.talnodex.R.id.text);
        // The cell must show the plug-in's name, and clicking it must restore the same service id,
        // not just any type-14 item.
        assertEquals("销售快报", cell.getText().toString());
        cell.performClick();
        List<SubscriptionItem> kept = SubscriptionManager.getInstance(editor).getItems();
        assertEquals("9102", kept.get(kept.size() - 1).getServiceId());
    }
}
