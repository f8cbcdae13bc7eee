/*
 * Checks when CommitInfo.CustomerFilter counts as empty and what CommitInfo.transToParams puts
 * into the request. userStr turns the params' string form into a JsonObject by dropping everything
 * before the first brace, so each test can read the fields directly. The tests cover three cases:
 * no customer scope (the key is absent), a scope with one customer code, and a filter that stays
 * empty until a non-empty list is set.
 */
package com.talnodex.userdefined.notice.entity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnodex.db.entity.Employee;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The send-notice data: when a customer scope counts as empty, and what goes into the request.
 */
@RunWith(RobolectricTestRunner.class)
public class CommitInfoTest {

    /**
     * The params' string form has text before the JSON body, so parsing starts at the first '{'.
     * If there were no brace, indexOf would return -1 and substring would throw.
     */
    private static JsonObject userStr(CommitInfo info) {
        String text = info.transToParams().toString();
        return new JsonParser().parse(text.substring(text.indexOf('{'))).getAsJsonObject();
    }

    @Test
    public void customerFilterIsEmptyUntilATypeCustomerOrAreaIsChosen() {
        CommitInfo.CustomerFilter filter = new CommitInfo.CustomerFilter();
        assertTrue(filter.isEmpty());
        // A set but empty list still leaves the filter empty, the same as having nothing set.
        filter.setCustType(new ArrayList<String>());
        assertTrue(filter.isEmpty());
        // One area code is enough to make the filter non-empty.
        filter.setArea(new ArrayList<>(Collections.singletonList("310000")));
        assertFalse(filter.isEmpty());
    }

    @Test
    public void paramsCarryTheUsersAndLeaveOutAMissingCustomerScope() {
        CommitInfo info = new CommitInfo();
        info.setTitle("停电通知");
        info.setType("0");
        Employee employee = new Employee();
        employee.setCode("E10002");
        // A UserItem built from an Employee shows up in the users array under "employeeCode".
        info.getUsers().add(new CommitInfo.UserItem(employee));

        JsonObject json = userStr(info);
        assertEquals("停电通知", json.get("title").getAsString());
        assertEquals("0", json.get("type").getAsString());
        assertEquals("E10002", json.getAsJsonArray("users").get(0).getAsJsonObject().get("employeeCode").getAsString());
        // setToCustomer was never called, so the key is left out entirely rather than sent as
        // null.
        assertFalse(json.has("toCustomer"));
    }

    @Test
    public void paramsCarryTheCustomerScopeWhenSet() {
        CommitInfo info = new CommitInfo();
        CommitInfo.CustomerFilter filter = new CommitInfo.CustomerFilter();
        filter.setCustCode(new ArrayList<>(Collections.singletonList("501")));
        info.setToCustomer(filter);

        JsonObject json = userStr(info);
        // The filter's custCode list is nested as an array under the toCustomer object.
        assertEquals("501", json.getAsJsonObject("toCustomer").getAsJsonArray("custCode").get(0).getAsString());
    }
}
