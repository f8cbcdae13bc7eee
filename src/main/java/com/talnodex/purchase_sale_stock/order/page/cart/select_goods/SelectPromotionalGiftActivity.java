/*
 * Reuses the select-commodity screen to pick promotional gifts. start() opens it for a result with
 * the gift title, no group promotion and the recent list off, and the overrides turn off the scan
 * and search flags and hide the filter menu. Its list is a SelectPromotionalGiftFragment that
 * shares this activity's filter object.
 */
package com.talnodex.purchase_sale_stock.order.page.cart.select_goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.page.cart.update.CartType;

public class SelectPromotionalGiftActivity extends SelectCommodityActivity {

    /**
     * The result comes back to fg's onActivityResult under requestCode.
     */
    public static void start(Fragment fg, int requestCode, CartType cartType) {
        Intent intent = new Intent(fg.getContext(), SelectPromotionalGiftActivity.class);
        intent.putExtra("title", StringResources.getString(R.string.xuanzecuxiaozengpin));
        intent.putExtra("cartType", cartType);
        intent.putExtra("groupPromotionId", -1L);
        intent.putExtra("showPromotion", true);
        intent.putExtra("showLeast", false);
        fg.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Set after super.initData so these values override whatever the base activity chose.
        showScanIcon=false;
        showSearch=false;
    }

    @Override
    public void initLayout() {
        super.initLayout();
        filterMenuView.setVisibility(View.GONE);
    }

    @Override
    protected void initFragments() {
        Fragment fg = fragmentManager.findFragmentById(R.id.fl_list_container);
        // A fragment already in the container is reused as it is; only a new one is given this
        // activity's filter before being added and committed at once.
        if (fg != null) {
            commodityFragment = (SelectPromotionalGiftFragment) fg;
        } else {
            commodityFragment = SelectPromotionalGiftFragment.newInstance(cartType, showPromotion, groupPromotionId, showLeast);
            commodityFragment.filter = filter;
            fragmentManager.beginTransaction().add(R.id.fl_list_container, commodityFragment).commit();
        }
        fragmentManager.executePendingTransactions();
    }
}
