package com.talnodex.report.permission;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnodex.activity.SignedInApp;
import com.talnodex.report.firstpage.SubscriptionItem;
import com.talnodex.report.firstpage.SubscriptionManager;
import com.talnodex.util.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The report authority rules on the authority a signed-in user gets from the server: the PSI reports
 * need the PSI module as well, a scope short of the whole enterprise is view-only, and one scope on
 * the user alone is "own only".
 */
@RunWith(RobolectricTestRunner.class)
public class ReportAuthorityTest {
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
        // the enterprise has no PSI module
        app.server.getStore().remove("authorityModules",
                app.server.getStore().findFirst("authorityModules", "moduleCode", "M_PSI"));
        grant("F_PSI_ORDER_STATIS", "E10001", "0");
        grant("F_PSI_COMMODITY_STORE_SUM", null, null);
        grant("F_VISIT_RANKINGS", "D110", "1");
        grant("F_SUBORDINATES_PLAN", "ENT001", "1");
        app.signInAndSync("13800000001");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private void grant(String functionCode, String deptCode, String includeSub) {
        JsonObject function = new JsonObject();
        function.addProperty("roleCode", "R_ADMIN");
        function.addProperty("functionCode", functionCode);
        function.addProperty("isOpen", "1");
        function.addProperty("hasDataAuth", "1");
        function.addProperty("includeSelf", "1");
        JsonArray scopes = new JsonArray();
        if (deptCode != null) {
            JsonObject scope = new JsonObject();
            scope.addProperty("deptCode", deptCode);
            scope.addProperty("includeSub", includeSub);
            scopes.add(scope);
        }
        function.add("scopes", scopes);
        function.add("actions", new JsonArray());
        // in place of the role's own, if it has one
        for (JsonObject own : app.server.getStore().find("authorityFunctions", f -> "R_ADMIN".equals(f.get("roleCode").getAsString())
                && functionCode.equals(f.get("functionCode").getAsString()))) {
            app.server.getStore().remove("authorityFunctions", own);
        }
        app.server.getStore().add("authorityFunctions", function);
    }

    @Test
    public void psiReportsNeedTheModuleAndScopesDecideViewOnlyAndOwnOnly() {
        assertFalse(ReportAuthority.isPsiOrderStatisVisible());
        assertFalse(ReportAuthority.isPsiOrderStatisAvailable());
        assertTrue(ReportAuthority.isPsiStoreSumVisible()); // needs no module
        assertTrue(ReportAuthority.isPsiOrderOwnOnly());
        assertFalse(ReportAuthority.hasViewScope());

        assertTrue(ReportAuthority.isVisitRankingsViewOnly());
        assertFalse(ReportAuthority.isSubordinatesPlanViewOnly()); // the whole enterprise
        assertFalse(ReportAuthority.isViewOnly("F_NEW_CUSTOMER")); // not granted at all
        assertFalse(ReportAuthority.isNewCustomerRankingsVisible());
    }

    @Test
    public void aSignInInAnotherDepartmentRemakesTheDefaultReportSubscriptions() throws Exception {
        PreferenceHelper.saveSubscriptionsJson("");
        // a user with no report list of his own kept on the server
        app.server.getStore().remove("userSettings", app.server.getStore().findFirst("userSettings", "key", "10001#1"));
        app.server.getStore().findFirst("users", "telPhone", "13800000001").addProperty("deptCode", "D999");
        app.signInAndSync("13800000001");

        List<String> types = new ArrayList<>();
        for (SubscriptionItem item : SubscriptionManager.loadCustomItems()) {
            types.add(item.getType());
        }
        assertTrue(types.toString(), types.contains("20")); // the store summary that the user may see
        assertFalse(types.toString(), types.contains("15")); // the order statistics that need the PSI module
    }
}
