/*
 * Opens one colleague's daily-log page directly with the intent extras it takes, and checks the
 * rows, the detail intent a log row starts and the contact page the title bar's button starts. The
 * sign-in and sync in setUp provide the logs. The second test passes a null employee code and
 * expects an empty list and an empty title.
 */
package com.talnodex.userdefined.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.daily.entity.DailyListItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * One colleague's daily logs, opened as the start command's "open" does (no screen opens the page): the
 * colleague's logs of the template, a placeholder while today's is missing, a log opening its detail, the
 * colleague's card; without the colleague the page loads nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyByEmployeeActivityTest {
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
        app.signInAndSync("13800000001");
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    /**
     * Name, uid, type and template id are fixed, so only the employee code differs between tests;
     * putExtra with a null String still adds the key with a null value.
     */
    private static Intent intent(String employeeCode) {
        return new Intent(RuntimeEnvironment.getApplication(), DailyByEmployeeActivity.class)
                .putExtra("name", "李四").putExtra("uid", "10002").putExtra("type", "0")
                .putExtra("templateId", "301").putExtra("employeeCode", employeeCode);
    }

    @Test
    public void aColleaguesLogsAreListedAndOpenTheirDetail() throws Exception {
        DailyByEmployeeActivity page = SignedInApp.open(DailyByEmployeeActivity.class, intent("E10002")).get();
        ListView list = (ListView) page.findViewById(R.id.listview);
        // Waits up to 15000 ms for more than two rows before reading any of them.
        assertNotNull(SignedInApp.await(() -> list.getAdapter().getCount() > 2 ? list : null, 15000));
        ListAdapter rows = list.getAdapter();
        // the placeholder for today, then the colleague's one log
        assertEquals(true, ((DailyListItem) rows.getItem(0)).isPlaceholder());
        assertEquals("L9002", ((DailyListItem) rows.getItem(1)).getTemplateRecord().detailId);
        // The name on a log row equals the "name" extra passed in.
        assertEquals("李四", ((TextView) rows.getView(1, null, list).findViewById(R.id.tv_daily_name)).getText().toString());

        rows.getView(1, null, list).performClick();
        // The row click starts the detail page with the log's id and the page's type and employee
        // code.
        Intent detail = SignedInApp.awaitStarted(DailyDetailActivity.class, 5000);
        assertEquals("L9002", detail.getStringExtra("detailId"));
        assertEquals("0", detail.getStringExtra("type"));
        // The employee code reaches the detail intent unchanged from the page's own extra.
        assertEquals("E10002", detail.getStringExtra("employeeCode"));

        page.findViewById(R.id.top_right_text).performClick();
        // The title bar's right button opens the contact page with the uid extra as im_contact_id.
        assertEquals("10002", SignedInApp.awaitStarted(ContactInfoActivity.class, 5000).getStringExtra("im_contact_id"));
    }

    @Test
    public void withoutTheColleagueNothingIsLoaded() throws Exception {
        DailyByEmployeeActivity page = SignedInApp.open(DailyByEmployeeActivity.class, intent(null)).get();
        // Idling first lets any loading the page posted run before the empty list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ListView) page.findViewById(R.id.listview)).getCount());
        // Without an employee code the title also stays empty, though the name extra is set.
        assertEquals("", ((TextView) page.findViewById(R.id.top_activity_name)).getText().toString());
    }
}
