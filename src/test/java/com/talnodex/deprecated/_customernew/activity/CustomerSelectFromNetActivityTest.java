package com.talnodex.deprecated._customernew.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnodex.activity.SignedInApp;
import com.talnodex.entity.ItemModel;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.notice.SendNoticeExtraActivity;
import com.talnodex.userdefined.notice.entity.CommitInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Picking several customers from the server's list (CustomerSelectFromNetActivity), as a notice's "other customers"
 * row opens it. The picker keys customers by their code read as a number, so this enterprise's customers here have
 * numeric codes.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerSelectFromNetActivityTest {
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
        for (JsonObject customer : new ArrayList<>(app.server.getStore().find("customers",
                c -> "ENT001".equals(c.get("entCode").getAsString())))) {
            app.server.getStore().remove("customers", customer);
        }
        addCustomer(5101, "联华超市");
        addCustomer(5102, "联华便利");
        addCustomer(5103, "物美超市");
    }

    @After
    public void tearDown() throws Exception {
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    private void addCustomer(long id, String name) {
        JsonObject customer = new JsonObject();
        customer.addProperty("entCode", "ENT001");
        customer.addProperty("id", id);
        customer.addProperty("code", String.valueOf(id));
        customer.addProperty("name", name);
        customer.addProperty("name_py", name);
        app.server.getStore().add("customers", customer);
    }

    @Test
    public void aNoticesOtherCustomersArePickedFromTheServersListSearchedByName() throws Exception {
        app.signInAndSync("13800000001");
        CommitInfo info = new CommitInfo();
        info.setTitle("新品到货");
        info.setSendContent("本周新品已到");
        SendNoticeExtraActivity notice = SignedInApp.open(SendNoticeExtraActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SendNoticeExtraActivity.class).putExtra("mNoticeCommitInfo", info)).get();
        notice.findViewById(R.id.customer).performClick();
        notice.findViewById(R.id.other_customer).performClick();
        Intent started = SignedInApp.await(() -> shadowOf(notice).getNextStartedActivityForResult(), 5000).intent;
        assertEquals(CustomerSelectFromNetActivity.class.getName(), started.getComponent().getClassName());
        CustomerSelectFromNetActivity picker = SignedInApp.open(CustomerSelectFromNetActivity.class, started).get();

        ListView list = (ListView) picker.findViewById(R.id.lv_common_select);
        assertNotNull(SignedInApp.await(() -> list.getCount() == 3 ? list : null, 15000));
        // a name searched for lists only the customers of that name
        ((EditText) picker.findViewById(R.id.et_common_select_keyword)).setText("联华");
        picker.findViewById(R.id.btn_common_select_search).performClick();
        assertNotNull(SignedInApp.await(() -> list.getCount() == 2 ? list : null, 15000));
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        picker.findViewById(R.id.btn_common_select_confirm).performClick();
        assertEquals(55, shadowOf(picker).getResultCode());
        List<ItemModel> items = (List<ItemModel>) shadowOf(picker).getResultIntent().getSerializableExtra("items");
        assertEquals(2, items.size());

        // the notice shows the picks and sends to their codes
        shadowOf(notice).receiveResult(started, 55, shadowOf(picker).getResultIntent());
        String shown = ((TextView) notice.findViewById(R.id.other_customer_result)).getText().toString();
        assertEquals(shown, 2, shown.split(",").length);
        assertEquals(true, shown.contains("联华超市") && shown.contains("联华便利"));
        notice.findViewById(R.id.top_right_text).performClick();
        CommitInfo sent = (CommitInfo) SignedInApp.awaitStarted(com.talnodex.userdefined.notice.NoticePreviewActivity.class, 5000)
                .getSerializableExtra("mNoticeCommitInfo");
        String custCodes = new com.google.gson.Gson().toJsonTree(sent).getAsJsonObject().getAsJsonObject("toCustomer").get("custCode").toString();
        assertEquals(custCodes, true, custCodes.contains("\"5101\"") && custCodes.contains("\"5102\"") && !custCodes.contains("5103"));
    }
}
