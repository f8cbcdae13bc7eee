/*
 * Drives the approval, daily-log, customer-related and photo-record pages under Robolectric
 * against a SignedInApp whose server holds seeded template records. Each test gets a new
 * SignedInApp, signed in by signIn and stopped by stop. Most checks poll with SignedInApp.await,
 * which gets null from its lambda until a condition holds, because the lists fill after the page
 * opens. Filter results are handed back through receiveResult as a map under the "result" extra.
 * Key 2 holds a time range, and key 1 holds a list of filter items. Row counts include the list's
 * footer row.
 */
package com.talnodex.userdefined;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.activity.SignedInApp;
import com.talnodex.commonfilters.entity.ListFilterData;
import com.talnodex.commonfilters.ui.CommonFilterActivity;
import com.talnodex.mgm.R;
import com.talnodex.plugin.js.entity.TemplateSubmitParam;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.plugin.template.model.TemplateRecord;
import com.talnodex.userdefined.approve.ApproveActivity;
import com.talnodex.userdefined.approve.ApprovesDetailActivity;
import com.talnodex.userdefined.approve.CustomerRelateApproveActivity;
import com.talnodex.userdefined.daily.CustomerRelateDailyActivity;
import com.talnodex.userdefined.daily.DailyActivity;
import com.talnodex.userdefined.daily.DailyDetailActivity;
import com.talnodex.userdefined.photomsgs.PhotoMsgsDetailListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The approval and daily-log lists of a signed-in user, paged from the stand-in's template records.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateRecordListActivityTest {
    /**
     * Created for each test. Its server's store is read directly to check what a page action
     * wrote, such as a record's status or a new comment.
     */
    private SignedInApp app;

    @Before
    public void signIn() throws Exception {
        app = new SignedInApp();
        // Signing in and syncing happens before any page opens, so every page starts with a
        // signed-in user.
        app.signInAndSync("13800000001");
    }

    @After
    public void stop() throws Exception {
        // a list page still loading ends against this test's server, not in the next test's start
        Thread.sleep(500);
        // Runs whatever the main looper has queued, such as a late list callback, before the app
        // is stopped.
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    /**
     * The lambda returns null while the list holds only its footer. After the 15000 ms limit, the
     * caller's assertNotNull or count check fails.
     */
    private static ListView awaitRows(TemplateRecordListActivity page, int listId) throws Exception {
        ListView list = (ListView) page.findViewById(listId);
        // the footer row ("load more") is always there
        return SignedInApp.await(() -> list.getAdapter().getCount() > 1 ? list : null, 15000);
    }

    /**
     * The presenter counts a page after the list has shown it, with one counter for every tab: a tab changed before
     * that would ask for a second page.
     */
    private static ApproveActivity awaitPageCounted(ApproveActivity page) throws Exception {
        // The private presenter field of ApproveActivity and the private pageNo field of
        // ApproveListPresenter are read by reflection.
        java.lang.reflect.Field presenter = ApproveActivity.class.getDeclaredField("presenter");
        presenter.setAccessible(true);
        java.lang.reflect.Field pageNo = com.talnodex.userdefined.approve.ApproveListPresenter.class.getDeclaredField("pageNo");
        pageNo.setAccessible(true);
        // Polls until pageNo is 2, meaning the first page has been counted. Tests call this before
        // every tab change.
        return SignedInApp.await(() -> pageNo.getInt(presenter.get(page)) == 2 ? page : null, 15000);
    }

    @Test
    public void approvalsWaitingForMeAreListedWithTheirState() throws Exception {
        ApproveActivity page = SignedInApp.open(ApproveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApproveActivity.class)).get();
        ListView list = awaitRows(page, R.id.lv_approves);
        assertNotNull(list);
        // The count minus the footer is 1: X9101 is the only approval waiting on this user.
        assertEquals(1, list.getAdapter().getCount() - 1);
        assertEquals("X9101", ((TemplateRecord) list.getAdapter().getItem(0)).detailId);
        // Builds the first row's view directly from the adapter to read its state text, which for
        // X9101 is R.string.daishenpi.
        TextView state = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_record_state);
        assertEquals(page.getString(R.string.daishenpi), state.getText().toString());

        // the "mine" tab holds what the user sent, the "all" tab both
        assertNotNull(awaitPageCounted(page));
        // The mine tab shows X9102 first, plus the footer, for a count of 2.
        page.findViewById(R.id.rb_approve_mine).performClick();
        assertNotNull(SignedInApp.await(() -> list.getAdapter().getCount() == 2
                && "X9102".equals(((TemplateRecord) list.getAdapter().getItem(0)).detailId) ? list : null, 15000));
        assertNotNull(awaitPageCounted(page));
        page.findViewById(R.id.rb_approve_all).performClick();
        // The all tab holds X9101 and X9102 plus the footer: 3 rows.
        assertNotNull(SignedInApp.await(() -> list.getAdapter().getCount() == 3 ? list : null, 15000));
    }

    @Test
    public void aToDoRefusedWithItsReasonShowsRefusedAndLeavesTheToDoList() throws Exception {
        ApproveActivity page = SignedInApp.open(ApproveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApproveActivity.class)).get();
        ListView list = awaitRows(page, R.id.lv_approves);
        // Tapping row 0 (X9101) starts ApprovesDetailActivity. The started intent is then opened
        // as a real activity.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent opened = SignedInApp.awaitStarted(ApprovesDetailActivity.class, 15000);
        ApprovesDetailActivity detail = SignedInApp.open(ApprovesDetailActivity.class, opened).get();
        TextView status = (TextView) detail.findViewById(R.id.tv_approve_status);
        // The status text stays empty until the detail has loaded, so its length is awaited first.
        assertNotNull(SignedInApp.await(() -> status.getText().length() > 0 ? status : null, 15000));
        assertEquals(detail.getString(R.string.daishenpi), status.getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_empty).getVisibility());
        // The detail of X9101 shows two children in ll_approve_forms and keeps tv_empty hidden.
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.ll_approve_forms)).getChildCount());

        ((EditText) detail.findViewById(R.id.et_approve_reason)).setText("天数不符");
        // Rejecting with a reason should change the shown status to R.string.yijujue, show
        // R.string.caozuochenggong as a toast, and store status "2" on X9101 in the server's
        // templateRecords.
        detail.findViewById(R.id.btn_approve_reject).performClick();
        assertNotNull(SignedInApp.await(() -> detail.getString(R.string.yijujue).equals(status.getText().toString()) ? status : null, 15000));
        assertEquals(detail.getString(R.string.caozuochenggong), ShadowToast.getTextOfLatestToast());
        assertEquals("2", app.server.getStore().findFirst("templateRecords", "detailId", "X9101").get("status").getAsString());
        // back on the list, the refused approval is no longer to do
        shadowOf(page).receiveResult(opened, shadowOf(detail).getResultCode(), null);
        assertNotNull(SignedInApp.await(() -> list.getAdapter().getCount() == 1 ? list : null, 15000));
    }

    @Test
    public void theFilterKeepsTheTabsApprovalsSentInTheChosenTimeUntilTheTabChanges() throws Exception {
        ApproveActivity page = SignedInApp.open(ApproveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApproveActivity.class)).get();
        ListView list = awaitRows(page, R.id.lv_approves);
        // The first page must be counted before the tab changes, as explained on awaitPageCounted.
        assertNotNull(awaitPageCounted(page));
        page.findViewById(R.id.rb_approve_all).performClick();
        assertNotNull(SignedInApp.await(() -> list.getAdapter().getCount() == 3 ? list : null, 15000));

        // top_right_text opens the filter. The loop below skips any other activity started for a
        // result and keeps the first CommonFilterActivity one.
        page.findViewById(R.id.top_right_text).performClick();
        ShadowActivity.IntentForResult filter = SignedInApp.await(() -> {
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(page).getNextStartedActivityForResult()) != null) {
                if (CommonFilterActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                    return next;
                }
            }
            return null;
        }, 10000);
        assertNotNull(filter);
        // sent from 1700350000000 on: only X9102 (X9101 was sent before)
        HashMap<Integer, Object> result = new HashMap<>();
        HashMap<String, Long> time = new HashMap<>();
        time.put("startTimestamp", 1700350000000L);
        time.put("endTimestamp", 0L);
        // Key 2 carries the time range as a map with startTimestamp and endTimestamp.
        result.put(2, time);
        // Delivered as the filter's RESULT_OK, with the map under the "result" extra.
        shadowOf(page).receiveResult(filter.intent, Activity.RESULT_OK, new Intent().putExtra("result", result));
        assertNotNull(SignedInApp.await(() -> list.getAdapter().getCount() == 2
                && "X9102".equals(((TemplateRecord) list.getAdapter().getItem(0)).detailId) ? list : null, 15000));
        // While the list is filtered, top_right_text is marked selected.
        assertTrue(page.findViewById(R.id.top_right_text).isSelected());

        // another tab lists all of its approvals again
        assertNotNull(awaitPageCounted(page));
        // Changing to the pending tab drops the filter: X9101 is listed again and top_right_text
        // is no longer selected.
        page.findViewById(R.id.rb_approve_pending).performClick();
        assertNotNull(SignedInApp.await(() -> list.getAdapter().getCount() == 2
                && "X9101".equals(((TemplateRecord) list.getAdapter().getItem(0)).detailId) ? list : null, 15000));
        assertFalse(page.findViewById(R.id.top_right_text).isSelected());
    }

    @Test
    public void aFilteredListIsReloadedFilteredWhenAnApprovalComesBackChanged() throws Exception {
        ApproveActivity page = SignedInApp.open(ApproveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApproveActivity.class)).get();
        ListView list = awaitRows(page, R.id.lv_approves);
        assertNotNull(awaitPageCounted(page));
        page.findViewById(R.id.rb_approve_all).performClick();
        assertNotNull(SignedInApp.await(() -> list.getAdapter().getCount() == 3 ? list : null, 15000));
        page.findViewById(R.id.top_right_text).performClick();
        // Here the first activity started for a result is taken as the filter, without checking
        // its class.
        ShadowActivity.IntentForResult filter = SignedInApp.await(() -> shadowOf(page).getNextStartedActivityForResult(), 10000);
        HashMap<Integer, Object> result = new HashMap<>();
        HashMap<String, Long> time = new HashMap<>();
        time.put("startTimestamp", 1700350000000L);
        // This time there is no endTimestamp, and the list still narrows to X9102 plus the footer.
        result.put(2, time);
        shadowOf(page).receiveResult(filter.intent, Activity.RESULT_OK, new Intent().putExtra("result", result));
        assertNotNull(SignedInApp.await(() -> list.getAdapter().getCount() == 2 ? list : null, 15000));

        // X9102 comes back changed from its detail: the list is loaded again, still filtered
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The page receives RESULT_OK from the detail it started and reloads its list.
        shadowOf(page).receiveResult(SignedInApp.awaitStarted(ApprovesDetailActivity.class, 15000), Activity.RESULT_OK, null);
        assertNotNull(SignedInApp.await(() -> list.getAdapter().getCount() > 1 ? list : null, 15000));
        // After the reload the filter still holds: exactly X9102 and the footer are listed.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("X9102", ((TemplateRecord) list.getAdapter().getItem(0)).detailId);
    }

    @Test
    public void theDailyFilterListsOnlyTheLogsOfTheChosenState() throws Exception {
        DailyActivity page = SignedInApp.open(DailyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DailyActivity.class)).get();
        ListView list = awaitRows(page, R.id.lv_dailies);
        // Three rows: logs L9001 and L9002, plus the footer.
        assertNotNull(SignedInApp.await(() -> list.getAdapter().getCount() == 3 ? list : null, 15000));

        page.findViewById(R.id.top_right_text).performClick();
        ShadowActivity.IntentForResult filter = SignedInApp.await(() -> {
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(page).getNextStartedActivityForResult()) != null) {
                if (CommonFilterActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                    return next;
                }
            }
            return null;
        }, 10000);
        assertNotNull(filter);
        // the logs the user sent: L9001 only (L9002 is a colleague's)
        HashMap<Integer, Object> result = new HashMap<>();
        ArrayList<ListFilterData.FilterItem> sent = new ArrayList<>();
        // Key 1 carries a list of filter items. This one has the label R.string.wofachuderizhi and
        // the value "1".
        sent.add(new ListFilterData.FilterItem(page.getString(R.string.wofachuderizhi), "1"));
        result.put(1, sent);
        shadowOf(page).receiveResult(filter.intent, Activity.RESULT_OK, new Intent().putExtra("result", result));
        assertNotNull(SignedInApp.await(() -> list.getAdapter().getCount() == 2
                && "L9001".equals(((TemplateRecord) list.getAdapter().getItem(0)).detailId) ? list : null, 15000));
    }

    @Test
    public void aDraftLogKeptByTheTemplatePageIsListedFirstUnderItsTemplatesNameAndTheUsers() throws Exception {
        // Waits until template 301 has loaded, so the draft below can be listed under that
        // template's name.
        assertNotNull(SignedInApp.await(() -> TemplateManager.getInstance().loadTemplate("301"), 20000));
        // the page's draft as biz.template.saveDetail hands it over: its form only, no summary
        TemplateManager.getInstance().handleSaveDetail(new com.google.gson.Gson().fromJson("{\"submit\":\"0\",\"templateType\":\"log\","
                + "\"data\":{\"templateId\":\"301\",\"empCode\":\"E10001\",\"content\":{\"今日工作\":\"拜访永辉超市\"}}}", TemplateSubmitParam.class));
        // The draft, with submit "0", is handed to TemplateManager before the page opens, so the
        // page lists it alongside the server's records.
        DailyActivity page = SignedInApp.open(DailyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DailyActivity.class)).get();
        ListView list = awaitRows(page, R.id.lv_dailies);
        // Four rows: the draft, the two server logs and the footer.
        assertNotNull(SignedInApp.await(() -> list.getAdapter().getCount() == 4 ? list : null, 15000));
        // Row 0 is the draft. Its title is the template's name, its employee text is the user's
        // name, and its state is R.string.caogao.
        View draft = list.getAdapter().getView(0, null, list);
        assertEquals("日报", ((TextView) draft.findViewById(R.id.tv_record_title)).getText().toString());
        assertEquals("张三", ((TextView) draft.findViewById(R.id.tv_record_emp)).getText().toString());
        assertEquals(page.getString(R.string.caogao), ((TextView) draft.findViewById(R.id.tv_record_state)).getText().toString());
    }

    @Test
    public void dailyLogsAreListedAndOpenTheirDetail() throws Exception {
        DailyActivity page = SignedInApp.open(DailyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DailyActivity.class)).get();
        ListView list = awaitRows(page, R.id.lv_dailies);
        assertNotNull(list);
        TemplateRecord first = (TemplateRecord) list.getAdapter().getItem(0);
        // A null view still triggers the item click for position 0.
        list.performItemClick(null, 0, 0);
        // Waits up to 2000 ms for DailyDetailActivity to be started, then checks that its detailId
        // extra is the first log's.
        Intent detail = SignedInApp.awaitStarted(DailyDetailActivity.class, 2000);
        assertNotNull(detail);
        assertEquals(first.detailId, detail.getStringExtra("detailId"));

        // a comment written on the log's detail is listed there and kept on the log
        DailyDetailActivity log = SignedInApp.open(DailyDetailActivity.class, detail).get();
        // The comment fragment's view under layout_comment is polled for until it exists.
        View comments = SignedInApp.await(() -> {
            android.support.v4.app.Fragment fragment = log.getSupportFragmentManager().findFragmentById(R.id.layout_comment);
            return fragment == null ? null : fragment.getView();
        }, 10000);
        assertNotNull(comments);
        // comment_btn is found through the fragment's view, while comment_input and comment_send
        // are found through the activity.
        comments.findViewById(R.id.comment_btn).performClick();
        ((EditText) log.findViewById(R.id.comment_input)).setText("明天一起拜访");
        log.findViewById(R.id.comment_send).performClick();
        LinearLayout list2 = comments.findViewById(R.id.comment_list);
        // The sent comment becomes the only child of comment_list, with the typed text.
        assertNotNull(SignedInApp.await(() -> list2.getChildCount() == 1 ? list2 : null, 10000));
        assertEquals("明天一起拜访", ((TextView) list2.getChildAt(0)).getText().toString());
        // The server's first stored comment has the log's detailId as its parentId.
        assertEquals(first.detailId, app.server.getStore().all("comments").get(0).get("parentId").getAsString());
    }

    @Test
    public void aCustomersRelatedApprovalsAndLogsHoldOnlyThatCustomersRecords() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerRelateApproveActivity.class);
        // customerCode "501" limits both pages to that customer's records. Each list holds one
        // record plus the footer: X9102 among the approvals and L9002 among the logs.
        intent.putExtra("customerCode", "501");
        ListView approvals = awaitRows(SignedInApp.open(CustomerRelateApproveActivity.class, intent).get(), R.id.lv_records);
        assertEquals(1, approvals.getAdapter().getCount() - 1);
        assertEquals("X9102", ((TemplateRecord) approvals.getAdapter().getItem(0)).detailId);

        intent = new Intent(RuntimeEnvironment.getApplication(), CustomerRelateDailyActivity.class);
        intent.putExtra("customerCode", "501");
        ListView logs = awaitRows(SignedInApp.open(CustomerRelateDailyActivity.class, intent).get(), R.id.lv_records);
        assertEquals(1, logs.getAdapter().getCount() - 1);
        assertEquals("L9002", ((TemplateRecord) logs.getAdapter().getItem(0)).detailId);
    }

    @Test
    public void theWorkRecordsPhotosShowTheirPictureCategoryAndDescription() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoMsgsDetailListActivity.class);
        intent.putExtra("detailId", "ES7001");
        PhotoMsgsDetailListActivity page = SignedInApp.open(PhotoMsgsDetailListActivity.class, intent).get();
        // This list is not read through awaitRows. A count of 2 is awaited directly, and row 1 is
        // the one checked.
        ListView list = (ListView) page.findViewById(R.id.lv_records);
        assertNotNull(SignedInApp.await(() -> list.getAdapter().getCount() == 2 ? list : null, 15000));
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("门头", ((TextView) row.findViewById(R.id.tv_photo_msg_category)).getText().toString());
        assertEquals("门店外观", ((TextView) row.findViewById(R.id.tv_photo_msg_desc)).getText().toString());
        // its picture (the seed's) comes from the server at its relative path under the API base
        ImageView picture = (ImageView) row.findViewById(R.id.iv_photo_msg);
        // Waits until the picture has been fetched and set on the ImageView.
        assertNotNull(SignedInApp.await(() -> picture.getDrawable(), 15000));
        // a tap opens the pictures in the viewer, from the tapped one
        list.performItemClick(row, 1, 1);
        Intent viewer = shadowOf(page).getNextStartedActivity();
        assertEquals(com.talnodex.camera.ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("image_index", -1));
        com.talnodex.camera.ImagePagerActivity pager = SignedInApp.open(com.talnodex.camera.ImagePagerActivity.class, viewer).get();
        // Passes once any ImageDetailFragment in the pager shows a drawable.
        assertNotNull(SignedInApp.await(() -> {
            for (android.support.v4.app.Fragment shown : pager.getSupportFragmentManager().getFragments()) {
                if (shown instanceof com.talnodex.widget.ImageDetailFragment
                        && ((com.talnodex.widget.ImageDetailFragment) shown).getImageView().getDrawable() != null) {
                    return shown;
                }
            }
            return null;
        }, 15000));
    }
}
