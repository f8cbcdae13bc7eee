/*
 * Lists the locally stored warehouses without the excluded ids, checks the row whose id is the
 * selected one, and returns the tapped warehouse. When the local list is empty, it runs one
 * warehouse sync in the background and rebuilds the list afterward. The warehouses list and the
 * adapter rows are built together, so a row position is an index into warehouses.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.ThreadPools;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.warehouse_manage.data.sync.WarehouseSyncTask;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.entity.WarehouseInfoResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择一个仓库: 点选后以 RESULT_OK 返回, "data" 为仓库 id, "name" 为仓库名称。
 * excluded 中的仓库不列出, selected 为当前选中的仓库 id。
 */
public class SelectWarehouseActivity extends UserTrackActivity {
    /**
     * Parallel to the adapter's names: row i is warehouses.get(i), and showWarehouses clears and
     * refills both together.
     */
    private final List<WarehouseInfoResult.WareHouseInfo> warehouses = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private TextView emptyView;
    private long[] excludedIds;
    private long selectedId;
    /**
     * Allows at most one background sync per activity instance, so a list still empty after
     * syncing does not sync again.
     */
    private boolean synced;

    /**
     * Passes only the excluded ids; no row is checked because "selected" falls back to -2.
     */
    public static void start(Activity activity, int requestCode, long[] excludedIds) {
        Intent intent = new Intent(activity, SelectWarehouseActivity.class);
        intent.putExtra("excluded", excludedIds);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Passes only the selected id; nothing is excluded because excludedIds stays null.
     */
    public static void startForResult(Activity activity, int requestCode, long selectedId) {
        Intent intent = new Intent(activity, SelectWarehouseActivity.class);
        intent.putExtra("selected", selectedId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biz_list);
        excludedIds = getIntent().getLongArrayExtra("excluded");
        // Falls back to -2L when missing; showWarehouses checks only rows whose id equals this
        // value.
        selectedId = getIntent().getLongExtra("selected", -2L);
        ((TextView) findViewById(R.id.tv_biz_title)).setText(R.string.xuanzecangku);
        findViewById(R.id.tv_biz_ok).setVisibility(View.GONE);
        findViewById(R.id.tv_biz_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = findViewById(R.id.tv_biz_empty);
        listView = findViewById(R.id.lv_biz_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes warehouses directly because it holds the same rows in the
                // same order as the adapter.
                WarehouseInfoResult.WareHouseInfo warehouse = warehouses.get(position);
                Intent data = new Intent();
                data.putExtra("data", warehouse.getId());
                data.putExtra("name", warehouse.getName());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        showWarehouses();
    }

    private boolean isExcluded(long id) {
        if (excludedIds != null) {
            for (long excludedId : excludedIds) {
                if (excludedId == id) {
                    return true;
                }
            }
        }
        return false;
    }

    private void showWarehouses() {
        // Both are cleared so they stay parallel when this runs again after a sync.
        warehouses.clear();
        adapter.clear();
        for (WarehouseInfoResult.WareHouseInfo warehouse : WarehouseSyncTask.loadWarehouses()) {
            if (!isExcluded(warehouse.getId())) {
                warehouses.add(warehouse);
                adapter.add(warehouse.getName());
            }
        }
        adapter.notifyDataSetChanged();
        // Every row with a matching id is checked; in single-choice mode the last one checked
        // stays checked.
        for (int i = 0; i < warehouses.size(); i++) {
            if (warehouses.get(i).getId() == selectedId) {
                listView.setItemChecked(i, true);
            }
        }
        emptyView.setVisibility(warehouses.isEmpty() ? View.VISIBLE : View.GONE);
        // If the list is empty, the sync runs once on a pool thread, then showWarehouses rebuilds
        // the list on the UI thread if the page is still open.
        if (warehouses.isEmpty() && !synced) {
            synced = true;
            ThreadPools.getCachedPool().execute(new Runnable() {
                @Override
                public void run() {
                    new WarehouseSyncTask("psi-WarehouseSyncTask").run();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                showWarehouses();
                            }
                        }
                    });
                }
            });
        }
    }
}
