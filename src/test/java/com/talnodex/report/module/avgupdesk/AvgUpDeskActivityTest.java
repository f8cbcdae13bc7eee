/*
 * Drives the average up-desk report under Robolectric against the app's local server, whose store
 * is given a report function before sign-in. setUp scopes that function to departments D100 and
 * D110 with sub-departments included, and every test starts screens from the main activity that
 * signIn returns. openReport fires the report's start, picks up the started intent, builds the
 * activity from it and waits until the left title list has rows. The other helpers read texts and
 * build rows and cells straight from the adapters. The tests cover figures, header sorting,
 * drill-down intents, the filter result, a failed load and disposal of the pending request on
 * destroy.
 */
package com.talnodex.report.module.avgupdesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.commonfilters.entity.ListFilterData;
import com.talnodex.commonfilters.ui.CommonFilterActivity;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.List;
import java.util.HashMap;

/**
 * The average up-desk report of the signed-in manager's department (总部): its sub-departments and
 * own employees, the products behind a count, and the customer-type filter.
 */
@RunWith(RobolectricTestRunner.class)
public class AvgUpDeskActivityTest {
    /**
     * A fresh app is built in setUp and stopped in tearDown, so each test signs in against its own
     * server store.
     */
    private SignedInApp app;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
        // the report's data scope: 总部 and 销售部
        JsonObject function = new JsonObject();
        // The function goes into the server store before signIn at the end of setUp.
        function.addProperty("roleCode", "R_ADMIN");
        function.addProperty("functionCode", "F_DATA_REPORT_REPORT");
        function.addProperty("isOpen", "1");
        function.addProperty("hasDataAuth", "1");
        function.addProperty("includeSelf", "1");
        JsonArray scopes = new JsonArray();
        // Both scopes set includeSub to 1; the menu test relies on this, expecting the enterprise,
        // D100 and D110 as its three entries.
        for (String dept : new String[]{"D100", "D110"}) {
            JsonObject scope = new JsonObject();
            scope.addProperty("deptCode", dept);
            scope.addProperty("includeSub", "1");
            scopes.add(scope);
        }
        function.add("scopes", scopes);
        // actions is stored as an empty array rather than left out.
        function.add("actions", new JsonArray());
        app.server.getStore().add("authorityFunctions", function);
        // get() waits for the sign-in result and gives the main activity that all launches below
        // start from.
        main = app.signIn("13800000001").get();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Opens the report as the home card does: the last seven days, no department given. */
    private AvgUpDeskActivity openReport() throws Exception {
        // The end lies an hour past now, so records made while the test runs still fall inside the
        // window. The start is seven days of 86,400,000 ms before it: end = now + 3,600,000 and
        // start = end - 604,800,000.
        long end = System.currentTimeMillis() + 3600_000L;
        AvgUpDeskActivity.start(main, 3, end - 7L * 86400_000L, end);
        // start only fires the intent; here it is picked up, and open then builds the activity
        // from it. A null means nothing started within 5000 ms.
        Intent intent = SignedInApp.awaitStarted(AvgUpDeskActivity.class, 5000);
        assertNotNull(intent);
        AvgUpDeskActivity report = SignedInApp.open(AvgUpDeskActivity.class, intent).get();
        ListView left = report.findViewById(R.id.lv_left_title);
        // The report loads asynchronously, so the test waits for at least one left row before any
        // assertion reads figures that are bound along with it.
        assertNotNull(SignedInApp.await(() -> left.getCount() > 0 ? left : null, 10000));
        return report;
    }

    /**
     * Reads the current text of the TextView with that id; any other view type fails with a
     * ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Rows are built through the adapter rather than read from drawn children, so rows off screen
     * count too. Each name is followed by '|', so three rows give "a|b|c|".
     */
    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            names.append(((TextView) list.getAdapter().getView(i, null, list)).getText()).append('|');
        }
        return names.toString();
    }

    /**
     * Each call inflates a fresh row from the content adapter, so the cell reflects the current
     * sort. Clicking it runs the listener the adapter attached to that new view.
     */
    private static View cell(AvgUpDeskActivity report, int row, int column) {
        ListView content = report.findViewById(R.id.lv_content);
        ViewGroup line = (ViewGroup) content.getAdapter().getView(row, null, content);
        return line.getChildAt(column);
    }

    @Test
    public void reportShowsTheDepartmentsFiguresAndOpensTheProductsBehindACount() throws Exception {
        AvgUpDeskActivity report = openReport();
        // 总部 and below: three customers reported on, two of them this month with 10 + 6 products
        assertEquals("8", text(report, R.id.tv_avg_num));
        assertEquals("3", text(report, R.id.tv_customer_num));
        // The figures agree with each other: 16 is 10 + 6; 16 / 2 customers with a report gives
        // the average 8; and 3 - 2 leaves the 1 customer without one.
        assertEquals("16", text(report, R.id.tv_sum_updesk));
        assertEquals("1", text(report, R.id.tv_num_no_updesk));
        // D110 is the only sub-department, so the highest and lowest averages both show it, value
        // and name joined by a newline.
        assertEquals("8\n销售部", text(report, R.id.tv_avg_high));
        assertEquals("8\n销售部", text(report, R.id.tv_avg_low)); // the only sub-department
        ListView left = report.findViewById(R.id.lv_left_title);
        assertEquals(3, left.getCount()); // 总部, 销售部, 张三

        // a header tap sorts the rows under the total by its column, a second tap turns the order
        LinearLayout headers = report.findViewById(R.id.ll_topTitle);
        // Column 1 holds the product count. The first tap puts the larger count first, D110's 16
        // before the employee's 0, with the total row staying on top.
        headers.getChildAt(1).performClick();
        assertEquals("总部|销售部|张三|", names(left));
        ((LinearLayout) report.findViewById(R.id.ll_topTitle)).getChildAt(1).performClick();
        assertEquals("总部|张三|销售部|", names(left));
        // After the reversal, row 1 is employee E10001, whose count is 0.
        assertEquals("0", ((TextView) cell(report, 1, 1)).getText().toString());
        ((LinearLayout) report.findViewById(R.id.ll_topTitle)).getChildAt(1).performClick();
        // A third tap restores the first order, so the click at row 1 below hits D110 again.
        assertEquals("总部|销售部|张三|", names(left));

        // the product count of 销售部 lists its reports of the period
        cell(report, 1, 1).performClick();
        Intent products = SignedInApp.awaitStarted(UpDeskProductActivity.class, 5000);
        assertNotNull(products);
        assertEquals("D110", products.getStringExtra("AVG_INTENT_DEPTCODE"));
        UpDeskProductActivity list = SignedInApp.open(UpDeskProductActivity.class, products).get();
        // The product list is a RecyclerView that binds after its load. Each poll walks the whole
        // window again and returns null while no row with a customer name exists, so the wait goes
        // on for up to 10000 ms.
        List<View> rows = SignedInApp.await(() -> {
            List<View> bound = new ArrayList<>();
            collect(list.getWindow().getDecorView(), bound);
            return bound.isEmpty() ? null : bound;
        }, 10000);
        // Rows come in adapter order, each as name, space and count, then '|'. Their counts 10 + 6
        // make the 16 the description must end with below.
        assertEquals("华联超市 10|百佳便利店 6|", texts(rows));
        // a record opens its detail page
        rows.get(0).performClick();
        Intent detail = SignedInApp.awaitStarted(PluginActivity.class, 5000);
        assertNotNull(detail);
        // The URL is also the assertion message, so a failure shows it; both the record page and
        // the first report's dataId must appear in it.
        assertTrue(detail.getStringExtra("url"), detail.getStringExtra("url").contains("report/record.html"));
        assertTrue(detail.getStringExtra("url"), detail.getStringExtra("url").contains("dataId=8801"));
        // The description is read from the product list after the detail page was started. It must
        // end with D110's name and the total 16.
        assertTrue(text(list, R.id.tv_dexcribe), text(list, R.id.tv_dexcribe).endsWith("销售部上柜总产品数:16"));
    }

    @Test
    public void rowsOpenTheirDepartmentOrEmployeeAndTheCustomerTypeFilterNarrowsTheReport() throws Exception {
        AvgUpDeskActivity report = openReport();
        ListView left = report.findViewById(R.id.lv_left_title);
        // a zero count is no link (张三 reported nothing)
        assertTrue(!cell(report, 2, 1).hasOnClickListeners());

        // Clicks are given with a null view. Position 1, D110, reopens the same report for that
        // department; position 2, the employee, opens the contact page with the employee code.
        left.performItemClick(null, 1, 1);
        Intent dept = SignedInApp.awaitStarted(AvgUpDeskActivity.class, 5000);
        assertEquals("D110", dept.getStringExtra("AVG_INTENT_DEPTCODE"));
        left.performItemClick(null, 2, 2);
        Intent employee = SignedInApp.awaitStarted(ContactInfoActivity.class, 5000);
        assertEquals("E10001", employee.getStringExtra(ContactInfoActivity.EXTRA_CODE));

        // The filter is started for a result, and the shadow records the request so the test can
        // answer it without running the filter screen.
        report.findViewById(R.id.rl_sift_sift).performClick();
        ShadowActivity.IntentForResult filter = shadowOf(report).getNextStartedActivityForResult();
        assertEquals(CommonFilterActivity.class.getName(), filter.intent.getComponent().getClassName());
        // The result maps a filter section index to its chosen items. Section 0 with the single
        // item of code T1 comes back as extra "result" with RESULT_OK, and the report then shows
        // the narrowed figures.
        HashMap<Integer, ArrayList<ListFilterData.FilterItem>> result = new HashMap<>();
        ArrayList<ListFilterData.FilterItem> chosen = new ArrayList<>();
        chosen.add(new ListFilterData.FilterItem("重点客户", "T1"));
        result.put(0, chosen);
        shadowOf(report).receiveResult(filter.intent, Activity.RESULT_OK, new Intent().putExtra("result", result));

        // only 华联超市 is a key customer
        assertNotNull(SignedInApp.await(() -> "1".equals(text(report, R.id.tv_customer_num)) ? report : null, 10000));
        // With only the customer of 10 products left, the average is 10 / 1 = 10 and no customer
        // lacks a report.
        assertEquals("10", text(report, R.id.tv_avg_num));
        assertEquals("0", text(report, R.id.tv_num_no_updesk));
        assertEquals("重点客户", text(report, R.id.tv_sift_third));

        // a department the server does not know: the load fails, the loading mark goes and the screen stays empty
        long end = System.currentTimeMillis();
        // The six-argument start adds D999 as the department and null as the last argument. The
        // window is the past 86,400,000 ms.
        AvgUpDeskActivity.start(main, 3, end - 86400_000L, end, "D999", null);
        AvgUpDeskActivity unknown = SignedInApp.open(AvgUpDeskActivity.class, SignedInApp.awaitStarted(AvgUpDeskActivity.class, 5000)).get();
        // The failure is detected by the loading view going to GONE. The empty average and zero
        // left rows then show that nothing was bound.
        assertNotNull(SignedInApp.await(() -> unknown.findViewById(R.id.loading).getVisibility() == View.GONE ? unknown : null, 10000));
        assertEquals("", text(unknown, R.id.tv_avg_num));
        assertEquals(0, ((ListView) unknown.findViewById(R.id.lv_left_title)).getCount());
    }

    @Test
    public void departmentMenuOfTheReportsScopeReloadsForTheChosenDepartmentAndCountsOpenTheirCustomers() throws Exception {
        AvgUpDeskActivity report = openReport();
        // The department menu is an AlertDialog, read back as the latest dialog the shadow
        // recorded.
        report.findViewById(R.id.rl_sift_state).performClick();
        android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView entries = menu.getListView();
        assertEquals(3, entries.getCount()); // the enterprise, 总部, 销售部
        // Entries are indented by level: D110, one level under D100, shows with four leading
        // spaces.
        assertEquals("    销售部", entries.getAdapter().getItem(2).toString());
        // Choosing position 2 reloads for D110. The wait needs both the new department label and 4
        // left rows before the figures are read.
        entries.performItemClick(null, 2, 2);

        assertNotNull(SignedInApp.await(() -> "销售部".equals(text(report, R.id.tv_sift_second))
                && ((ListView) report.findViewById(R.id.lv_left_title)).getCount() == 4 ? report : null, 10000));
        assertEquals("8", text(report, R.id.tv_avg_num));
        // The lowest average now belongs to a sub-department of D110 with no reports, shown as
        // value, newline, name.
        assertEquals("0\n华东销售组", text(report, R.id.tv_avg_low)); // no reports there

        // the customers without a report of 销售部: 东方商厦, last reported long ago
        cell(report, 0, 3).performClick();
        Intent customers = SignedInApp.awaitStarted(CustomerDetailActivity.class, 5000);
        assertNotNull(customers);
        CustomerDetailActivity list = SignedInApp.open(CustomerDetailActivity.class, customers).get();
        ListView rows = list.findViewById(R.id.lv_customers);
        assertNotNull(SignedInApp.await(() -> rows.getCount() > 0 ? rows : null, 10000));
        assertEquals(1, rows.getCount());
        assertTrue(rows.getItemAtPosition(0).toString(), rows.getItemAtPosition(0).toString().startsWith("东方商厦"));
    }

    @Test
    public void customersThatCannotBeLoadedShowTheFailureInsteadOfAnEmptyList() throws Exception {
        // Stopping the server first makes the customer load fail. Resetting the toasts keeps an
        // earlier toast from satisfying the wait. The activity gets a bare intent with no
        // department or period extras.
        app.server.stop();
        ShadowToast.reset();
        SignedInApp.open(CustomerDetailActivity.class, new Intent(main, CustomerDetailActivity.class)).get();
        assertNotNull(SignedInApp.await(() -> ShadowToast.getLatestToast(), 10000));
    }

    /**
     * collect keeps only rows that have tv_customername, so the name lookup always finds a view.
     */
    private static String texts(List<View> rows) {
        StringBuilder names = new StringBuilder();
        for (View row : rows) {
            names.append(((TextView) row.findViewById(R.id.tv_customername)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.tv_updesk_num)).getText()).append('|');
        }
        return names.toString();
    }

    /** The record rows the list binds. */
    @SuppressWarnings("unchecked")
    private static void collect(View view, List<View> rows) {
        // Stops at the first RecyclerView that has an adapter and does not search inside it. Every
        // position is created and bound directly, so items off screen are included. Holders whose
        // view lacks tv_customername, such as other view types, are dropped.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            RecyclerView list = (RecyclerView) view;
            // The adapter is cast to a ViewHolder-typed one so onBindViewHolder accepts the
            // created holder; this unchecked conversion is what the annotation silences.
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
                adapter.onBindViewHolder(holder, i);
                if (holder.itemView.findViewById(R.id.tv_customername) != null) {
                    rows.add(holder.itemView);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), rows);
            }
        }
    }

    @Test
    public void closingTheReportWhileItLoadsStopsItsRequest() throws Exception {
        // The latch holds the route's answer for up to 10 seconds, so the request is still pending
        // when the activity is destroyed. Counting down in finally releases the server thread.
        CountDownLatch answer = new CountDownLatch(1);
        app.server.route("avg/upDeskReport.do", request -> {
            answer.await(10, TimeUnit.SECONDS);
            // Even once released, the route answers with a failure, so no data binds in this test.
            return standin.backend.BackendServer.Reply.fail("-1", "没有该部门", null);
        });
        // The hook can run on threads other than the test's, so a copy-on-write list lets it add
        // while the test iterates.
        List<Disposable> requests = new CopyOnWriteArrayList<>();
        // The hook sees every Observable subscription. It keeps only LambdaObserver instances
        // subscribed with the presenter class somewhere on the current stack, and returns each
        // observer unchanged.
        RxJavaPlugins.setOnObservableSubscribe((observable, observer) -> {
            // the report's own request, as its presenter subscribes to it
            if (observer instanceof LambdaObserver && java.util.Arrays.stream(new Throwable().getStackTrace())
                    .anyMatch(frame -> frame.getClassName().equals(AvgUpdeskPresenter.class.getName()))) {
                requests.add((Disposable) observer);
            }
            return observer;
        });
        try {
            long end = System.currentTimeMillis() + 3600_000L;
            AvgUpDeskActivity.start(main, 3, end - 7L * 86400_000L, end);
            ActivityController<AvgUpDeskActivity> report =
                    SignedInApp.open(AvgUpDeskActivity.class, SignedInApp.awaitStarted(AvgUpDeskActivity.class, 5000));
            // Waits until at least one such request is captured, so the loop below checks
            // something.
            assertNotNull(SignedInApp.await(() -> requests.isEmpty() ? null : requests, 5000));
            // Runs pause, stop and destroy as closing the screen would; every captured observer
            // must then report itself disposed.
            report.pause().stop().destroy();
            for (Disposable request : requests) {
                assertTrue(request.isDisposed());
            }
        } finally {
            // reset removes the hook, so later subscriptions are not captured.
            RxJavaPlugins.reset();
            answer.countDown();
        }
    }
}
