/*
 * Shows scanned commodities as a list of cart items where the user sets quantity, unit and
 * selection, then hands the selected items to the cart. start() puts the models, cart type and
 * promotion flag into the intent. onCreate reads them back, builds one cloned CartItem per model,
 * and binds the items to a DataListFragment whose rows are GoodsCodeSacn4OrderViewHolder
 * instances. Rows write their edits into the shared cartItemMap entries through updateCount. In
 * buy carts priced by the system order method, a count change posts a delayed handler message that
 * recalculates prices on a pool thread. Confirm either adds the selected items to the
 * CartCalculator directly or posts them through CartRemoteApi, and result codes 101/102/103 tell
 * the caller how the page closed.
 */
package com.talnodex.purchase_sale_stock.scan.code_scan.single_unit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.talnodex.commodity.entity.CommodityModel;
import cn.talnodex.commodity.entity.UnitCount;
import cn.talnodex.promotion.Promotion;

import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListAdapter;
import com.talnodex.common.page.data.custom.list.DataListFragment;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.common.page.data.custom.list.ViewHolderFactory;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.cartview.CartItemViewBinder;
import com.talnodex.purchase_sale_stock.goods.GoodsUnitPicker;
import com.talnodex.purchase_sale_stock.order.cart.api.CartRemoteApi;
import com.talnodex.purchase_sale_stock.order.cart.calculate.CartCalculator;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItem;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItemUpdateParam;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartCalculation;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.PromotionModel;
import com.talnodex.purchase_sale_stock.order.format.OrderDisplayHelper;
import com.talnodex.purchase_sale_stock.order.format.OrderStockValidator;
import com.talnodex.purchase_sale_stock.order.page.cart.purchase.CartPurchaseActivity;
import com.talnodex.purchase_sale_stock.order.page.cart.update.CartType;
import com.talnodex.purchase_sale_stock.order.page.view.PromotionConditionAndReachVIew;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtils;
import com.talnodex.util.MainThreadHelper;
import com.talnodex.util.NetworkUtil;
import com.talnodex.widget.NumberPicker;
import com.talnodex.widget.dialog.LoadingDialog;
import com.talnodex.widget.recyclerView.decoration.DividerLineDecoration;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsCodeScanResult4OrderActivity extends UserTrackActivity {
    /**
     * Message codes for MessageHandler. WHAT_ON_UPDATE_COUNT recalculates prices after a count
     * change, and WHAT_ON_CONFIRMED submits the selected items. Both are sent with a 600 ms delay
     * after any pending message of the same code is removed, so a burst of changes or taps
     * collapses into one run.
     */
    private static final int WHAT_ON_UPDATE_COUNT = 0x3333;
    private static final int WHAT_ON_CONFIRMED = 0x3334;

    @BindView(R.id.fl_fragment_container)
    FrameLayout flFragmentContainer;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;

    /**
     * cartItems and cartItemMap hold the same CartItem objects, one keyed by model id, so a change
     * made through the map in updateCount is seen in the list that the rows and handler read. If
     * two models share an id, the map keeps the last copy.
     */
    private ArrayList<CartItem>  cartItems;
    private HashMap<Long, CartItem> cartItemMap;
    /**
     * Read from the intent, defaulting to true when the extra is missing; each view holder uses it
     * to decide whether the promotion view is shown.
     */
    private boolean promotionEnabled;

    private CartCalculator cartCalculator;
    private DataListAdapter dataAdapter;
    private DataListFragment listFragment;
    private FragmentManager fragmentManager;
    private Activity hostActivity;
    private LoadingDialog loadingDialog;
    private CartRemoteApi cartRepository;

    /**
     * Bound to the main looper, so handleMessage, and the showLoading call inside it, runs on the
     * UI thread. Only the background work is moved to ThreadPools.
     */
    private Handler handler = new MessageHandler(Looper.getMainLooper(), this);
    private List<CommodityModel> models;
    private CartType cartType;
    /**
     * First promotion tag text of each scanned model that had no existing item in the calculator.
     * bindPromotion falls back to it when the item has no promotion of its own.
     */
    private HashMap<Long, String> promoTextMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If readIntent reports failure, the page finishes before any view or fragment is created.
        if(!readIntent(savedInstanceState)){
            finish();
            return;
        }

        init();
        setupViews();
        bindData();
    }

    /**
     * Throws IllegalStateException unless the caller is a FragmentActivity. The model list is cast
     * to Serializable, so a list type that does not implement it fails here. The caller gets 101,
     * 102 or 103 back through requestCode, and overridePendingTransition(0, 0) turns off the open
     * animation.
     */
    public static void start(Activity activity, CartType cartType, int requestCode, List<CommodityModel> commodityModelList, boolean promotionEnabled) {
        if (!(activity instanceof FragmentActivity)) {
            throw new IllegalStateException("activity 必须是 FragmentActivity 的实现类");
        }

        Intent intent = new Intent(activity, GoodsCodeScanResult4OrderActivity.class);
        intent.putExtra("carttype",cartType);
        intent.putExtra("Models", (Serializable) commodityModelList);
        intent.putExtra("promotion",promotionEnabled);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    private boolean readIntent(Bundle bundle) {
        Intent intent = getIntent();
        // The bundle argument is not read; after recreation the values still come from the
        // launching intent. The cast is unchecked, so the list elements are trusted to be
        // CommodityModel.
        this.models= (List<CommodityModel>) intent.getSerializableExtra("Models");
        this.cartType=(CartType) intent.getSerializableExtra("carttype");
        this.promotionEnabled=intent.getBooleanExtra("promotion",true);
        return true;
    }
    /**
     * Order matters: cartCalculator must be set before CartRemoteApi is built around it and before
     * buildCartItems calls findItem and getSelectedIds on it.
     */
    private void init(){
        hostActivity = this;
        cartCalculator = CartCalculator.getInstance(cartType);
        fragmentManager = getSupportFragmentManager();
        cartRepository = new CartRemoteApi(cartCalculator);
        buildCartItems();
    }


    /**
     * Builds cartItems only once: if they already exist it returns them unchanged. Otherwise, for
     * each model, it reuses the calculator's item for that id and first order price, or builds a
     * new one. It then stores clones in cartItems and cartItemMap. The returned list holds the
     * pre-clone items, and init ignores it.
     */
    private List<CartItem> buildCartItems(){
        List<CartItem> oldCartItems;
        if (cartItems != null) {
            oldCartItems = cartItems;
        }else {
            oldCartItems = new ArrayList<>();
            cartItemMap = new HashMap<>();
            for (CommodityModel model : models) {
                // Each model must have at least one price entry. get(0) sits outside the try
                // block, so an empty price list throws out of onCreate.
                CartItem item = cartCalculator.findItem(model.getId(), model.getPriceList().get(0).getOrderPrice());
                // If the CartItem constructor throws, item stays null and the model is dropped at
                // the null check below. If setPromoIdList throws on a found item, that item is
                // still added.
                try {
                    if (item == null) {
                        item = new CartItem(model, true);
                        if(!CollectionUtils.isEmpty(model.getPromoTagList()))
                            promoTextMap.put(model.getId(), model.getPromoTagList().get(0).getText());
                    } else {
                        item.setPromoIdList(model.getPromoIdList());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (item != null) {
                    // The scanned barcode is copied onto the item so the row can show
                    // "code|barcode".
                    item.setBarcode(model.getBarcode());
                    oldCartItems.add(item);
                }
            }
            // Rows and cartItemMap work on the clone() results, not on the objects found in the
            // calculator. In order carts those results reach the calculator only through addItems
            // in confirm.
            cartItems = new ArrayList<>();
            for (CartItem item : oldCartItems) {
                CartItem copy = item.clone();
                // In order and complete-order carts, a model the calculator already has selected
                // is locked, and updateSelectIcon then shows the disabled checkbox for it.
                if ((cartType.isOrder() || cartType.isCompleteOrder()) && cartCalculator.getSelectedIds().contains(copy.getModelId())) {
                    copy.setEditable(false);
                }
                cartItems.add(copy);
                cartItemMap.put(copy.getModelId(), copy);
            }
        }
        return oldCartItems;
    }

    /**
     * Picks the confirm label. Both order kinds always say "add". Refund and purchase carts say
     * "update" when there is more than one item, or one item with a positive count, and "add"
     * otherwise. Example: a single item with num 0 gives "add", a single item with num 2 gives
     * "update", and two items give "update" whatever their counts.
     */
    private void setupViews() {
        setContentView(R.layout.activity_bar_code_scan_result_order);
        ButterKnife.bind(this);
        setupListFragment();
        int confirmTxt;
        if(cartType.isOrder() || cartType.isCompleteOrder())
            confirmTxt = R.string.cart_purchase_order_add;
        else{
            if(cartType.isRefund()){
                if(cartItems.size() > 1 || (cartItems.size() == 1 && cartItems.get(0).getNum().compareTo(BigDecimal.ZERO) > 0))
                    confirmTxt = R.string.cart_returned_update;
                else
                    confirmTxt = R.string.cart_returned_add;
            }
            else{
                if(cartItems.size() > 1 || (cartItems.size() == 1 && cartItems.get(0).getNum().compareTo(BigDecimal.ZERO) > 0))
                    confirmTxt = R.string.cart_purchase_udpate;
                else
                    confirmTxt = R.string.cart_purchase_add;
            }
        }
        tvConfirm.setText(confirmTxt);
    }

    private void setupListFragment(){
        // Reuses a DataListFragment that survived recreation in the container instead of adding a
        // second one on top of it.
        Fragment  f =  fragmentManager.findFragmentById(R.id.fl_fragment_container);
        if(f == null || !(f instanceof DataListFragment)){
            listFragment = DataListFragment.newInstance();
            fragmentManager.beginTransaction().add(R.id.fl_fragment_container, listFragment).commit();
        }else{
            listFragment = (DataListFragment)f;
        }
        // The list content comes only from the intent, so pull-to-refresh is switched off.
        listFragment.setRefreshing(false);
        listFragment.setRefreshEnabled(false);
        dataAdapter = new DataListAdapter(this)
                .setDefaultLayoutRes(R.layout.item_bar_code_scan_result)
                .setViewHolderFactory(new ViewHolderFactory() {
                    @Override
                    public ItemViewHolder createViewHolder(View view, int viewType) {
                        // Each row holder gets the activity for the unit picker dialog, the shared
                        // calculator and the promotion flag. Being an inner class, it also reaches
                        // cartItemMap, handler and promoTextMap.
                        return new GoodsCodeSacn4OrderViewHolder(hostActivity, view, cartCalculator, promotionEnabled);
                    }
                });
        // 0.5 dp divider line in colour 0xffe6e8ea between rows.
        listFragment.addItemDecoration(new DividerLineDecoration(DensityUtils.dip2px(SOSApplication.getAppContext(), 0.5f),0xffe6e8ea));
        listFragment.setAdapter(dataAdapter);

    }
    private void bindData(){
        // Each DataItem carries its CartItem as the raw object, which the holder's bind casts back
        // to render the row.
        dataAdapter.appendItems(CollectionUtils.transform(cartItems,
                new CollectionUtils.Converter<CartItem, DataItem>() {
                    @Override
                    public DataItem convert(int index, CartItem items) {
                        return new DataItem(items.getModelCode(), items.getCommodityName(), items);
                    }
                }));
    }
    /**
     * The right container routes by cart type. An order cart checks stock before closing with 103.
     * A complete-order cart closes with 103 at once. Other carts open CartPurchaseActivity and
     * stay open. Cancel returns 102 and back returns 101. Confirm sets no result code.
     */
    @OnClick({R.id.right_container, R.id.tv_confirm, R.id.tv_cancel, R.id.iv_back})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.right_container:
                if(cartType.isOrder())
                    submitOrder();
                else if(cartType.isCompleteOrder()){
                    setResult(103);
                    closeWithAnimation();
                }
                else
                    CartPurchaseActivity.start(this,cartType);
                break;
            case R.id.tv_confirm:
                confirm();
                break;
            case R.id.tv_cancel:
                setResult(102);
                closeWithAnimation();
                break;
            case R.id.iv_back:
                setResult(101);
                closeWithAnimation();
                break;
            default:
                break;
        }
    }

    private void submitOrder(){
        // Validates every item the calculator holds, not only the rows on this page.
        boolean validate = OrderStockValidator.checkCart(this, cartCalculator, cartCalculator.getModelList());
        if(validate) {
            setResult(103);
            closeWithAnimation();
        }
    }

    private void confirm(){
        View view = listFragment.getView();
        if (view != null) {
            view.clearFocus();
        }

        // With no items there is nothing to add, so the page closes without a result code.
        if (CollectionUtils.isEmpty(cartItems)){
            this.finish();
        }else{
            // Both order kinds add only the selected rows straight to the calculator. An order
            // cart must first pass the stock check, while a complete-order cart skips it. If no
            // row is selected, a toast asks the user to pick goods and the page stays open.
            if(cartType.isOrder() || cartType.isCompleteOrder()) {
                List<CartItem> cartItems2 = new ArrayList<>();
                for (CartItem item : cartItems) {
                    if (item.isSelected()) {
                        cartItems2.add(item);
                    }
                }
                if (cartItems2.size() > 0) {
                    if(!cartType.isOrder() || OrderStockValidator.checkCart(this, cartCalculator, cartItems2)){
                        cartCalculator.addItems(cartItems2);
                        finish();
                    }

                } else {
                    ToastUtils.show(SOSApplication.getAppContext(), StringResources.getString(R.string.qingxuanzeshangpin));
                }
            }
            else{
                // Other carts submit through WHAT_ON_CONFIRMED 600 ms later, so repeated taps
                // inside that window send one request.
                handler.removeMessages(WHAT_ON_CONFIRMED);
                Message message = handler.obtainMessage(WHAT_ON_CONFIRMED);
                handler.sendMessageDelayed(message, 600);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // super already finishes the activity; closeWithAnimation then adds the zero-length
        // transition. No result code is set on this path.
        super.onBackPressed();
        closeWithAnimation();
    }

    private void closeWithAnimation() {
        finish();
        overridePendingTransition(0, 0);
    }
    /**
     * Creates one LoadingDialog on first use and reuses it afterwards. hideLoading does nothing if
     * it was never created.
     */
    public void showLoading(){
        if(loadingDialog==null){
            loadingDialog=new LoadingDialog(hostActivity);
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
        }
        loadingDialog.show();
    }

    public void hideLoading(){
        if(loadingDialog!=null)
            loadingDialog.dismiss();
    }
    /**
     * Static, and holding the activity only through a WeakReference, so a delayed message does not
     * keep a closed activity alive. Messages that arrive after the activity is collected or no
     * longer alive are dropped.
     */
    static class MessageHandler extends Handler{
        WeakReference<GoodsCodeScanResult4OrderActivity> activityRef;

        public MessageHandler(Looper looper, GoodsCodeScanResult4OrderActivity activity){
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final GoodsCodeScanResult4OrderActivity activity = activityRef.get();
            if(activity != null){
                switch (msg.what) {
                    // Builds the parameters on a pool thread. It starts from every item in the
                    // calculator, then overrides or adds each selected page row by model id.
                    // Example: the calculator holds A×2 and B×1, and the page has A selected at 5
                    // and C selected at 3; the request is A×5, B×1 and C×3. Unselected rows keep
                    // the calculator's values.
                    case WHAT_ON_UPDATE_COUNT:
                        if(activity.isAlive()){
                            activity.showLoading();
                            ThreadPools.getCachedPool().submit(new Runnable() {
                                @Override
                                public void run() {
                                List<CartItem> calculateResultList = activity.cartCalculator.getModelList();
                                HashMap<Long, CartItemUpdateParam> updateMap = new HashMap<>();
                                for (CartItem tmpItem : calculateResultList) {
                                    updateMap.put(
                                            tmpItem.getModelId(),
                                            new CartItemUpdateParam(
                                                    tmpItem.getModelId(),
                                                    tmpItem.getNum(),
                                                    tmpItem.getUnitId()
                                            )
                                    );
                                }
                                for (CartItem item : activity.cartItems) {
                                    CartItemUpdateParam param = updateMap.get(item.getModelId());
                                    if (item.isSelected()) {
                                        if (param != null) {
                                            param.num = item.getNum();
                                            param.unitId = item.getUnitId();
                                        } else {
                                            updateMap.put(
                                                    item.getModelId(),
                                                    new CartItemUpdateParam(
                                                            item.getModelId(),
                                                            item.getNum(),
                                                            item.getUnitId()
                                                    )
                                            );
                                        }
                                    }
                                }

                                List<CartItemUpdateParam> list = new ArrayList<>(updateMap.values());
                                // Both callbacks look the activity up again through the weak
                                // reference and switch to the main thread before touching views or
                                // the dialog.
                                activity.cartRepository.calculateCommodities(list, true, new DataCallback<CartCalculation>() {
                                    @Override
                                    public void onError(int code, final String message) {
                                        final GoodsCodeScanResult4OrderActivity activity = activityRef.get();
                                        if (activity != null && activity.isAlive()) {
                                            MainThreadHelper.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtils.show(SOSApplication.getAppContext(), message);
                                                    activity.hideLoading();
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onSuccess(final CartCalculation value) {
                                        final GoodsCodeScanResult4OrderActivity activity = activityRef.get();
                                        if (activity != null && activity.isAlive()) {
                                            MainThreadHelper.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Copies prices, unit, count and promotion from the
                                                    // response onto the page row with the same model id,
                                                    // taking the first match. Rows absent from the
                                                    // response keep their values.
                                                    List<CartItem> items = value.modelList;

                                                    for (CartItem item : activity.cartItems) {
                                                        for( CartItem tmp : items)
                                                            if(tmp.getModelId() == item.getModelId()){
                                                                item.setMinUnitPrice(tmp.getMinUnitPrice());
                                                                item.setUnitPrice(tmp.getUnitPrice());
                                                                item.setUnitId(tmp.getUnitId());
                                                                item.setNum(tmp.getNum());
                                                                item.setPromotion(tmp.getPromotion());
                                                                break;
                                                            }
                                                    }
                                                    activity.hideLoading();
                                                }
                                            });
                                        }
                                    }
                                });

                                }
                            });
                        }
                        break;
                    // Sends only the selected rows. When the order method is free and the
                    // calculator mode is 0, OrderDisplayHelper.fillPrice also fills price data
                    // from the row into the parameter.
                    case WHAT_ON_CONFIRMED:
                        if(activity.isAlive()){
                            List<CartItemUpdateParam> cartItems2 = new ArrayList<>();
                            for(CartItem item : activity.cartItems) {
                                if (item.isSelected()){
                                    CartItemUpdateParam param = new CartItemUpdateParam(
                                            item.getModelId(),
                                            item.getNum(),
                                            item.getUnitId());
                                    if(activity.cartCalculator.getOrderMethod().isFree() && activity.cartCalculator.getMode() == 0) {
                                        OrderDisplayHelper.fillPrice(param, item);
                                    }
                                    cartItems2.add(param);
                                }
                            }
                            if(cartItems2.size() > 0) {
                                activity.showLoading();
                                ThreadPools.getCachedPool().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On success the page closes without a result code. On
                                        // error the server message is shown and the page stays
                                        // open, so the user can retry.
                                        activity.cartRepository.calculateModels(cartItems2, true, new DataCallback() {
                                            @Override
                                            public void onError(int code, final String message) {
                                                final GoodsCodeScanResult4OrderActivity activity = activityRef.get();
                                                if (activity != null && activity.isAlive()) {
                                                    MainThreadHelper.runOnMainThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ToastUtils.show(SOSApplication.getAppContext(), message);
                                                            activity.hideLoading();
                                                        }
                                                    });
                                                }
                                            }

                                            @Override
                                            public void onSuccess(Object value) {
                                                final GoodsCodeScanResult4OrderActivity activity = activityRef.get();
                                                if (activity != null && activity.isAlive()) {
                                                    MainThreadHelper.runOnMainThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            activity.hideLoading();
                                                            activity.closeWithAnimation();
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                            else
                                ToastUtils.show(SOSApplication.getAppContext(), StringResources.getString(R.string.qingxuanzeshangpin));
                        }
                        break;
                }
            }
        }

    }

    /**
     * One list row. It renders a CartItem and turns picker, unit, delete and checkbox actions into
     * updateCount calls that change the shared item.
     */
    class GoodsCodeSacn4OrderViewHolder extends ItemViewHolder{

        private TextView codeView;
        private ViewGroup rootView;
        private TextView specNameView;
        private ImageView selectView;

        @Keep
        private PromotionConditionAndReachVIew reachVIew;
        private TextView noEditView;
        private TextView deleteView;
        private TextView priceView ;
        private NumberPicker numberPicker;
        private TextView inventoryView;
        private TextView originalPriceView;
        private TextView deficiencyView;
        /**
         * 12 dp of padding, handed to the CartItemViewBinder price methods.
         */
        private int paddingPx;
        private CartItem cartItem;
        private UnitCount countInfo;
        private final CartCalculator calculator;
        /**
         * Decimal places allowed for quantities, taken from the commodity config and applied as
         * the picker's maximum scale.
         */
        private final int decimalPlaces ;
        private int position;
        private boolean showPromotion;
        private FragmentActivity fragmentActivity;
        public GoodsCodeSacn4OrderViewHolder(Context context, View root, CartCalculator calculator, boolean showPromotion) {
            super(root);
            if(context instanceof FragmentActivity)
                fragmentActivity = (FragmentActivity) context;
            decimalPlaces = ConfigCache.loadCommodityConfig().getCommodityAmountDecimal();
            paddingPx = DensityUtils.dip2px(SOSApplication.getAppContext(), 12);
            rootView = (ViewGroup)root;
            this.calculator = calculator;
            this.showPromotion = showPromotion;
            specNameView = (TextView)root.findViewById(R.id.tv_name_spec);
            priceView = (TextView)root.findViewById(R.id.spec_item_price);
            originalPriceView=(TextView)root.findViewById(R.id.spec_item_price_original);
            codeView=(TextView) root.findViewById(R.id.tv_code_sn);
            reachVIew=(PromotionConditionAndReachVIew)root.findViewById(R.id.spec_item_promotion_group);
            // The original price is drawn struck through, next to the current price.
            originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG  );
            inventoryView=(TextView) root.findViewById(R.id.spec_item_inventory);
            numberPicker=(NumberPicker)root.findViewById(R.id.spec_item_np);
            deficiencyView=(TextView)root.findViewById(R.id.tv_status_storage_deficiency);
            deleteView = (TextView)root.findViewById(R.id.tv_status_delete);
            noEditView=(TextView)root.findViewById(R.id.tv_status_no_edit);
            selectView=(ImageView) root.findViewById(R.id.iv_select);


        }

        @Override
        protected void bind(DataItem item, int position) {
            CartItem cartItem = (CartItem) item.getRaw();
            bindItem(cartItem, position);
        }

        /**
         * Buy and order owners share CartItemViewBinder, and their delete buttons set the count to
         * zero through updateCount. Other owners are handled here. An editable row clears its
         * error state and shows the picker. A locked row hides the picker, clears the inventory
         * text and returns early, so it gets no listeners, promotion, price, name or select icon.
         */
        private void bindItem(final CartItem cartItem, int position) {
            this.cartItem = cartItem;
            codeView.setText(cartItem.getModelCode() + "|" + cartItem.getBarcode());
            // countInfo is the row's current snapshot. Every listener clones it before changing
            // anything, so the snapshot is replaced only inside updateCount.
            countInfo = cartItem.getGoodsUnitCount();
            this.position = position;
            numberPicker.setMaxScale(decimalPlaces);
            if(calculator.getOwner().isBuy()) {
                CartItemViewBinder.bindQuantityPicker(calculator,cartItem,decimalPlaces, countInfo, inventoryView, true,
                        StringResources.getString(R.string.douhao), numberPicker, deficiencyView, deleteView, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UnitCount countInfo = GoodsCodeSacn4OrderViewHolder.this.countInfo.clone();
                                countInfo.setCount(BigDecimal.ZERO);
                                updateCount(countInfo);
                            }
                        });
            }
            else if(calculator.getOwner().isOrder()) {
                CartItemViewBinder.bindQuantityPickerWithStock(calculator,cartItem,decimalPlaces, countInfo, inventoryView, false,
                        "", numberPicker, deficiencyView, deleteView, noEditView, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UnitCount countInfo = GoodsCodeSacn4OrderViewHolder.this.countInfo.clone();
                                countInfo.setCount(BigDecimal.ZERO);
                                updateCount(countInfo);
                            }
                        });
            }
            else {
                if (cartItem.isEditable()) {
                    noEditView.setVisibility(View.GONE);
                    cartItem.setErroState(CartItem.STATE_NO_ERRO);
                    numberPicker.setValueWithoutCHeckLimit(countInfo.getCount());
                    numberPicker.setVisibility(View.VISIBLE);
                    deficiencyView.setVisibility(View.GONE);
                    deleteView.setVisibility(View.GONE);
                } else {
                    noEditView.setVisibility(View.VISIBLE);
                    deficiencyView.setVisibility(View.GONE);
                    numberPicker.setVisibility(View.GONE);
                    inventoryView.setText("");
                    return;
                }
            }

            // Each picker change sends a clone of the snapshot with the new count to updateCount.
            numberPicker.setOnChangeListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(BigDecimal newVal, View v) {
                    UnitCount countInfo = GoodsCodeSacn4OrderViewHolder.this.countInfo.clone();
                    countInfo.setCount(newVal);
                    updateCount(countInfo);
                }
            });

            // The unit picker opens only when the owner is allowed more than one unit. The picked
            // index is read from the same getUnitList() that was shown, which keeps index and unit
            // aligned.
            priceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(cartItem.getPermitUnitCount(calculator.getOwner()) > 1){
                        GoodsUnitPicker.show(fragmentActivity, calculator.getOwner(), cartItem.getUnitList(), cartItem.getUnitId(), new GoodsUnitPicker.OnUnitSelectedListener() {
                            @Override
                            public void onUnitSelected(int index) {
                                UnitCount newCount = countInfo.clone();
                                newCount.setUnit(cartItem.getUnitList().get(index));
                                updateCount(newCount);
                            }
                        });
                    }
                }
            });

            List<Long> ids = cartItem.getPromoIdList();
            // Promotion details show only when promotions are on and the item carries at least one
            // promotion id.
            if(showPromotion && !CollectionUtils.isEmpty(ids)) {
                reachVIew.setVisibility(View.VISIBLE);

                bindPromotion(cartItem, countInfo, ids);
            }
            else
                reachVIew.setVisibility(View.GONE);

            CartItemViewBinder.bindPriceText(calculator,cartItem, priceView, originalPriceView, paddingPx);
            specNameView.setText(cartItem.getCommodityName()+cartItem.getSpecDesc());
            // Works only when the row has no error. Tapping an unselected row whose count is zero
            // steps the picker up instead of toggling, and the change listener then reaches
            // updateCount, which selects the row once the count is positive. Any other tap just
            // flips selection and the icon.
            selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cartItem.getErroState() == CartItem.STATE_NO_ERRO) {
                        if (!cartItem.isSelected() && cartItem.getNum().compareTo(BigDecimal.ZERO) == 0)
                            numberPicker.increase();
                        else {
                            cartItem.setSelected(!cartItem.isSelected());
                            selectView.setImageResource(cartItem.isSelected() ? com.talnodex.api.R.drawable.checkbox_select : com.talnodex.api.R.drawable.checkbox_normal);
                        }
                    }
                }
            });
            updateSelectIcon(cartItem);
            // Runs last so the free-order rules get the final say on view visibility, over
            // anything set above.
            CartItemViewBinder.hideViewsIfFree(calculator, cartItem, reachVIew, null, null, noEditView, numberPicker, deficiencyView, inventoryView);
        }

        /**
         * Shows the disabled icon for a row that has an error or is locked; otherwise it shows the
         * selected or normal checkbox.
         */
        private void updateSelectIcon(CartItem cartItem){
            selectView.setImageResource(cartItem.getErroState() == CartItem.STATE_NO_ERRO && cartItem.isEditable() ? (cartItem.isSelected() ? com.talnodex.api.R.drawable.checkbox_select : com.talnodex.api.R.drawable.checkbox_normal) : R.drawable.check_disable);
        }

        /**
         * For a zero count, it prefers the calculator's PromotionModel for the model: it takes its
         * minimum prices and shows it. Without one, it shows the Promotion looked up with the
         * first id in the list, tagged with the item's own promotion tag, or with the tag text
         * saved at scan time. For a positive count, it shows the item's current promotion.
         */
        private void bindPromotion(CartItem cartItem, UnitCount countInfo, List<Long> ids){

            if (countInfo.getCount().compareTo(BigDecimal.ZERO) == 0) {
                PromotionModel model = calculator.getPromotionModelById(cartItem.getModelId());
                if (model != null) {
                    cartItem.setMinUnitPrice(model.getMinUnitPrice(), true);
                    cartItem.setMinOriginalPrice(model.getMinOriginalPrice(), true);
                    reachVIew.showPromotionModel(model);
                } else {
                    Promotion promo = calculator.getPromotionByModelId(ids.get(0));
                    promo.setTag(cartItem.getPromotion() == null ? promoTextMap.get(cartItem.getModelId()) : cartItem.getPromotion().getTag());
                    reachVIew.showPromotion(promo);
                }
            } else
                reachVIew.showPromotion(cartItem.getPromotion());
        }

        /**
         * Applies a count or unit change. The unit price is zero for a positive count in a buy
         * cart with a free order method in mode 1. Otherwise it is the minimum unit price times
         * the unit's exchange rate: for example 2.50 × 12 for a box of twelve gives 30.00. After
         * rebinding price and pickers, it may auto-select the row and schedule a server
         * recalculation.
         */
        public void updateCount(UnitCount countInfo) {
            this.countInfo = countInfo.clone();

            // The row's own CartItem and the map entry are looked up by the same model id, and the
            // map entry is the object in cartItems, so the handler sees this change.
            CartItem tmpItem = cartItemMap.get(cartItem.getModelId());
            BigDecimal oldCount = tmpItem.getNum();
            tmpItem.setNum(countInfo.getCount());
            tmpItem.setUnitId(countInfo.getUnit().getUnitId());
            tmpItem.setUnitName(countInfo.getUnit().getUnitName());
            if(countInfo.getCount().compareTo(BigDecimal.ZERO) > 0 && calculator.getOwner().isBuy() && calculator.getOrderMethod().isFree() && 1 == calculator.getMode()) {
                tmpItem.setUnitPrice(BigDecimal.ZERO);
            }
            else {
                tmpItem.setUnitPrice(tmpItem.getMinUnitPrice().multiply(countInfo.getUnit().getExchangeRate()));
            }
            boolean supportPromotion = GoodsCodeScanResult4OrderActivity.this.cartType.isBuy() && calculator.getOrderMethod().isSystem();
            // Promotion-aware price text only for buy carts priced by the system order method.
            CartItemViewBinder.bindPriceTextWithPromo(calculator, cartItem, priceView, originalPriceView, paddingPx, supportPromotion);
            if(calculator.getOwner().isBuy())
                CartItemViewBinder.bindQuantityPicker(calculator, cartItem,decimalPlaces, countInfo, inventoryView, true,
                        StringResources.getString(R.string.douhao), numberPicker, deficiencyView, deleteView, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UnitCount zeroCount = countInfo.clone();
                                zeroCount.setCount(BigDecimal.ZERO);
                                updateCount(zeroCount);
                            }
                        });
            else if(calculator.getOwner().isOrder()) {
                CartItemViewBinder.bindQuantityPickerWithStock(calculator, cartItem,decimalPlaces, countInfo, inventoryView, false,
                        "", numberPicker, deficiencyView, deleteView, noEditView, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UnitCount zeroCount = countInfo.clone();
                                zeroCount.setCount(BigDecimal.ZERO);
                                updateCount(zeroCount);
                            }
                        });
            }
            // A change from zero to zero stops here, so setting zero on an untouched row neither
            // selects it nor starts a recalculation.
            if(oldCount.compareTo(BigDecimal.ZERO) == 0  && countInfo.getCount().compareTo(BigDecimal.ZERO) == 0)
                return;
            // Only a positive count selects the row. Dropping the count to zero does not deselect
            // it.
            if(tmpItem.getErroState() == CartItem.STATE_NO_ERRO && countInfo.getCount().compareTo(BigDecimal.ZERO) > 0)
                tmpItem.setSelected(true);// 添加到窗口的商品都自动选中
            updateSelectIcon(tmpItem);

            // Only buy carts priced by the system order method ask the server to recalculate. When
            // offline, the user gets a toast and the local price stays as set above.
            if(calculator.getOwner().isBuy() && calculator.getOrderMethod().isSystem()) {

                if( !NetworkUtil.isConnected(SOSApplication.getAppContext())){
                    ToastUtils.show(GoodsCodeScanResult4OrderActivity.this, StringResources.getString(R.string.wangluoyichang_qingjianchawangluo));
                }
                else{
                    handler.removeMessages(WHAT_ON_UPDATE_COUNT);
                    Message message = handler.obtainMessage(WHAT_ON_UPDATE_COUNT);
                    handler.sendMessageDelayed(message, 600);
                }

            }

        }

    }
}
