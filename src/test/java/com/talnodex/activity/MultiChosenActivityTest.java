/*
 * Opens MultiChosenActivity with three key/label options and a "multiple" extra, then reads the
 * result code and the serializable "result" list from the activity's shadow. With "0" a list item
 * click finishes the page with only that item. With "1" checked rows are collected on confirm, in
 * list order. setUp marks the session as logged in before any activity is built.
 */
package com.talnodex.activity;

import com.talnodex.permission.PermissionRequester;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.talnodex.data.UserSession;
import com.talnodex.mgm.R;
import com.talnodex.plugin.js.entity.MultiSelectParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The option picker: a single pick returns at once, several return on confirm, and only the
 * checked options come back.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiChosenActivityTest {

    @Before
    public void setUp() {
        // Permissions are granted and the session is marked logged in before the picker is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionRequester.getAllPermissions());
        UserSession.init(RuntimeEnvironment.getApplication());
        UserSession.getInstance().setLoggedIn(true);
    }

    /**
     * The three options are in a fixed order, so list positions 0, 1 and 2 map to keys "m", "w"
     * and "x".
     */
    private static Intent intent(String multiple) {
        ArrayList<MultiSelectParam.SelectItem> source = new ArrayList<>();
        source.add(new MultiSelectParam.SelectItem("m", "男"));
        source.add(new MultiSelectParam.SelectItem("w", "女"));
        source.add(new MultiSelectParam.SelectItem("x", "保密"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiChosenActivity.class);
        // The mode is passed as a string: "0" for single pick and "1" for several picks.
        intent.putExtra("multiple", multiple);
        intent.putExtra("source", source);
        return intent;
    }

    /**
     * The cast is unchecked because the extra comes back as a plain Serializable.
     */
    @SuppressWarnings("unchecked")
    private static ArrayList<MultiSelectParam.SelectItem> result(Activity activity) {
        // The result code is asserted to be RESULT_OK before the list is read.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return (ArrayList<MultiSelectParam.SelectItem>) shadowOf(activity).getResultIntent().getSerializableExtra("result");
    }

    @Test
    public void singlePickReturnsAtOnce() {
        MultiChosenActivity activity = Robolectric.buildActivity(MultiChosenActivity.class, intent("0")).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_choice);
        // Position 1 is the "w" option; in single mode the click alone finishes the page with no
        // confirm step.
        shadowOf(list).performItemClick(1);
        assertTrue(activity.isFinishing());
        ArrayList<MultiSelectParam.SelectItem> picked = result(activity);
        assertEquals(1, picked.size());
        assertEquals("w", picked.get(0).getKey());
    }

    @Test
    public void severalPicksReturnOnConfirm() {
        MultiChosenActivity activity = Robolectric.buildActivity(MultiChosenActivity.class, intent("1")).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_choice);
        // Rows 0 and 2 are checked directly on the ListView, skipping row 1, so the result must
        // hold "m" then "x" and leave out "w".
        list.setItemChecked(0, true);
        list.setItemChecked(2, true);
        activity.findViewById(R.id.btn_choice_confirm).performClick();
        ArrayList<MultiSelectParam.SelectItem> picked = result(activity);
        assertEquals(2, picked.size());
        assertEquals("m", picked.get(0).getKey());
        assertEquals("x", picked.get(1).getKey());
    }
}
