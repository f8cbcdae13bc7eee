/*
 * A host page that puts one CommodityInventoryFragment into its container.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.commodity;

import android.os.Bundle;

import com.talnodex.im.view.BaseActivity;
import com.talnodex.mgm.R;

/**
 * The work page's stock module (F_PSI_INVENTORY): hosts {@link CommodityInventoryFragment}.
 */
public class CommodityInventoryActivity extends BaseActivity {

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_commodity_inventory);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after a restore the fragment manager brings the fragment back
        // itself. commitNow adds it at once.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_inventory_container, CommodityInventoryFragment.newInstance())
                    .commitNow();
        }
    }
}
