/*
 * Drives the batch approval page through a signed-in app whose backend store holds X9101 and two
 * copies of it, then checks both the rows the page shows and the records the store keeps. The
 * helpers wait for the list to reach a row count, tap rows by their place among the approvals, and
 * confirm the newest dialog. The single test runs in order: agreeing with nothing checked,
 * agreeing all but one, then handing the last one to a colleague, each step starting from the list
 * the step before left.
 */
package com.talnodex.userdefined.approve.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.talnodex.activity.SignedInApp;
import com.talnodex.mgm.R;
import com.talnodex.plugin.notice.OrgNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.backend.Store;

/**
 * Batch approval, opened as the start command's "open" does (no screen opens the page): the approvals waiting
 * for the user, the checked ones agreed at once, one handed to a colleague; nothing checked, nothing done.
 */
@RunWith(RobolectricTestRunner.class)
public class BatchApproveActivityTest {
    private SignedInApp app;
    private Store store;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
        store = app.server.getStore();
        // The copies differ from X9101 only in detailId and createTime, so three approvals wait;
        // they are stored before signInAndSync, and the test then expects three rows.
        for (String id : new String[]{"X9201", "X9202"}) {
            // deepCopy leaves the stored X9101 record untouched while the copy is edited.
            JsonObject record = store.findFirst("templateRecords", "detailId", "X9101").deepCopy();
            record.addProperty("detailId", id);
            record.addProperty("createTime", 1700500000000L);
            store.add("templateRecords", record);
        }
        app.signInAndSync("13800000001");
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    private static RecyclerView awaitRows(BatchApproveActivity page, int count) throws Exception {
        RecyclerView list = (RecyclerView) page.findViewById(R.id.approve_list);
        // the list's own rows (the select-all row first, when there are approvals) sit between the refresh
        // header and header container, and the footer container and load-more footer
        int rows = count == 0 ? 4 : count + 5;
        // Gives back the list once the adapter holds exactly that many items, polling for up to
        // 15000 ms.
        return SignedInApp.await(() -> list.getAdapter().getItemCount() == rows ? list : null, 15000);
    }

    /** Taps the row at the adapter position (the select-all row is 0). */
    private static void tapRow(RecyclerView list, int position) {
        // Adding 2 skips the refresh header and header container, so select-all (0) is adapter
        // position 2 and the third approval (3) is position 5.
        list.findViewHolderForAdapterPosition(position + 2).itemView.performClick();
        // Idling the main looper runs the work the click posted before the caller reads any state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm() {
        // Clicks the positive button of the newest dialog, so it must follow the click that opened
        // that dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
    }

    private String status(String id) {
        // Reads the "status" field of the first stored record with that detailId.
        return store.findFirst("templateRecords", "detailId", id).get("status").getAsString();
    }

    @Test
    public void theCheckedApprovalsAreAgreedAndOneIsHandedToAColleague() throws Exception {
        BatchApproveActivity page = SignedInApp.open(BatchApproveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BatchApproveActivity.class)).get();
        RecyclerView list = awaitRows(page, 3);
        assertNotNull(list);
        assertEquals(View.VISIBLE, page.findViewById(com.talnodex.R.id.actions).getVisibility());

        page.findViewById(R.id.agree).performClick();
        // With nothing checked, agreeing shows this toast.
        assertEquals("请选择需要操作的审批", ShadowToast.getTextOfLatestToast());

        // all, then the last one unchecked again
        tapRow(list, 0);
        tapRow(list, 3);
        page.findViewById(R.id.agree).performClick();
        confirm();
        // Two agreed approvals leave the list, so one approval row plus the five other rows
        // remain.
        assertNotNull(awaitRows(page, 1));
        assertEquals(page.getString(R.string.caozuochenggong), ShadowToast.getTextOfLatestToast());
        int agreed = 0;
        for (String id : new String[]{"X9101", "X9201", "X9202"}) {
            // Which two records were agreed depends on the list order, so the test counts status
            // "1" instead of naming them.
            agreed += "1".equals(status(id)) ? 1 : 0;
        }
        assertEquals(2, agreed);

        // After the refresh, the one approval still waiting is at position 1.
        tapRow(list, 1);
        page.findViewById(R.id.transmit).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        // The transmit button starts the colleague picker for a result with request code 1.
        assertEquals(1, picker.requestCode);
        OrgNode colleague = new OrgNode();
        colleague.setCode("E10002");
        colleague.setName("李四");
        ArrayList<OrgNode> picked = new ArrayList<>();
        picked.add(colleague);
        // The picker's answer is handed to the page by hand: RESULT_OK and a list holding one
        // picked node under the ORG_TREE_SIFT_PARAMS_RESULT key.
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("ORG_TREE_SIFT_PARAMS_RESULT", picked));
        confirm();
        // no longer waiting for the user
        assertNotNull(awaitRows(page, 0));
        int handed = 0;
        for (String id : new String[]{"X9101", "X9201", "X9202"}) {
            JsonObject record = store.findFirst("templateRecords", "detailId", id);
            // A handed approval keeps status "0" with its approver changed to E10002; exactly one
            // record must match.
            handed += "E10002".equals(record.get("approver").getAsString()) && "0".equals(status(id)) ? 1 : 0;
        }
        assertEquals(1, handed);
        // With the list empty, the no-data view shows.
        assertEquals(View.VISIBLE, page.findViewById(R.id.nodata).getVisibility());
    }
}
