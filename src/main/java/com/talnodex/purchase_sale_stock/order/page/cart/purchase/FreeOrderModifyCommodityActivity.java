/*
 * Lets the user edit one cart line's quantity, unit and price: a commodity alone, a gift alone, or
 * a commodity together with its gift. The change is saved through a remote cart calculation. start
 * packs the items and cart type into the intent. initData reads them back and builds the
 * submitter, and initLayout picks which fragment to host from which items are present. Saving
 * first asks the hosted fragment to validate its input; then, on a pooled thread, it collects the
 * update parameters and submits them, posting back to the UI thread for progress, a toast and
 * closing on success.
 */
package com.talnodex.purchase_sale_stock.order.page.cart.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.StringResources;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.cart.api.CartRemoteApi;
import com.talnodex.purchase_sale_stock.order.cart.calculate.CartCalculator;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItem;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItemUpdateParam;
import com.talnodex.purchase_sale_stock.order.page.cart.update.CartType;
import com.talnodex.purchase_sale_stock.order.page.cart.update.CartUpdateParams;

import java.util.ArrayList;
import java.util.List;

public class FreeOrderModifyCommodityActivity extends BaseActivity {

    @BindView(R.id.top_left_text)
    TextView topLeftText;
    @BindView(R.id.top_right_text)
    TextView topRightText;
    @BindView(R.id.top_activity_name)
    TextView topActivityName;
    /**
     * Built in initData with the calculator that matches cartType; the save handler reuses it for
     * every submission.
     */
    CartRemoteApi cartSubmitter;
    /**
     * Hosted when only one of cartItem and giftItem is present, while giftFragment is hosted when
     * both are; the save handler reads whichever one the same both-present test selects.
     */
    ModifyCommodityFragment commodityFragment;
    ModifyCommodityAndGiftFragment giftFragment;
    /**
     * Either item may be null, and which one is null decides the editing mode here and in the save
     * handler.
     */
    private CartItem cartItem;
    private CartItem giftItem;
    private CartType cartType;

    /**
     * Reads cartItem and giftItem, so initData must already have loaded them from the intent when
     * this runs.
     */
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_free_order_modify_commodity);
        ButterKnife.bind(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Both items present shows the combined editor under the commodity title. Otherwise a null
        // cartItem means the gift is edited alone, and the fragment gets true as its last flag. If
        // cartItem is set, the commodity is edited alone and the flag is false.
        if (cartItem != null && giftItem != null) {
            //修改商品和赠品
            if (giftFragment != null) {
                // Removing any earlier instance keeps a repeated layout pass from stacking a
                // second fragment in the same container.
                transaction.remove(giftFragment);
            }
            topActivityName.setText(StringResources.getString(R.string.xiugaishangpin));
            giftFragment = ModifyCommodityAndGiftFragment.newInstance(cartItem, giftItem, cartType);
            transaction.add(com.talnodex.api.R.id.fragment_container, giftFragment);
            transaction.show(giftFragment);
        } else {
            //修改商品或者赠品
            if (commodityFragment != null) {
                transaction.remove(commodityFragment);
            }
            if (cartItem == null) {
                //赠品
                topActivityName.setText(StringResources.getString(R.string.xiugaizengpin));
                commodityFragment = ModifyCommodityFragment.newInstance(giftItem, cartType, true);
            } else {
                //商品
                topActivityName.setText(StringResources.getString(R.string.xiugaishangpin));
                commodityFragment = ModifyCommodityFragment.newInstance(cartItem, cartType, false);
            }
            transaction.add(com.talnodex.api.R.id.fragment_container, commodityFragment);
            transaction.show(commodityFragment);
        }
        transaction.commit();
        topRightText.setText(StringResources.getString(R.string.baocun));
        topRightText.setTextColor(StringResources.getColor(R.color.light_red));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Keys must match those written in start; a missing extra comes back as null, which
        // initLayout treats as that item being absent.
        giftItem = (CartItem) getIntent().getSerializableExtra("intent_key_giftitem");
        cartItem = (CartItem) getIntent().getSerializableExtra("intent_key_cartitem");
        cartType = (CartType) getIntent().getSerializableExtra("intent_key_carttype");
        cartSubmitter = new CartRemoteApi(CartCalculator.getInstance(cartType));
    }

    /**
     * Pass null for cartItem or giftItem to edit only the other one, or pass both to edit a
     * commodity together with its gift.
     */
    public static void start(Activity context, CartItem cartItem, CartItem giftItem, CartType cartType) {
        Intent starter = new Intent(context, FreeOrderModifyCommodityActivity.class);
        starter.putExtra("intent_key_cartitem", cartItem);
        starter.putExtra("intent_key_giftitem", giftItem);
        starter.putExtra("intent_key_carttype", cartType);
        context.startActivity(starter);
    }

    /**
     * Both top texts route here: the left one closes without saving and the right one saves.
     */
    @OnClick({R.id.top_left_text, R.id.top_right_text})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_left_text: {
                finish();
            }
            break;
            case R.id.top_right_text: {
                // Nothing is submitted unless the hosted fragment's stopLoadMore returns true.
                // ModifyCommodityAndGiftFragment's version shows a toast and returns false for a
                // stock or order-limit problem.
                if ((cartItem != null && giftItem != null) ?
                        //修改商品和赠品
                        giftFragment.stopLoadMore() : commodityFragment.stopLoadMore()) {
                    // Collecting and submitting run on a cached pool thread, so every UI change
                    // from here on is posted back with runOnUiThread.
                    ThreadPools.getCachedPool().submit(new Runnable() {
                        @Override
                        public void run() {
                            // Same both-present test as initLayout, so the parameters come from
                            // the fragment that was actually added.
                            CartUpdateParams cartUpdateParams = null;
                            if (cartItem != null && giftItem != null) {
                                //修改商品和赠品
                                cartUpdateParams = giftFragment.showContent();
                            } else {
                                cartUpdateParams = commodityFragment.showContent();
                            }
                            // A null result ends the save here, before any progress indicator is
                            // shown.
                            if (cartUpdateParams != null) {
                                // Each list gets at most one entry; an absent commodity or gift
                                // parameter leaves its list empty rather than holding null.
                                List<CartItemUpdateParam> goodsCartUpdateParams = new ArrayList<CartItemUpdateParam>();
                                if (cartUpdateParams.getCartItemUpdateParam() != null) {
                                    goodsCartUpdateParams.add(cartUpdateParams.getCartItemUpdateParam());
                                }
                                List<CartItemUpdateParam> giftCartUpdateParams = new ArrayList<CartItemUpdateParam>();
                                if (cartUpdateParams.getGiftUpdateParam() != null) {
                                    giftCartUpdateParams.add(cartUpdateParams.getGiftUpdateParam());
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showProgress();
                                    }
                                });
                                // The callbacks post back to the UI thread before touching the
                                // progress indicator or finishing the activity.
                                cartSubmitter.submitCalculation(goodsCartUpdateParams, giftCartUpdateParams, null, true, new DataCallback() {
                                    @Override
                                    public void onSuccess(Object value) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissProgress();
                                                ToastUtils.show(FreeOrderModifyCommodityActivity.this, StringResources.getString(R.string.caozuochenggong));
                                                finish();
                                            }
                                        });
                                    }

                                    // On failure the screen stays open with the returned message
                                    // shown, so the user can change the input and save again.
                                    @Override
                                    public void onFailure(int errCode, final String errMsg) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissProgress();
                                                ToastUtils.show(FreeOrderModifyCommodityActivity.this, errMsg);
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    });
                }
            }
            break;
        }
    }
}
