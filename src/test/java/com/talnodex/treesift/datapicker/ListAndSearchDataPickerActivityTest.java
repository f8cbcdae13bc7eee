/*
 * Robolectric tests of the list-and-search picker against a small local organisation. setUp
 * records a login and inserts two departments under enterprise E1 and one employee in D1 through
 * DaoManager. Each test starts the picker from a bare host activity with DataPickerLauncher,
 * rebuilds the picker from the intent the host started, then clicks rows and the confirm button
 * and reads what the picker hands back. tearDown resets DaoManager so the next setUp starts over.
 */
package com.talnodex.treesift.datapicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.data.UserInfo;
import com.talnodex.data.UserSession;
import com.talnodex.db.DaoManager;
import com.talnodex.db.entity.Department;
import com.talnodex.db.entity.Employee;
import com.talnodex.mgm.R;
import com.talnodex.plugin.notice.OrgNode;
import com.talnodex.treesift.datapicker.helper.DataPickerHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListAndSearchDataPickerActivityTest {

    /**
     * Passed to UserInfo.saveLoginResultData as the login result; its uid matches the last-login
     * uid set in setUp, and its entCode is the parentCode both departments are filed under.
     */
    static class Login {
        String uid = "u1";
        String entCode = "E1";
    }

    @Before
    public void setUp() {
        // UserSession has to be initialised with the application before getInstance is used on the
        // next line.
        UserSession.init(RuntimeEnvironment.getApplication());
        UserSession.getInstance().setLastLoginUid("u1");
        UserInfo.saveLoginResultData(new Login());
        // D1 is inserted before D2, and the first test expects D1's name in row 0.
        department("D1", "销售部");
        department("D2", "市场部");
        Employee employee = new Employee();
        employee.setCode("P1");
        employee.setName("张三");
        employee.setDeptCode("D1");
        DaoManager.getInstance().getEmployeeDao().insert(employee);
    }

    @After
    public void tearDown() {
        // Resets the shared DaoManager that setUp filled; setUp runs again before every test.
        DaoManager.reset();
    }

    private static void department(String code, String name) {
        Department department = new Department();
        department.setCode(code);
        department.setName(name);
        department.setParentCode("E1");
        DaoManager.getInstance().getDepartmentDao().insert(department);
    }

    /**
     * Takes the intent that the host's last launch started for result and runs the picker through
     * its whole lifecycle with it, so this must follow a launch; requestCode plays no part in the
     * lookup.
     */
    private static ListAndSearchDataPickerActivity open(Activity host, int requestCode) {
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ListAndSearchDataPickerActivity.class, intent).setup().get();
    }

    /**
     * Asks the adapter for a freshly inflated view of the position instead of an on-screen child,
     * so it works before the list is laid out; the tests still click check boxes on such views and
     * expect the picks to count.
     */
    private static View row(Activity picker, int position) {
        ListView list = (ListView) picker.findViewById(R.id.picker_list);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void departmentPickReturnsTheCheckedDepartmentAsOrgNode() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Type 1 with multiSelect shows departments with check boxes, and D1 comes first.
        DataPickerLauncher.launch(host, 38, DataPickerBuilder.builder().type(1).multiSelect(true)
                .title("选择部门").end().toBundle());
        ListAndSearchDataPickerActivity picker = open(host, 38);

        View first = row(picker, 0);
        assertEquals("销售部", ((TextView) first.findViewById(R.id.item_picker_name)).getText().toString());
        first.findViewById(R.id.item_picker_check).performClick();
        picker.findViewById(R.id.picker_confirm).performClick();

        // The picks come back in the result intent under EXTRA_ORG_NODES: here exactly one node,
        // D1, for the single ticked row.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<OrgNode> nodes = (ArrayList<OrgNode>) shadowOf(picker).getResultIntent()
                .getSerializableExtra(ListAndSearchDataPickerActivity.EXTRA_ORG_NODES);
        assertEquals(1, nodes.size());
        assertEquals("D1", nodes.get(0).getCode());
    }

    @Test
    public void aDepartmentPastTheLimitStaysUnticked() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // setMaxCount(1) allows one department, so ticking a second one has to be refused.
        DataPickerLauncher.launch(host, 38, DataPickerBuilder.builder().type(1).setMaxCount(1).end().toBundle());
        ListAndSearchDataPickerActivity picker = open(host, 38);
        ListView list = (ListView) picker.findViewById(R.id.picker_list);
        // Draining the main looper lets the ListView lay out its children, because getChildAt,
        // unlike row(), only sees rows that are on screen; the idles after each click let the
        // picker redraw before the next read.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).findViewById(R.id.item_picker_check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(1).findViewById(R.id.item_picker_check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((CheckBox) list.getChildAt(1).findViewById(R.id.item_picker_check)).isChecked());
    }

    @Test
    public void employeePickerEntersADepartmentAndAnswersWithMenuItems() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Built through create/build with single select and no type; the first level shows
        // departments whose check boxes are INVISIBLE.
        DataPickerLauncher.start(host, 1, DataPickerBuilder.create().setSingleSelect(true).build());
        ListAndSearchDataPickerActivity picker = open(host, 1);

        ListView list = (ListView) picker.findViewById(R.id.picker_list);
        assertEquals(View.INVISIBLE, row(picker, 0).findViewById(R.id.item_picker_check).getVisibility());
        // Clicking the D1 row opens that department instead of ticking it, and row 0 then holds
        // its one employee, P1.
        shadowOf(list).performItemClick(0);
        View employeeRow = row(picker, 0);
        assertEquals("张三", ((TextView) employeeRow.findViewById(R.id.item_picker_name)).getText().toString());
        employeeRow.findViewById(R.id.item_picker_check).performClick();
        picker.findViewById(R.id.picker_confirm).performClick();

        // Employee picks come back with RESULT_MENU_ITEMS and are read from DataPickerHelper, not
        // from the result intent.
        assertEquals(DataPickerHelper.RESULT_MENU_ITEMS, shadowOf(picker).getResultCode());
        assertEquals("P1", DataPickerHelper.getSelectedMenuItems().get(0).getCode());
    }
}
