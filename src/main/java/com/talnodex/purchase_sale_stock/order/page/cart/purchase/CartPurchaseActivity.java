/*
 * Hosts the purchase cart screen and switches one container between a system-mode fragment and a
 * free-mode fragment. initData reads the CartType extra, builds the calculator and remote API, and
 * registers for EventBus. initLayout attaches or reuses the system fragment by tag. initView then
 * either reloads the cart in the background for re-buy purchase carts or shows the fragment for
 * the calculator's current order method. onResult switches fragments when the order method
 * changes, and EventBus events can close the screen.
 */
package com.talnodex.purchase_sale_stock.order.page.cart.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.StringResources;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.base.ThreadPools;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.messages.EventBusObject;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.cart.api.CartRemoteApi;
import com.talnodex.purchase_sale_stock.order.cart.calculate.CartCalculator;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartEvent;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.OrderMethod;
import com.talnodex.purchase_sale_stock.order.page.cart.update.CartType;

import de.greenrobot.event.EventBus;

public class CartPurchaseActivity extends BaseActivity implements CartContract.CartModeListener {
    @BindView(R.id.fl_root_container)
    FrameLayout flRootContainer;
    private FragmentManager fragmentManager;
    /**
     * Replaced in initData: true only for buy carts whose user passes the FREE_PRICE_FIXING
     * authority check.
     */
    private boolean freePriceFixing = true;
    private CartPurchaseSystemModeFragment systemModeFragment;
    private CartPurchaseFreeModeFragment freeModeFragment;
    private CartCalculator cartCalculator;
    private CartRemoteApi cartManager;
    private CartType cartType;


    /**
     * Both starters put the CartType under the "cartType" key, which initData reads back; this one
     * also returns a result to the caller.
     */
    public static void startForResult(Activity context, int requestCode, CartType cartType) {
        Intent intent = new Intent(context, CartPurchaseActivity.class);
        intent.putExtra("cartType", cartType);
        context.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity context, CartType cartType) {
        Intent intent = new Intent(context, CartPurchaseActivity.class);
        intent.putExtra("cartType", cartType);
        context.startActivity(intent);
    }

    @Override
    public void initData(Bundle extras) {
        cartType= (CartType) getIntent().getSerializableExtra("cartType");
        // A cart with no customer code shows a toast and finishes before the calculator is
        // created; initView checks isFinishing so it does no work afterwards.
        if (TextUtils.isEmpty(cartType.getCustomerCode())) {
            showToast2(StringResources.get(R.string.bixutigongkehubianmaxinxi));
            finish();
            return;
        }
        // The calculator comes from getInstance keyed by the cart type, and the remote API is
        // built on that same calculator.
        cartCalculator = CartCalculator.getInstance(cartType);
        cartManager = new CartRemoteApi(cartCalculator);
        fragmentManager=getSupportFragmentManager();

        freePriceFixing = cartType.isBuy() && AuthorityManager.getInstance().isAuthorized("", "FREE_PRICE_FIXING");

        EventBus.getDefault().register(this);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_purchase_cart_new);
        ButterKnife.bind(this);
        // Looking the fragment up by tag reuses one the fragment manager restored after recreation
        // instead of adding a second copy.
        Fragment fragment=fragmentManager.findFragmentByTag("SystemMode");
        FragmentTransaction transaction=fragmentManager.beginTransaction();
        if(fragment==null){
            systemModeFragment=CartPurchaseSystemModeFragment.newInstance(cartType, freePriceFixing);
            transaction.add(R.id.fl_root_container, systemModeFragment,"SystemMode");
        }else{
            systemModeFragment=(CartPurchaseSystemModeFragment)fragment;
        }
        transaction.show(systemModeFragment);
        transaction.commit();
    }

    @Override
    public void initView() {
        if(isFinishing()){
            return;
        }
        if (cartType.isReBuy() && cartType.isBuy()) {
            //从历史订单再次下单
            reloadCartAsync();
        } else {
            showCurrentModeFragment();
        }
    }

    private void showCurrentModeFragment() {
        // The system fragment is already shown by initLayout, so it only needs to display its
        // content.
        if(cartCalculator.getOrderMethod().isSystem()){
            // show system mode
            systemModeFragment.showContent();
            return;
        }
        // show free mode
        Fragment fragment=fragmentManager.findFragmentByTag("FreeMode");
        FragmentTransaction transaction=fragmentManager.beginTransaction();
        if(fragment==null){
            freeModeFragment= CartPurchaseFreeModeFragment.newInstance(cartType);
            transaction.add(R.id.fl_root_container, freeModeFragment,"FreeMode");
        }else{
            freeModeFragment=(CartPurchaseFreeModeFragment)fragment;
        }
        transaction.hide(systemModeFragment);
        transaction.show(freeModeFragment);
        // commitAllowingStateLoss avoids the IllegalStateException a normal commit throws once
        // state is saved, which can happen when this runs from the background reload callback.
        transaction.commitAllowingStateLoss();
        freeModeFragment.refreshIfVisible();
    }

    private void reloadCartAsync(){
        showProgress();
        // reloadCart runs on a pooled background thread; fragment switching and dismissing the
        // progress dialog are posted back to the UI thread afterwards.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                cartManager.reloadCart();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showCurrentModeFragment();
                        dismissProgress();
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // While free mode is visible it is closed with its result before normal back handling
        // finishes the activity.
        if(freeModeFragment!=null && !freeModeFragment.isHidden()){
            freeModeFragment.closeWithResult();
        }

        super.onBackPressed();
    }

    public void onEventMainThread(CartEvent event) {
        // Events for other cart types are ignored, compared with CartType.equals.
        if (!cartType.equals(event.getCartType())) {
            return;
        }
        switch (event.getType()) {
            case CartEvent.TYPE_CLOSE:
                finish();
                break;

            default:
                break;
        }


    }

    public void onEventMainThread(EventBusObject eventBusObject) {
        switch (eventBusObject.getType()) {
            // This event type sets RESULT_OK for the caller and finishes the screen.
            case 1031:
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void onResult(OrderMethod orderMethod) {
        // A newly created free-mode fragment is not sent reloadIfNeeded; one that already exists
        // is.
        boolean needReload=true;
        FragmentTransaction transaction=fragmentManager.beginTransaction();
        if(orderMethod.isSystem()){
            // change to system mode
            transaction.hide(freeModeFragment);
            transaction.show(systemModeFragment);
            transaction.commit();

            systemModeFragment.reloadData();
        }else{
            // change to free mode
            Fragment fragment=fragmentManager.findFragmentByTag("FreeMode");
            if(fragment==null){
                freeModeFragment= CartPurchaseFreeModeFragment.newInstance(cartType,true);

                transaction.add(R.id.fl_root_container, freeModeFragment,"FreeMode");
                needReload=false;
            }else{
                freeModeFragment=(CartPurchaseFreeModeFragment)fragment;
            }
            transaction.hide(systemModeFragment);
            transaction.show(freeModeFragment);
            transaction.commitAllowingStateLoss();
            if(needReload){
                freeModeFragment.reloadIfNeeded();
            }
        }
    }
}
