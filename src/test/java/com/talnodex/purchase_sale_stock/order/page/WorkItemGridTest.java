/*
 * Drives a real WorkItemsFragment inside a Robolectric host activity that holds the order and
 * refund items. pickCustomer taps one item, answers the customer picker it starts, then scans the
 * activities started after that for the goods picker. The tests read the cart type and flags from
 * the intent it returns.
 */
package com.talnodex.purchase_sale_stock.order.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.page.select_single.listmode.SelectCustomerSingleModeActivity;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.page.cart.select_goods.SelectCommodityActivity;
import com.talnodex.purchase_sale_stock.order.page.cart.update.CartType;
import com.talnodex.work.entity.WorkItem;
import com.talnodex.work.entity.WorkItemWrapper;
import com.talnodex.work.mvp.view.WorkItemsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * A work grid's order and refund items: each picks a customer first, then opens the goods picker
 * for that customer's order or refund cart.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkItemGridTest {
    /**
     * Controller for the host, kept so tearDown can move it through pause, stop and destroy.
     */
    private ActivityController<FragmentActivity> host;
    private WorkItemsFragment grid;

    @Before
    public void setUp() {
        // setup() creates, starts and resumes the activity, so the fragment can be added right
        // away.
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        WorkItem order = new WorkItem("F_PSI_ORDER_CREATE", "下订单", R.drawable.new_work_psi_order_btn);
        WorkItem refund = new WorkItem("F_PSI_ORDER_REFUND_CREATE", "退货", R.drawable.new_work_psi_refund_btn);
        grid = WorkItemsFragment.newInstance(new WorkItemWrapper(Arrays.asList(order, refund)), 4, false);
        // commitNow attaches the fragment synchronously, and idling the main looper then runs any
        // work it posted, so the grid's items are laid out before a test taps them.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, grid).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // unregisters the grid from the event bus
        host.pause().stop().destroy();
    }

    /** Taps the grid's item at position and answers the customer picker it opens with code. */
    private Intent pickCustomer(int position, String code) {
        RecyclerView items = grid.getView().findViewById(R.id.rv_workroot);
        // getChildAt indexes the laid-out child views, so position is 0 for the order item and 1
        // for the refund item, in the order they were added in setUp.
        items.getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(host.get());
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(SelectCustomerSingleModeActivity.class.getName(), picker.intent.getComponent().getClassName());
        if (code == null) {
            // A null code stands for the user backing out of the customer picker with no data.
            shadow.receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        } else {
            Customer customer = new Customer();
            customer.setCode(code);
            shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("customer", customer));
        }
        // Idle again so the result handling can start its next activity before the loop looks for
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        // Draining every started activity skips any other screen and returns the first goods
        // picker; null means none was started.
        for (Intent next = shadow.getNextStartedActivity(); next != null; next = shadow.getNextStartedActivity()) {
            if (SelectCommodityActivity.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void theOrderAndRefundItemsOpenTheGoodsPickerForThePickedCustomersCart() {
        Intent order = pickCustomer(0, "501");
        CartType orderCart = (CartType) order.getSerializableExtra("cartType");
        assertEquals("501", orderCart.getCustomerCode());
        assertTrue(orderCart.isBuy());
        // The order item also asks the goods picker to reset its cart manager.
        assertTrue(order.getBooleanExtra("intentResetCartManager", false));

        Intent refund = pickCustomer(1, "502");
        CartType refundCart = (CartType) refund.getSerializableExtra("cartType");
        assertEquals("502", refundCart.getCustomerCode());
        assertFalse(refundCart.isBuy());
    }

    @Test
    public void aCancelledCustomerPickOpensNothing() {
        assertNull(pickCustomer(0, null));
    }
}
