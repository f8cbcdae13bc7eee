/*
 * Exercises the notice pages against the signed-in app's backend store: the list, writing a
 * notice, choosing its staff or customer-area range, previewing and sending it, its detail with
 * revoking and sharing, paging, and attachments. setUp seeds two notices, N2 sent by the user
 * E10001 to two colleagues and N1 received from E10002, so each test starts with one sent and one
 * received row. Pages the app starts are caught through SignedInApp.awaitStarted and then opened
 * from that intent, and picker results are handed back with receiveResult, so each page runs on
 * its own. Most checks then read either the views or the notices saved in the store.
 */
package com.talnodex.userdefined.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.basechoose.entity.Area;
import com.talnodex.customer.page.address_choose.AddressChooseActivity;
import com.talnodex.employee.data.EmployeeField;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.im.share.ShareActivity;
import com.talnodex.im.view.activity.NormalFileActivity;
import com.talnodex.mgm.R;
import com.talnodex.treesift.datapicker.ListAndSearchDataPickerActivity;
import com.talnodex.userdefined.notice.entity.CommitInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import standin.backend.Store;

/**
 * Notices from the work page's 公告 module: the list, newest first, with who read a sent one and whether a
 * received one is read; a row opens the detail; a notice sent from the preview shows in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
        Store store = app.server.getStore();
        // Times relative to now put N2 one minute after N1, so a newest-first list shows N2 first.
        long now = System.currentTimeMillis();
        store.add("notices", notice("N1", "E10002", now - 60000, receiver("E10001", "20")));
        // N2's receivers carry statuses "30" and "20", which the list shows as one read and one
        // unread; N1's "20" for the user shows as unread.
        store.add("notices", notice("N2", "E10001", now, receiver("E10002", "30"), receiver("E10003", "20")));
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    private static JsonObject receiver(String empCode, String status) {
        JsonObject receiver = new JsonObject();
        receiver.addProperty("employeeCode", empCode);
        receiver.addProperty("msgStatus", status);
        receiver.addProperty("lastupdateon", 0);
        return receiver;
    }

    /**
     * Title and content are built from the id, so N1 is titled 公告N1; images and attachments start
     * as empty arrays.
     */
    private static JsonObject notice(String id, String by, long createon, JsonObject... receivers) {
        JsonObject notice = new JsonObject();
        notice.addProperty("noticeId", id);
        notice.addProperty("title", "公告" + id);
        notice.addProperty("content", "内容" + id);
        notice.addProperty("createby", by);
        notice.addProperty("createon", createon);
        notice.addProperty("inCust", 3);
        JsonArray list = new JsonArray();
        for (JsonObject receiver : receivers) {
            list.add(receiver);
        }
        notice.add("receiverInfo", list);
        notice.add("images", new JsonArray());
        notice.add("attachments", new JsonArray());
        return notice;
    }

    private static String text(View row, int id) {
        // The view found by id is cast to TextView, so the id must name a text view in that row.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theWorkPageOpensTheListAndASentNoticeJoinsIt() throws Exception {
        // Signs in without syncing; the module grid is searched on the main page.
        MainFragmentActivity main = app.signIn("13800000001").get();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.tblmain_manager);
        // Scans only the grid's attached children, so the 公告 tile must be laid out; polled for up
        // to 15000 ms.
        View module = SignedInApp.await(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if ("公告".equals(text(grid.getChildAt(i), R.id.icon_desc))) {
                    return grid.getChildAt(i);
                }
            }
            return null;
        }, 15000);
        assertNotNull(module);
        module.performClick();
        // The tile click only starts the activity; the started intent is then opened to get a live
        // page.
        NoticeActivity notices = SignedInApp.open(NoticeActivity.class, SignedInApp.awaitStarted(NoticeActivity.class, 5000)).get();
        ListView list = (ListView) notices.findViewById(R.id.listview);
        // the list's own rows, without its load-more footer
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The wrapped adapter holds just the two seeded notices.
        assertNotNull(SignedInApp.await(() -> rows.getCount() == 2 ? rows : null, 15000));

        // mine, newest: who of its two receivers read it
        View sent = rows.getView(0, null, list);
        assertEquals("公告N2", text(sent, R.id.title));
        assertEquals("企业员工", text(sent, R.id.receive_status));
        // Both counts come from N2's two receiver statuses.
        assertEquals("1人已读 | 1人未读", text(sent, R.id.part_read));
        View received = rows.getView(1, null, list);
        // N1's unread status shows the unread marker and hides the read one.
        assertEquals(View.VISIBLE, received.findViewById(R.id.show_detail_unread).getVisibility());
        assertEquals(View.GONE, received.findViewById(R.id.show_detail_read).getVisibility());

        // the administrator may send notices: the title bar's button opens the writing page
        assertEquals(View.VISIBLE, notices.findViewById(R.id.top_right_text).getVisibility());
        notices.findViewById(R.id.top_right_text).performClick();
        SendNoticeActivity write = SignedInApp.open(SendNoticeActivity.class,
                SignedInApp.awaitStarted(SendNoticeActivity.class, 5000)).get();
        ((EditText) write.findViewById(R.id.title_value)).setText("周会");
        ((EditText) write.findViewById(R.id.content_value)).setText("周五下午开会");
        // On the writing page the right button passes the filled CommitInfo on to the range page
        // instead of sending.
        write.findViewById(R.id.top_right_text).performClick();
        CommitInfo written = (CommitInfo) SignedInApp.awaitStarted(SendNoticeExtraActivity.class, 5000)
                .getSerializableExtra("mNoticeCommitInfo");
        assertEquals("周会", written.getTitle());
        // Finishing the writing page leaves the list page as the one under test.
        write.finish();

        // Position 1 is N1, the received notice.
        list.performItemClick(received, 1, 0);
        Intent detail = SignedInApp.awaitStarted(NoticeDetailActivity.class, 5000);
        assertEquals("N1", detail.getStringExtra("detailId"));

        // A CommitInfo built by hand with one receiver opens the preview directly, so the count
        // reads 1.
        CommitInfo info = new CommitInfo();
        info.setTitle("周会");
        info.setSendContent("周五下午开会");
        info.setTelPhone("13800000001");
        info.setSendType("0");
        info.setIsRemind("0");
        info.setType("-1");
        info.setUsers(Collections.singletonList(new CommitInfo.UserItem(
                EmployeeManager.getInstance().getEmployee(EmployeeField.USER_CODE, "E10002"))));
        NoticePreviewActivity preview = SignedInApp.open(NoticePreviewActivity.class,
                new Intent().putExtra("mNoticeCommitInfo", info)).get();
        assertEquals("发送给 1 人", text(preview.getWindow().getDecorView(), R.id.to_count));
        preview.findViewById(R.id.top_right_text).performClick();
        // Sending finishes the preview; the wait ends once isFinishing is true.
        assertNotNull(SignedInApp.await(() -> preview.isFinishing() ? preview : null, 15000));
        assertEquals(preview.getString(R.string.notice_sent), ShadowToast.getTextOfLatestToast());
        // Only the preview's notice was sent, so the list grows from 2 to 3, with it first as the
        // newest.
        assertNotNull(SignedInApp.await(() -> rows.getCount() == 3 ? list : null, 15000));
        assertEquals("周会", text(rows.getView(0, null, list), R.id.title));
    }

    /** The picker's row of that name. */
    private static int row(ListView list, String name) {
        // Inflates each row to read its name, returning the first match's position or -1.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(text(list.getAdapter().getView(i, null, list), R.id.item_picker_name))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void theRangeTakesSeveralPeopleAndTheSentNoticeGoesToThemAndBackToTheList() throws Exception {
        app.signInAndSync("13800000001");
        SendNoticeActivity write = SignedInApp.open(SendNoticeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SendNoticeActivity.class)).get();
        ((EditText) write.findViewById(R.id.title_value)).setText("例会通知");
        ((EditText) write.findViewById(R.id.content_value)).setText("本周五下午全员例会");
        write.findViewById(R.id.top_right_text).performClick();
        SendNoticeExtraActivity range = SignedInApp.open(SendNoticeExtraActivity.class,
                SignedInApp.awaitStarted(SendNoticeExtraActivity.class, 5000)).get();
        range.findViewById(R.id.range).performClick();
        Intent pick = SignedInApp.awaitStarted(ListAndSearchDataPickerActivity.class, 5000);
        ListAndSearchDataPickerActivity picker = SignedInApp.open(ListAndSearchDataPickerActivity.class, pick).get();
        ListView people = picker.findViewById(R.id.picker_list);
        // The two item clicks must come before any name lookup, since row() reads whatever list
        // the picker shows after them.
        shadowOf(people).performItemClick(row(people, "总部"));
        shadowOf(people).performItemClick(row(people, "销售部"));
        for (String name : new String[]{"王五", "李四"}) {
            // People are ticked through their row's check view, not an item click; each position
            // is looked up again on every pass.
            people.getAdapter().getView(row(people, name), null, people).findViewById(R.id.item_picker_check).performClick();
        }
        picker.findViewById(R.id.picker_confirm).performClick();
        // The picker's result code and intent are handed to the range page as if the picker had
        // returned, since the two pages were opened separately.
        shadowOf(range).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Two ticked people give "2人".
        assertEquals("2人", text(range.getWindow().getDecorView(), R.id.to_count));

        range.findViewById(R.id.top_right_text).performClick();
        NoticePreviewActivity preview = SignedInApp.open(NoticePreviewActivity.class,
                SignedInApp.awaitStarted(NoticePreviewActivity.class, 5000)).get();
        preview.findViewById(R.id.top_right_text).performClick();
        // the list comes back over the writing and range pages, which close
        Intent list = SignedInApp.awaitStarted(NoticeActivity.class, 15000);
        assertNotNull(list);
        // Masking with FLAG_ACTIVITY_CLEAR_TOP checks that flag alone among any others set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, list.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        StringBuilder to = new StringBuilder();
        for (JsonObject notice : app.server.getStore().all("notices")) {
            if ("例会通知".equals(notice.get("title").getAsString())) {
                // Codes are appended in stored order, each followed by a space, so the expected
                // string ends in a space and fixes the order E10003, then E10002.
                notice.getAsJsonArray("receiverInfo").forEach(r -> to.append(r.getAsJsonObject().get("employeeCode").getAsString()).append(' '));
            }
        }
        assertEquals("E10003 E10002 ", to.toString());
    }

    @Test
    public void theAdministratorSendsANoticeWithBida() throws Exception {
        app.signInAndSync("13800000001");
        CommitInfo info = new CommitInfo();
        info.setTitle("盘点通知");
        info.setSendContent("明早八点盘点库存");
        info.setUsers(Collections.singletonList(new CommitInfo.UserItem(
                EmployeeManager.getInstance().getEmployee(EmployeeField.USER_CODE, "E10003"))));
        // The range page opens directly with a CommitInfo holding title, content and one receiver,
        // skipping the writing page.
        SendNoticeExtraActivity range = SignedInApp.open(SendNoticeExtraActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SendNoticeExtraActivity.class).putExtra("mNoticeCommitInfo", info)).get();
        assertEquals(View.VISIBLE, range.findViewById(R.id.bida).getVisibility());
        // the reminder kinds show only while 必达 is on, 应用内提醒 marked
        assertEquals(View.GONE, range.findViewById(R.id.application).getVisibility());
        // Turning 必达 on shows the reminder kinds.
        range.findViewById(R.id.bida).performClick();
        assertEquals(View.VISIBLE, range.findViewById(R.id.application).getVisibility());
        range.findViewById(R.id.top_right_text).performClick();
        NoticePreviewActivity preview = SignedInApp.open(NoticePreviewActivity.class,
                SignedInApp.awaitStarted(NoticePreviewActivity.class, 5000)).get();
        preview.findViewById(R.id.top_right_text).performClick();
        JsonObject sent = SignedInApp.await(() -> app.server.getStore().findFirst("notices", "title", "盘点通知"), 15000);
        // With 必达 on and the marked kind kept, the saved notice has isRemind "1" and remindType
        // "0".
        assertEquals("1", sent.get("isRemind").getAsString());
        assertEquals("0", sent.get("remindType").getAsString());
    }

    @Test
    public void aNoticeToASalesAreaReachesTheCustomersThere() throws Exception {
        app.signInAndSync("13800000001");
        CommitInfo info = new CommitInfo();
        info.setTitle("到货通知");
        info.setSendContent("新品到货请各门店备货");
        SendNoticeExtraActivity range = SignedInApp.open(SendNoticeExtraActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SendNoticeExtraActivity.class).putExtra("mNoticeCommitInfo", info)).get();
        // Choosing customers, then sales area, starts the area picker.
        range.findViewById(R.id.customer).performClick();
        range.findViewById(R.id.customer_sales_area).performClick();
        Intent pick = SignedInApp.awaitStarted(AddressChooseActivity.class, 5000);
        AddressChooseActivity areas = SignedInApp.open(AddressChooseActivity.class, pick).get();
        // 上海市 > 上海市辖区 > 浦东新区 ticked: 华联超市 (上海市浦东新区世纪大道1号) lies there
        ListView levels = areas.findViewById(R.id.lv_address);
        for (String name : new String[]{"上海市", "上海市辖区", "浦东新区"}) {
            // Each level waits until its expected name is the first row, then clicks position 0,
            // which must bring up the next level for the following wait to pass.
            SignedInApp.await(() -> levels.getCount() > 0 && name.equals(((Area) levels.getItemAtPosition(0)).getName()) ? levels : null, 10000)
                    .performItemClick(null, 0, 0);
        }
        areas.findViewById(R.id.tv_address_ok).performClick();
        // The area picker's result is forwarded the same way as the staff picker's.
        shadowOf(range).receiveResult(pick, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
        range.findViewById(R.id.top_right_text).performClick();
        NoticePreviewActivity preview = SignedInApp.open(NoticePreviewActivity.class,
                SignedInApp.awaitStarted(NoticePreviewActivity.class, 5000)).get();
        preview.findViewById(R.id.top_right_text).performClick();
        // The wait returns the stored notice once sending has saved it.
        JsonObject sent = SignedInApp.await(() -> app.server.getStore().findFirst("notices", "title", "到货通知"), 15000);

        NoticeDetailActivity detail = openDetail(sent.get("noticeId").getAsString());
        View customers = detail.findViewById(R.id.customer_range);
        // The customer range view is clicked only after it is shown.
        SignedInApp.await(() -> customers.isShown() ? customers : null, 15000).performClick();
        NoticeCustomerReceiveActivity receivers = SignedInApp.open(NoticeCustomerReceiveActivity.class,
                SignedInApp.awaitStarted(NoticeCustomerReceiveActivity.class, 5000)).get();
        ListView list = receivers.findViewById(R.id.listview);
        assertNotNull(SignedInApp.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 ? list : null, 15000));
        assertEquals(1, list.getAdapter().getCount());
        // The receiver list's item is the customer name itself, and only the one customer in the
        // chosen district is listed.
        assertEquals("华联超市", list.getAdapter().getItem(0));
    }

    @Test
    public void aThirdPageLoadsWhenTheListIsScrolledToTheEndOfTheSecond() throws Exception {
        // 45 more notices of mine: with N1 and N2, two full pages of 20 and a third of 7
        long now = System.currentTimeMillis();
        for (int i = 10; i < 55; i++) {
            // Times start two minutes before now and step back one second per i, so all 45 sort
            // after N1 and N2, with P54 the oldest.
            app.server.getStore().add("notices", notice("P" + i, "E10001", now - 120000 - i * 1000L, receiver("E10002", "20")));
        }
        // The extra notices are stored before signing in.
        app.signInAndSync("13800000001");
        NoticeActivity notices = SignedInApp.open(NoticeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class)).get();
        ListView list = (ListView) notices.findViewById(R.id.listview);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertNotNull(SignedInApp.await(() -> rows.getCount() >= 20 ? rows : null, 15000));
        // Selecting the last loaded row scrolls to the end; the next wait shows a second page of
        // 20 arrived.
        list.setSelection(rows.getCount() - 1);
        assertNotNull(SignedInApp.await(() -> rows.getCount() >= 40 ? rows : null, 15000));
        list.setSelection(rows.getCount() - 1);
        // Exactly 47 = 20 + 20 + 7 shows the third page added the remaining seven and nothing
        // twice.
        assertNotNull(SignedInApp.await(() -> rows.getCount() == 47 ? rows : null, 15000));
    }

    private NoticeDetailActivity openDetail(String noticeId) {
        // Opens the detail page with only the notice id as an extra.
        return SignedInApp.open(NoticeDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), NoticeDetailActivity.class)
                .putExtra("detailId", noticeId)).get();
    }

    @Test
    public void theSenderRevokesANoticeAndSharesIt() throws Exception {
        // the administrators may revoke notices (the seed's admin role)
        app.signInAndSync("13800000001");

        // a received notice: no revoking
        NoticeDetailActivity received = openDetail("N1");
        // The title is read through com.talnodex.R rather than the mgm R used elsewhere; the wait
        // ends once the notice's title has loaded.
        assertNotNull(SignedInApp.await(() -> "公告N1".equals(text(received.getWindow().getDecorView(), com.talnodex.R.id.title)) ? received : null, 15000));
        received.findViewById(R.id.top_right_text).performClick();
        // For a notice the user received, the menu hides the revoke entry.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.revoke_layout).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.share).performClick();
        Intent share = SignedInApp.awaitStarted(ShareActivity.class, 5000);
        // Sharing starts the share page in card mode with a card payload.
        assertEquals("start_mode_card", share.getStringExtra("start_mode"));
        assertNotNull(share.getStringExtra("im_card"));

        NoticeDetailActivity sent = openDetail("N2");
        assertNotNull(SignedInApp.await(() -> "公告N2".equals(text(sent.getWindow().getDecorView(), com.talnodex.R.id.title)) ? sent : null, 15000));
        sent.findViewById(R.id.top_right_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.revoke).performClick();
        // Revoking N2, which the user sent, finishes the detail page and sets the stored notice's
        // actionType to "3".
        assertNotNull(SignedInApp.await(() -> sent.isFinishing() ? sent : null, 15000));
        assertEquals(sent.getString(R.string.chexiaochenggong), ShadowToast.getTextOfLatestToast());
        assertEquals("3", app.server.getStore().findFirst("notices", "noticeId", "N2").get("actionType").getAsString());

        // opened again it says so
        NoticeDetailActivity again = openDetail("N2");
        View revoked = again.findViewById(R.id.revoke);
        // Reopened, the revoked notice shows the revoke view along with the matching toast.
        assertNotNull(SignedInApp.await(() -> revoked.getVisibility() == View.VISIBLE ? revoked : null, 15000));
        assertEquals(again.getString(R.string.gaigonggaoyibeichehui), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNoticesPictureAndFileAreSentShownInItsDetailAndTheFileOpens() throws Exception {
        app.signInAndSync("13800000001");
        CommitInfo info = new CommitInfo();
        info.setTitle("客户名单");
        info.setUsers(Collections.singletonList(new CommitInfo.UserItem(
                EmployeeManager.getInstance().getEmployee(EmployeeField.USER_CODE, "E10002"))));
        for (String name : new String[]{"门店.png", "客户名单.csv"}) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            // Each file's content is its own name's UTF-8 bytes, overwriting any earlier file of
            // that name in the cache dir; the length passed is the file's size.
            Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
            CommitInfo.ImageItem item = new CommitInfo.ImageItem(name, file.getPath(), file.length());
            // The .png goes to the images and the .csv to the attachments.
            if (name.endsWith(".png")) {
                info.getImgData().add(item);
            } else {
                info.getAttachmentData().add(item);
            }
        }
        NoticePreviewActivity preview = SignedInApp.open(NoticePreviewActivity.class,
                new Intent().putExtra("mNoticeCommitInfo", info)).get();
        preview.findViewById(R.id.top_right_text).performClick();
        assertNotNull(SignedInApp.await(() -> preview.isFinishing() ? preview : null, 15000));

        // The sent notice is found by title to get the id the backend gave it.
        NoticeDetailActivity detail = openDetail(app.server.getStore().findFirst("notices", "title", "客户名单").get("noticeId").getAsString());
        ListView files = detail.findViewById(R.id.attachment_listview);
        // Only the .csv is counted in the attachment list; the picture is not listed there.
        assertNotNull(SignedInApp.await(() -> files.getAdapter() != null && files.getAdapter().getCount() == 1 ? files : null, 15000));
        assertEquals(View.VISIBLE, files.getVisibility());
        // textView15 shows together with the attachment list.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.textView15).getVisibility());
        // An item click with a null view at position 0 opens the file viewer.
        files.performItemClick(null, 0, 0);
        NormalFileActivity viewer = SignedInApp.open(NormalFileActivity.class, SignedInApp.awaitStarted(NormalFileActivity.class, 5000)).get();
        assertEquals("客户名单.csv", text(viewer.getWindow().getDecorView(), R.id.tv_file_name));
        TextView operate = viewer.findViewById(R.id.operate);
        // The first click on the operate button changes its text to the dakai string, which the
        // wait polls for.
        operate.performClick();
        assertNotNull(SignedInApp.await(() -> viewer.getString(R.string.dakai).equals(operate.getText().toString()) ? operate : null, 15000));
        operate.performClick();
        // Once it reads dakai, a second click starts an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(viewer).getNextStartedActivity().getAction());
    }
}
