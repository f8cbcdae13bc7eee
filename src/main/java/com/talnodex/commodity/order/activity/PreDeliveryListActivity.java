/*
 * Opens the delivery screen for one order. start puts the order id under the "detailId" key,
 * together with the customer, employee and department codes and the order status. onCreate passes
 * those extras, plus two switches read from the cached order-flow config, to a single
 * DeliverGoodsFragment that fills the content area.
 */
package com.talnodex.commodity.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.commodity.entity.OrderSettings;
import com.talnodex.commodity.order.fragment.DeliverGoodsFragment;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;

/**
 * 去发货: an order's out-warehouse records waiting for delivery, in the order's delivery page
 * (DeliverGoodsFragment), where a delivery record is added to each.
 */
public class PreDeliveryListActivity extends UserTrackActivity {

    public static void start(Context context, String orderId, String customerCode, String employeeCode, String deptCode, int orderStatus) {
        Intent intent = new Intent(context, PreDeliveryListActivity.class);
        intent.putExtra("detailId", orderId);
        intent.putExtra("customerCode", customerCode);
        intent.putExtra("employeeCode", employeeCode);
        intent.putExtra("deptCode", deptCode);
        intent.putExtra("orderStatus", orderStatus);
        OrderDetailActivity.startScreen(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When shouldContinueCreate reports false, onCreate stops right after super, so no layout
        // or fragment is set up.
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_pre_delivery_list);
        ((TitleBarView) findViewById(R.id.title_bar)).setTitle(getString(R.string.fahuo));
        // Only on a fresh start: after a restore the fragment manager re-adds the fragment by
        // itself, and replacing it again would throw away its state.
        if (savedInstanceState == null) {
            OrderSettings settings = new OrderSettings(ConfigCache.loadOrderFlowConfig());
            // Copies the launch extras so the fragment gets the order id and codes with the two
            // config flags added on top, while the intent's own extras stay unchanged.
            Bundle args = new Bundle(getIntent().getExtras());
            args.putBoolean("isEnableTreasuryAudit", settings.isEnableTreasuryAudit());
            args.putBoolean("isEnableConsignmentConfirmation", settings.isEnableConsignmentConfirmation());
            DeliverGoodsFragment fragment = new DeliverGoodsFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
        }
    }
}
