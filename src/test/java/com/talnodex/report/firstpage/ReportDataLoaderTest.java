/*
 * Tests drive ReportDataLoader against the store of the signed-in app's server. The first test
 * adds a customer created a day ago, a visit that ended a day ago on schedule S1001 and two orders
 * made now. It loads every card in mode 1 and checks each card's figures. It then removes one
 * employee day from the store and shows that mode 0 and mode 2 still return the earlier trajectory
 * figure, while mode 1 returns the new one. The second test stores a rest window and checks that
 * the loaded cards are marked SERVERREST and that a later mode 0 load finds nothing cached.
 */
package com.talnodex.report.firstpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.talnodex.activity.SignedInApp;
import com.talnodex.report.entity.AvgUpDeskHomePage;
import com.talnodex.report.entity.emptraj.EMPTrajHomePage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The report page's loader: all subscribed cards load together from the server, a later start shows
 * what the last good load cached without asking the server, and a resting report server's data is
 * shown marked as resting and never cached.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportDataLoaderTest {
    /**
     * Recreated and signed in before each test; its server's store is where each test puts the
     * data the loader reads.
     */
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
        app.signInAndSync("13800000001");
    }

    @After
    public void tearDown() {
        // Stopping the app after each test means the next test's setUp starts from a fresh app and
        // store.
        app.stop();
    }

    private static ReportDataLoader loader() {
        // Each call builds a new loader, so the mode 0 checks below read what an earlier load
        // cached and not fields left on the loader that did the loading.
        return new ReportDataLoader(SubscriptionManager.recreate(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void cardsLoadTogetherFromTheServerAndTheCacheModeShowsTheLastGoodLoadOnly() throws Exception {
        JsonObject customer = new JsonObject();
        customer.addProperty("entCode", "ENT001");
        customer.addProperty("code", "503");
        customer.addProperty("levelCode", "T1");
        // A creation time exactly 24 hours ago, in the same text pattern, places this customer in
        // yesterday's additions, which the yesterday rate on the all-customers card counts.
        customer.addProperty("createon", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000)));
        app.server.getStore().add("customers", customer);
        JsonObject end = new JsonObject();
        end.addProperty("empCode", "E10002");
        // An end time one day back counts as a visit yesterday, giving the yesterday visit count
        // of 1 asserted below.
        end.addProperty("happenTime", System.currentTimeMillis() - 24L * 3600 * 1000);
        JsonObject visit = new JsonObject();
        visit.add("endInfo", end);
        app.server.getStore().findFirst("schedules", "scheduleId", "S1001").add("visitRecord", visit);
        // Each row holds a customer code, a pay amount and a status; the asserted 75.0 rate
        // matches 300 of the 400 paid in total.
        for (String[] made : new String[][]{{"501", "100", "11"}, {"502", "300", "16"}}) {
            JsonObject order = new JsonObject();
            order.addProperty("type", "order");
            order.addProperty("customerCode", made[0]);
            order.addProperty("payAmount", Integer.parseInt(made[1]));
            order.addProperty("status", Integer.parseInt(made[2]));
            order.addProperty("makeTime", System.currentTimeMillis());
            app.server.getStore().add("orders", order);
        }

        ReportDataLoader network = loader();
        // Mode 1 asks the server for every card in one load.
        network.loadAllReports(1);
        EMPTrajHomePage trajectory = network.getEmpTrajHomePage();
        assertEquals("2", trajectory.getOnline());
        assertEquals("1", trajectory.getNotWorkTime());
        assertEquals("1", network.getElectronicFenceHomePage().getOuterFence());
        AvgUpDeskHomePage upDesk = network.getAvgUpDeskHomePage();
        assertEquals("销售部", upDesk.getHighestDept());
        assertEquals("8", upDesk.getHighest());
        CustomerAddReport allCustomers = network.getCustomerAddReportMap().get("全部");
        assertEquals("5", allCustomers.getSummary().getTotalCustomerCount());
        assertEquals("25.0%", allCustomers.getSummary().getYesterdayRate());
        assertEquals("3", network.getSignManageHomePage().getCalanderNums());
        VisitReport.VisitSummary visits = network.getVisitReportHomePage().getSummary();
        assertEquals("1", visits.getYesterdayVisitCount());
        assertEquals("0.3", visits.getYesterdayAverageVisit());
        assertEquals("1", network.getJxcOrderStatusHomePage().getWaitOrderAudit());
        assertEquals("50", network.getJxcOrderStatusHomePage().getOrderCompletePercent());
        assertEquals("百佳便利店", network.getJxcCustomerOrderRankHomePage().getList().get(0).getCustomerName());
        // The rate is a double, so it is compared within 1e-9 and not exactly.
        assertEquals(75.0, network.getJxcCustomerOrderHomePage().getList().get(1).getRate(), 1e-9);

        // the server's data changes; the cache mode still shows the last load, the network mode the new data
        app.server.getStore().remove("employeeDays", app.server.getStore().findFirst("employeeDays", "empCode", "E10001"));
        // A second loader in mode 0 still shows 2 online, although the store now lacks E10001's
        // employee day, because it reads the earlier load's cache.
        ReportDataLoader cached = loader();
        cached.loadAllReports(0);
        assertEquals("2", cached.getEmpTrajHomePage().getOnline());
        // the up-desk and order cards are never cached
        assertNull(cached.getAvgUpDeskHomePage());
        assertNull(cached.getJxcOrderStatusHomePage());
        // Mode 2 also keeps the cached figure here.
        cached.loadAllReports(2);
        assertEquals("2", cached.getEmpTrajHomePage().getOnline());
        // Mode 1 goes back to the server and now counts one employee fewer online.
        cached.loadAllReports(1);
        assertEquals("1", cached.getEmpTrajHomePage().getOnline());
    }

    @Test
    public void aRestingReportServersDataIsShownMarkedAndNotCached() throws Exception {
        JsonObject rest = new JsonObject();
        rest.addProperty("beginTime", "22:00");
        rest.addProperty("endTime", "06:00");
        // The window runs from evening past midnight into the next morning.
        app.server.getStore().put("reportRest", rest);

        ReportDataLoader network = loader();
        network.loadAllReports(1);
        EMPTrajHomePage trajectory = network.getEmpTrajHomePage();
        assertEquals(ServerStateBase.SERVERREST, trajectory.getServerState());
        assertEquals("2", trajectory.getOnline());
        // The rest mark is asserted on more than one card, not only on the trajectory card.
        assertEquals(ServerStateBase.SERVERREST, network.getAvgUpDeskHomePage().getServerState());

        ReportDataLoader cached = loader();
        cached.loadAllReports(0);
        // A new loader in mode 0 finds no online count and no state, so the resting load stored
        // nothing for the cache to return.
        assertNull(cached.getEmpTrajHomePage().getOnline());
        assertNull(cached.getEmpTrajHomePage().getServerState());
    }
}
