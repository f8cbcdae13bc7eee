/*
 * Opens the template field picker for template CT1 with "address" passed as already chosen, and
 * waits for its three fields. Row 1 must start checked and row 0 not; the third row is then
 * checked and confirmed, and the parcelable list returned under KEY_RESULT is read back.
 */
package com.talnodex.customer.column.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.talnodex.activity.SignedInApp;
import com.talnodex.customer.column.entity.CustomerColumnInfo;
import com.talnodex.data.UserSession;
import com.talnodex.mgm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The template field picker: the stand-in's fields of the template, the passed codes checked, the
 * checked fields returned.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseCustomerColumnActivityTest {
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
        // The session is marked as logged in directly rather than through a sign-in.
        UserSession.getInstance().setLoggedIn(true);
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void passedFieldsAreCheckedAndCheckedFieldsAreReturned() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseCustomerColumnActivity.class);
        intent.putExtra("code", "CT1");
        intent.putExtra("type", "1");
        intent.putStringArrayListExtra("selected_codes", new ArrayList<>(Collections.singletonList("address")));
        ChooseCustomerColumnActivity page = Robolectric.buildActivity(ChooseCustomerColumnActivity.class, intent).setup().get();
        ListView list = (ListView) page.findViewById(R.id.lv_column);
        // The fields load asynchronously, so the test waits up to 10000 ms for three rows.
        assertNotNull(SignedInApp.await(() -> list.getCount() == 3 ? list : null, 10000));
        assertFalse(list.isItemChecked(0));
        assertTrue(list.isItemChecked(1));

        // Position 2 is checked in addition to the passed field.
        list.performItemClick(null, 2, 2);
        page.findViewById(R.id.tv_column_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        ArrayList<CustomerColumnInfo> result = shadowOf(page).getResultIntent()
                .getParcelableArrayListExtra(ChooseCustomerColumnActivity.KEY_RESULT);
        // Two entries come back, the passed field and the newly checked one, and the second is the
        // store-area field.
        assertEquals(2, result.size());
        assertEquals("门店面积", result.get(1).getName());
    }
}
