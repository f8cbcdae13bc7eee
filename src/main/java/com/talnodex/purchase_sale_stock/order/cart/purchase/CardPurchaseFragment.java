/*
 * Fragment for the cart purchase screen that gives BaseFragment its layout,
 * fragment_cart_purchase. Its view, data and listener hooks are empty, and isLazyLoad returns
 * false.
 */
package com.talnodex.purchase_sale_stock.order.cart.purchase;

import android.os.Bundle;
import android.view.View;

import com.talnodex.im.view.impl.BaseFragment;
import com.talnodex.mgm.R;

public class CardPurchaseFragment extends BaseFragment {



    @Override
    public int getLayoutResId() {
        return R.layout.fragment_cart_purchase;
    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    protected void initData(Bundle arguments) {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public boolean isLazyLoad() {
        return false;
    }
}
