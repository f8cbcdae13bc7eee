/*
 * Runs ChooseOrderFieldActivity under Robolectric with one preselected field key in the
 * "selected_keys" extra, then checks the field list and the result the activity returns. The app
 * context and a logged-in UserSession are set before the activity is built. A row whose code is
 * among the keys starts checked. After another row is checked and the ok view is clicked, the
 * activity finishes with RESULT_OK and a "selected" list of MenuItems that follows list order, not
 * the order in which rows were checked.
 */
package com.talnodex.purchase_sale_stock.order.page.choose_order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.talnodex.data.UserSession;
import com.talnodex.mgm.R;
import com.talnodex.widget.popMenu.entity.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import app.tinker.manager.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class ChooseOrderFieldActivityTest {

    @Test
    public void preselectedKeysAreCheckedAndCheckedFieldsAreReturned() {
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        UserSession.init(RuntimeEnvironment.getApplication());
        UserSession.getInstance().setLoggedIn(true);
        ArrayList<String> keys = new ArrayList<>();
        keys.add("customerName");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseOrderFieldActivity.class);
        intent.putStringArrayListExtra("selected_keys", keys);
        // setup() drives the activity through create, start and resume, so the list is filled
        // before the test reads it.
        ChooseOrderFieldActivity activity = Robolectric.buildActivity(ChooseOrderFieldActivity.class, intent).setup().get();

        ListView list = activity.findViewById(R.id.lv_biz_list);
        // Row 0 is not among the preselected keys, while row 1 carries customerName and starts
        // checked.
        assertFalse(list.isItemChecked(0));
        assertTrue(list.isItemChecked(1));
        list.setItemChecked(0, true);
        activity.findViewById(R.id.tv_biz_ok).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<MenuItem> selected = (ArrayList<MenuItem>) shadow.getResultIntent().getSerializableExtra("selected");
        assertEquals(2, selected.size());
        // Row 0 was checked last but comes first, so the result follows list positions.
        assertEquals("orderNO", selected.get(0).getCode());
        assertEquals("订单编号", selected.get(0).getName());
        assertEquals("customerName", selected.get(1).getCode());
    }
}
