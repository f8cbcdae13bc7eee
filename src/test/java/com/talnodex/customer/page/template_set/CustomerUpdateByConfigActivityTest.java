/*
 * Tests that CustomerUpdateByConfigActivity shows one editable row for each column flagged
 * updatable, prefilled from the customer. It returns the edited customer through setResult.
 * Built-in fields such as the name are set directly, while other columns are merged into the
 * configuration JSON. Columns are made through a Parcel and CustomerUpdateColumn.CREATOR rather
 * than a constructor.
 */
package com.talnodex.customer.page.template_set;

import static org.robolectric.Shadows.shadowOf;
import com.talnodex.permission.PermissionRequester;
import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.customer.data.entity.CustomerUpdateColumn;
import com.talnodex.data.UserSession;
import com.talnodex.mgm.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CustomerUpdateByConfigActivityTest {

    /**
     * Writes code, name and the update flag as three strings in the order CREATOR reads them, then
     * rewinds so reading starts at the first string; without setDataPosition(0) the read would
     * begin past the written data.
     */
    private static CustomerUpdateColumn column(String code, String name, String isUpdate) {
        Parcel parcel = Parcel.obtain();
        parcel.writeString(code);
        parcel.writeString(name);
        parcel.writeString(isUpdate);
        parcel.setDataPosition(0);
        CustomerUpdateColumn column = CustomerUpdateColumn.CREATOR.createFromParcel(parcel);
        // The column has been read out by now, so the parcel can go back to the pool.
        parcel.recycle();
        return column;
    }
    @Before
    public void grantTheSplashPermissions() {
        // Grants every permission the app lists before any activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionRequester.getAllPermissions());
    }


    @Test
    public void onlyUpdatableColumnsAreEditedAndCustomFieldsGoIntoTheConfiguration() throws Exception {
        UserSession.init(RuntimeEnvironment.getApplication());
        UserSession.getInstance().setLoggedIn(true);
        CustomerDetail customer = new CustomerDetail();
        customer.setName("旧名");
        customer.setAddress("旧地址");
        // scale is one of the columns below while other is not, and other must survive the edit
        // unchanged.
        customer.setConfigurationJSON("{\"scale\":\"10\",\"other\":\"x\"}");
        ArrayList<CustomerUpdateColumn> columns = new ArrayList<>();
        columns.add(column("name", "名称", "1"));
        // Flag "0" leaves address uneditable, so only name and scale get rows and 旧地址 must come
        // back as it was.
        columns.add(column("address", "地址", "0"));
        columns.add(column("scale", "面积", "1"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerUpdateByConfigActivity.class);
        intent.putExtra("paramCustomer", customer);
        intent.putParcelableArrayListExtra("paramColumn", columns);

        Activity activity = Robolectric.buildActivity(CustomerUpdateByConfigActivity.class, intent).setup().get();
        LinearLayout fields = activity.findViewById(R.id.ll_update_fields);
        assertEquals(2, fields.getChildCount());
        // Rows follow column order once address is dropped: child 0 is name and child 1 is scale,
        // prefilled with 10 from the configuration.
        EditText scale = fields.getChildAt(1).findViewById(R.id.et_field_value);
        assertEquals("10", scale.getText().toString());
        ((EditText) fields.getChildAt(0).findViewById(R.id.et_field_value)).setText("新名");
        scale.setText("20");
        activity.findViewById(R.id.tv_update_ok).performClick();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The customer comes back as a Parcelable extra under the same key it was sent with.
        CustomerDetail result = shadow.getResultIntent().getParcelableExtra("paramCustomer");
        assertEquals("新名", result.getName());
        assertEquals("旧地址", result.getAddress());
        // scale becomes 20 while other stays x, so the activity merges into the existing
        // configuration rather than replacing it.
        JSONObject configuration = new JSONObject(result.getConfigurationJSON());
        assertEquals("20", configuration.getString("scale"));
        assertEquals("x", configuration.getString("other"));
    }
}
