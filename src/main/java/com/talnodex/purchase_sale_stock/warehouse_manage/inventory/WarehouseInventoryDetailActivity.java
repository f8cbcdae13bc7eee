/*
 * Loads one stock-taking record by the id in its intent and shows it. A background thread makes
 * the blocking request and hands the answer back to the UI thread, where show fills the header and
 * passes the goods lines to the fragment.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.inventory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.warehouse_manage.inventory.entity.InventoryRecord;
import com.talnodex.util.DateUtils;

/**
 * One stock-taking record: its warehouse and time, and its goods in {@link InventoryDetailTabFragment}.
 */
public class WarehouseInventoryDetailActivity extends UserTrackActivity {
    private InventoryDetailTabFragment itemsFragment;

    public static void start(Activity activity, long id) {
        activity.startActivity(new Intent(activity, WarehouseInventoryDetailActivity.class).putExtra("id", id));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warehouse_inventory_detail);
        // After the activity is recreated, the fragment manager already holds the fragment, and
        // reusing it avoids adding a second copy to the same container.
        itemsFragment = (InventoryDetailTabFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (itemsFragment == null) {
            itemsFragment = InventoryDetailTabFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, itemsFragment).commit();
        }
        // A missing id is read as 0 and sent as it is.
        final long id = getIntent().getLongExtra("id", 0);
        new Thread() {
            @Override
            public void run() {
                // requestSync blocks until the reply arrives, so it runs on its own thread and not
                // on the UI thread.
                final ResultHolder<InventoryRecord> result = SOSApplication.getInstance().getSyncHttpClient().requestSync(
                        AppConfig.getServerUrl() + "psi/inventory/inventoryDetail.do",
                        RequestParamBuilder.create().put("id", id).build(), InventoryRecord.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Views may only be touched on the UI thread, so both the check and the
                        // display run inside runOnUiThread. The transport, the server reply and
                        // the converted record must all be good, otherwise a request-failed toast
                        // shows.
                        if (result.isSuccess() && result.data.isSuccess() && result.data.getConvertedData() != null) {
                            show(result.data.getConvertedData());
                        } else {
                            ToastUtils.show(WarehouseInventoryDetailActivity.this,
                                    StringResources.getString(R.string.qingqiushibai_qingshaohouzhongshi));
                        }
                    }
                });
            }
        }.start();
    }

    private void show(InventoryRecord record) {
        ((TextView) findViewById(R.id.tv_name)).setText(record.getWarehouseName());
        ((TextView) findViewById(R.id.tv_status)).setText(DateUtils.formatDateTime(record.getInventoryOn()));
        itemsFragment.setItems(record.getItems());
    }
}
