/*
 * Drives the notice screen's "other customers" row through to CustomerSelectFromNetActivity and
 * back, under Robolectric against the SignedInApp server. The notice starts the picker for a
 * result; the test opens that intent itself, searches and picks two customers, confirms, and hands
 * the picker's result code and intent back to the notice with receiveResult. The notice then shows
 * both names, and on send it puts their codes into the CommitInfo it passes to the preview. Each
 * search waits for its single row before the row is clicked, so a pick never lands on an old list.
 */
package com.talnodex.deprecated._customernew.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.activity.SignedInApp;
import com.talnodex.entity.ItemModel;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.notice.SendNoticeExtraActivity;
import com.talnodex.userdefined.notice.entity.CommitInfo;
import com.talnodex.work.entity.ProjectItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Picking several customers from the server's list (CustomerSelectFromNetActivity), as a notice's "other customers"
 * row opens it, over the seed's customers (the picker keys them by their code read as a number).
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerSelectFromNetActivityTest {
    /**
     * The signed-in app and its server, made anew in setUp for each test.
     */
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() throws Exception {
        // The pause and the idle let replies still under way reach the main looper before the
        // server stops.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    @Test
    public void aNoticesOtherCustomersArePickedFromTheServersListSearchedByName() throws Exception {
        app.signInAndSync("13800000001");
        CommitInfo info = new CommitInfo();
        info.setTitle("新品到货");
        info.setSendContent("本周新品已到");
        SendNoticeExtraActivity notice = SignedInApp.open(SendNoticeExtraActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SendNoticeExtraActivity.class).putExtra("mNoticeCommitInfo", info)).get();
        // The customer row is clicked first and then its other-customer choice, which starts the
        // picker.
        notice.findViewById(R.id.customer).performClick();
        notice.findViewById(R.id.other_customer).performClick();
        // The started intent is only recorded by the shadow, so the test opens the picker from it
        // itself and checks that it names CustomerSelectFromNetActivity.
        Intent started = SignedInApp.await(() -> shadowOf(notice).getNextStartedActivityForResult(), 15000).intent;
        assertEquals(CustomerSelectFromNetActivity.class.getName(), started.getComponent().getClassName());
        CustomerSelectFromNetActivity picker = SignedInApp.open(CustomerSelectFromNetActivity.class, started).get();

        ListView list = (ListView) picker.findViewById(R.id.lv_common_select);
        // Four rows, the seed's customers, are listed before any search.
        assertNotNull(SignedInApp.await(() -> list.getCount() == 4 ? list : null, 15000));
        // a name searched for lists only the customers of that name; a pick stays through the next search
        search(picker, list, "百佳", "百佳便利店");
        // Position 0 is the only row the search left; the pick made before the second search is
        // kept through it.
        list.performItemClick(null, 0, 0);
        search(picker, list, "华联", "华联超市");
        list.performItemClick(null, 0, 0);
        picker.findViewById(R.id.btn_common_select_confirm).performClick();
        // The picker sets 55 as its result code on confirm, and the same value is passed back to
        // the notice below.
        assertEquals(55, shadowOf(picker).getResultCode());
        List<ItemModel> items = (List<ItemModel>) shadowOf(picker).getResultIntent().getSerializableExtra("items");
        assertEquals(2, items.size());

        // the notice shows the picks and sends to their codes
        shadowOf(notice).receiveResult(started, 55, shadowOf(picker).getResultIntent());
        // The names are joined by commas, so two picks split into two parts; the shown text is the
        // assertion message if it fails.
        String shown = ((TextView) notice.findViewById(R.id.other_customer_result)).getText().toString();
        assertEquals(shown, 2, shown.split(",").length);
        assertEquals(true, shown.contains("华联超市") && shown.contains("百佳便利店"));
        notice.findViewById(R.id.top_right_text).performClick();
        CommitInfo sent = (CommitInfo) SignedInApp.awaitStarted(com.talnodex.userdefined.notice.NoticePreviewActivity.class, 15000)
                .getSerializableExtra("mNoticeCommitInfo");
        // toString on the JSON element keeps the quotes, so the codes are matched as the strings
        // "501" and "502".
        String custCodes = new com.google.gson.Gson().toJsonTree(sent).getAsJsonObject().getAsJsonObject("toCustomer").get("custCode").toString();
        assertEquals(custCodes, true, custCodes.contains("\"501\"") && custCodes.contains("\"502\""));
    }

    /**
     * Types the keyword, presses search and waits up to 15 s until the list holds exactly one row
     * whose project name is the one expected; any other row count keeps the wait going.
     */
    private static void search(CustomerSelectFromNetActivity picker, ListView list, String keyword, String found) throws Exception {
        ((EditText) picker.findViewById(R.id.et_common_select_keyword)).setText(keyword);
        picker.findViewById(R.id.btn_common_select_search).performClick();
        assertNotNull(SignedInApp.await(() -> list.getCount() == 1
                && found.equals(((ProjectItem) list.getItemAtPosition(0)).getProjectName()) ? list : null, 15000));
    }
}
