/*
 * Binds each goods line of a stock-taking to one row of a BaseQuickAdapter list.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.inventory;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.warehouse_manage.inventory.entity.InventoryItem;

/** The goods rows of a stock-taking: name, then the stock on the books and the stock counted. */
class InventoryDetailAdapter extends BaseQuickAdapter<InventoryItem, BaseViewHolder> {

    InventoryDetailAdapter() {
        super(R.layout.item_inventory_detail);
    }

    @Override
    protected void convert(BaseViewHolder helper, InventoryItem item) {
        helper.setText(R.id.tv_name, item.getCommodityName());
        // Each amount is joined to the unit name with no space before it goes into the format
        // string, so a book count of 10 and a counted 8 in the unit box give 10box and 8box.
        helper.setText(R.id.tv_num, String.format(StringResources.getString(R.string.inventory_item_nums),
                item.getBookNum() + item.getUnitName(), item.getRealNum() + item.getUnitName()));
    }
}
