/*
 * Lets the user browse goods and add them to the shopping cart for one CartType. It can narrow the
 * list by category, brand, sales status or a full filter page, search, or scan a code. The static
 * start overloads put extras into an Intent; initData reads them, gets the shared CartCalculator
 * for that cart type and registers for EventBus events. initLayout relies on those fields to build
 * the menus, category tree and list fragment. Every menu change writes into the one
 * CommodityFilter, and refreshList pushes it to SelectCommodityFragment, while cart events refresh
 * the list and the badge.
 */
package com.talnodex.purchase_sale_stock.order.page.cart.select_goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.StringResources;
import com.talnodex.base.ThreadPools;
import com.talnodex.commodity.entity.CommodityBrand;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.menu.tree.DataTreeFragment;
import com.talnodex.common.page.data.menu.tree.TreeItemClickListener;
import com.talnodex.common.page.data.menu.tree.TreeItemLabelFormatter;
import com.talnodex.common.page.data.menu.tree.TreeView;
import com.talnodex.commonfilters.entity.FilterItem;
import com.talnodex.commonfilters.launcher.CommonFilterLauncher;
import com.talnodex.commonfilters.ui.FilterCallback;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.messages.EventBusObject;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsBrand;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsCategory;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsFilter;
import com.talnodex.purchase_sale_stock.goods.data.status.GoodsSalesStatus;
import com.talnodex.purchase_sale_stock.goods.page.list.GoodsFilterBuilder;
import com.talnodex.purchase_sale_stock.order.cart.calculate.CartCalculator;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartEvent;
import com.talnodex.purchase_sale_stock.order.format.OrderStockValidator;
import com.talnodex.purchase_sale_stock.order.page.cart.purchase.CartPurchaseActivity;
import com.talnodex.purchase_sale_stock.order.page.cart.select_goods.data.CommodityDataSource;
import com.talnodex.purchase_sale_stock.order.page.cart.select_goods.entity.CommodityFilter;
import com.talnodex.purchase_sale_stock.order.page.cart.select_goods.inner.widget.FilterMenuView;
import com.talnodex.purchase_sale_stock.order.page.cart.update.CartType;
import com.talnodex.purchase_sale_stock.order.page.view.PromotionConditionAndReachVIew;
import com.talnodex.purchase_sale_stock.scan.code_scan.single_unit.GoodsCodeScan4OrderActivity;
import com.talnodex.purchase_sale_stock.goods.data.manager.CommodityTypeManager;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.menu_window.menu_button.FilterButton;
import com.talnodex.widget.menu_window.menu_button.MenuButton;
import com.talnodex.widget.menu_window.menu_list.MenuClickListener;
import com.talnodex.widget.menu_window.menu_list.MenuListWindow;
import com.talnodex.widget.menu_window.menu_select.MenuSelectListener;
import com.talnodex.widget.menu_window.menu_select.MenuSelectWindow;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * 选择商品界面
 */
public class SelectCommodityActivity extends BaseActivity {


    /**
     * Equals Activity.RESULT_OK (-1), so callers that test for RESULT_OK also accept this "goods
     * were selected" result.
     */
    public static final int resultCode_hasSelectedGood = -1;
    /**
     * Request codes told apart in onActivityResult: search page, code scan page and common filter
     * page.
     */
    private static final int requestCodeSearch = 1000;
    private static final int REQUEST_CODE_SCAN = 2323;
    private static final int REQUEST_OPEN_FILTER_PAGE = 602;
    @BindView(R.id.scan_icon)
    View scanIconView;
    @BindView(com.talnodex.api.R.id.right_text)
    TextView rightText;

    @BindView(R.id.back_text)
    View backText;
    @BindView(R.id.right_image)
    ImageView rightImage;
    @BindView(com.talnodex.R.id.title)
    TextView title;
    @BindView(R.id.right_red_point)
    TextView rightRedPoint;
    @BindView(R.id.et_search)
    View searchView;
    @BindView(R.id.et_search_group)
    EditText searchView2;
    @BindView(R.id.et_search_group_container)
    RelativeLayout searchGroupContainer;
    @BindView(R.id.scan_filter_container)
    View scanAndFilterContainerView;

    @BindView(R.id.promotion_details)
    PromotionConditionAndReachVIew promotion_details;


    //左滑列表
    @BindView(R.id.sm_menu) DrawerLayout smMenu;
    @BindView(R.id.fl_category_list) View categoryContainerView;
    @BindView(R.id.ll_menu_container) LinearLayout filterMenuView;//筛选菜单(包括分类，品牌，状态)
    @BindView(R.id.mb_left) MenuButton mbLeft;//分类
    @BindView(R.id.left_container)
    View leftContainer;
    @BindView(R.id.mb_middle) MenuButton mbMiddle;//品牌
    @BindView(R.id.msw_brand_list) MenuSelectWindow mswBrand;//品牌选择菜单
    @BindView(R.id.mb_right) MenuButton mbRight;//状态
    @BindView(R.id.fb_filter) FilterButton fbFilter;
    @BindView(R.id.menu_list_window) MenuListWindow mlwListFilter;

    /**
     * Builds the filter-page items off the UI thread and turns a filter-page result map into a
     * GoodsFilter; it is set to show brands and to hide list status.
     */
    private GoodsFilterBuilder goodsListLoader;
    private CommonFilterLauncher filterHelper;
    /**
     * Filter items shown on the filter page; filled by loadFilterData on a worker thread and
     * replaced by applyFilter after each filter-page result.
     */
    private ArrayList<FilterItem> filterList;
    private FilterMenuView.Callback filterMenuCallback;

    //commodity
    private List<CommodityBrand> commodities;
    /**
     * Brand lookup by id; each value also carries its position in commodities, which is its row in
     * the brand menu.
     */
    private HashMap<String, CommodityBrand> commoditiesById;

    /**
     * Row order of the sales-status menu: row 0 is ALL, so a row index picks the status and index
     * 0 means no status filter.
     */
    private final GoodsSalesStatus[] salesStatusOptions = {GoodsSalesStatus.ALL, GoodsSalesStatus.SALES_PROMOTION,
            GoodsSalesStatus.NORMAL};

    protected FragmentManager fragmentManager;

    //fragments
    protected SelectCommodityFragment commodityFragment;

    /**
     * 商品列表类型
     *
     * @see #start(Activity, int, String, CartType,
     * long, boolean, boolean)
     */
    protected CartType cartType;

    private String pageTitle;

    /**
     * 是否显示扫描入口,默认显示
     */
    protected boolean showScanIcon = true;
    /**
     * 是否显示搜索入口,默认显示
     */
    protected boolean showSearch = true;

    /**
     * The single filter object that every menu writes into; initFragments hands the same instance
     * to a newly created list fragment.
     */
    protected CommodityFilter filter = new CommodityFilter();

    /**
     * Wraps the cart calculator as the data source of the category tree.
     */
    private CommodityDataSource cartCalculatorHelper;
    private CartCalculator cartCalculator;
    protected boolean showPromotion = true;
    protected boolean showLeast;
    /**
     * -1 means no group promotion; any value above 0 turns this into a promotion page limited to
     * that promotion.
     */
    protected long groupPromotionId = -1;
    private boolean isPromotionPage;
    /**
     * Read when the activity is constructed; when false, the brand menu button is hidden.
     */
    boolean brandEnabled = ConfigCache.loadCommodityConfig().isEnableCommodityBrand();

    /**
     * @param intentResetCartManager 是否重置购物车
     * @see #start(Activity, int, String, CartType,
     * long, boolean, boolean)
     */
    public static void start(Fragment fragment, int requestCode, CartType cartType
    , boolean intentResetCartManager) {
        // Defaults to no promotion (-1) with promotion status shown.
        start(fragment, requestCode, cartType, -1, true, intentResetCartManager);
    }

    /**
     * @param title  标题
     * @param cartType 商品选择类型
     *
     * @see #start(Activity, int, String, CartType,
     * long, boolean, boolean)
     */
    public static void start(Activity activity, int requestCode, String title, CartType cartType) {
        // Keeps the cart as it is (no reset) and shows promotion status.
        start(activity, requestCode, title, cartType, -1, true, false);
    }

    /**
     * @param intentResetCartManager 是否重置购物车
     * @see #start(Activity, int, String, CartType, long, boolean, boolean)
     */
    public static void start(Activity activity, int requestCode, CartType cartType, boolean intentResetCartManager) {
        start(activity, requestCode, cartType, -1, true, intentResetCartManager);
    }

    /**
     * 可以指定促销活动参数
     *
     * @param type         商品选择类型
     * @param promotionId  促销活动id， 如果没有则为-1
     * @see #start(Activity, int, String, CartType, long, boolean
     * , boolean)
     */
    public static void start(Activity activity, int requestCode, CartType type, long promotionId) {

        // Unlike the overloads without a promotion id, these hide promotion status and keep the
        // cart.
        start(activity, requestCode, type, promotionId, false, false);
    }

    /**
     * 可以指定促销活动参数
     *
     * @param type         商品选择类型
     * @param promotionId  促销活动id， 如果没有则为-1
     * @see #start(Activity, int, String, CartType, long, boolean
     * , boolean)
     */
    public static void start(Fragment fragment, int requestCode, CartType type, long promotionId) {

        start(fragment,requestCode, type, promotionId, false, false);
    }

    /**
     * 可以指定促销活动参数
     *
     * @param cartType         商品选择类型
     * @param promotionId  促销活动id， 如果没有则为-1
     * @param showPromotion         是否显示促销活动状态
     * @param intentResetCartManager     是否重置购物车
     * @see #start(Activity, int, String, CartType, long, boolean
     * , boolean)
     */
    public static void start(Activity activity, int requestCode, CartType cartType, long promotionId,
                             boolean showPromotion, boolean intentResetCartManager
                             ) {

        start(activity, requestCode, null, cartType, promotionId, showPromotion, intentResetCartManager);

    }

    /**
     * 可以指定促销活动参数
     *
     * @param title        标题
     * @param cartType         商品选择类型
     * @param promotionId  促销活动id， 如果没有则为-1
     * @param showPromotion         是否显示促销活动状态
     * @param intentResetCartManager     是否重置购物车
     */
    public static void start(Activity activity, int requestCode, String title, CartType cartType,
                             long promotionId, boolean showPromotion
                            , boolean intentResetCartManager) {

        // The extra keys must match those read in initData; a missing cartType extra makes the
        // page show a toast and close.
        Intent intent = new Intent(activity, SelectCommodityActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("cartType", cartType);
        intent.putExtra("groupPromotionId", promotionId);
        intent.putExtra("showPromotion", showPromotion);
        intent.putExtra("intentResetCartManager", intentResetCartManager);

        activity.startActivityForResult(intent, requestCode);

    }

    /**
     * 可以指定促销活动参数（Fragment 情况下的处理）
     *
     * @param cartType         商品选择类型
     * @param promotionId  促销活动id， 如果没有则为-1
     * @param showPromotion         是否显示促销活动状态
     * @param intentResetCartManager     是否重置购物车
     * @see #start(Activity, int, String, CartType, long, boolean
     * , boolean)
     */
    public static void start(Fragment fragment,int requestCode, CartType cartType, long promotionId,boolean showPromotion
    ,boolean intentResetCartManager) {

        // Puts no title extra, so initData reads a null title and initLayout falls back to a
        // default title.
        Intent intent = new Intent(fragment.getContext(), SelectCommodityActivity.class);
        intent.putExtra("cartType", cartType);
        intent.putExtra("groupPromotionId", promotionId);
        intent.putExtra("showPromotion", showPromotion);
        intent.putExtra("intentResetCartManager", intentResetCartManager);

        fragment.startActivityForResult(intent,requestCode);
    }

    private void initCategoryTree() {
        // Reuses a tree fragment that is already in the container (for example one restored by the
        // fragment manager), so a second one is not added.
        Fragment fragment = fragmentManager.findFragmentById(R.id.fl_category_list);
        DataTreeFragment treeFragment;
        if(fragment != null && fragment instanceof DataTreeFragment) {
            treeFragment = (DataTreeFragment) fragment;
        } else {
            treeFragment = DataTreeFragment.newInstance();
            fragmentManager.beginTransaction().add(R.id.fl_category_list, treeFragment).commit();
        }
        // The "-1" code marks the synthetic "all categories" root; the click handler checks for
        // it.
        GoodsCategory rootCategory = new GoodsCategory("-1", StringResources.getString(R.string.quanbufenlei));
        DataItem rootItem = new DataItem(rootCategory.getCode(), rootCategory.getName(),
                true, rootCategory);
        TreeView treeView = new TreeView(rootItem, cartCalculatorHelper, new TreeItemClickListener() {
            @Override
            public void onItemClick(DataItem dataItem) {

                openCategoryMenu();
                List<GoodsCategory> categories = new ArrayList<>();
                // Picking the root leaves the list empty, which clears the category filter and
                // turns the category button off; any other node filters on that one category
                // alone.
                GoodsCategory goodsCategory = (GoodsCategory) dataItem.getRaw();
                if (goodsCategory.getCode().equals("-1")) {
                    //全部分类
                } else {
                    categories.add(goodsCategory);
                }

                filter.setCategories(categories);
                setLeftMenuActive(!CollectionUtils.isEmpty(filter.getCategories()));
                refreshList();
            }
        }, new TreeItemLabelFormatter() {
                @Override
                public CharSequence format(DataItem dataItem) {
                    // Formats each node's label with its name, giving a "view all goods of X"
                    // label.
                    return String.format(StringResources.getString(R.string.chakansuoyou__deshangping), dataItem.getName());
                }
            });
            treeFragment.setTreeView(treeView);
            // When the category types are marked dirty, they are refreshed on a worker thread and
            // the tree is bound back on the UI thread after that; otherwise it is bound at once.
            if (CommodityTypeManager.getInstance().isDirty()) {
                // the categories changed since their last sync (one was added): the tree takes them synced again
                ThreadPools.getCachedPool().execute(() -> {
                    ConfigCache.refreshCommodityTypes();
                    runOnUiThread(() -> treeView.bindFragment(treeFragment));
                });
            } else {
                treeView.bindFragment(treeFragment);
            }
    }

    /**
     * Updates the filter-button state, syncs the filter-page items with the current filter, and
     * then hands the filter to the list fragment, which reloads it.
     */
    private void refreshList() {
        setFilterButtonActive(filter.hasChangeableFilter());
        goodsListLoader.restoreSelection(filterList, filter);
        commodityFragment.setFilter(filter);
    }

    @OnClick(R.id.scan_icon)
    void doScan(View view) {
        clearSearchFocus();
        // The scan page gets the same cart type and promotion flag; a RESULT_OK from it is handled
        // under REQUEST_CODE_SCAN.
        GoodsCodeScan4OrderActivity.start(SelectCommodityActivity.this, cartType,
                REQUEST_CODE_SCAN, showPromotion);
    }

    @OnClick(R.id.et_search)
    void doSearch(View view) {
        clearSearchFocus();

        CommodityModelSearchActivity.start(SelectCommodityActivity.this,
                requestCodeSearch, showPromotion, cartType);

    }

    private void clearSearchFocus() {
        // Clears focus on the list fragment's view before another page opens.
        commodityFragment.getView().clearFocus();
    }

    private void dismissListFilter() {
        if (mlwListFilter != null) {
            mlwListFilter.dismiss();
        }
        // Drops the stored filter-menu callback as well as hiding the status menu.
        filterMenuCallback = null;
    }

    private void dismissBrandMenu() {
        mswBrand.dismiss();
    }

    /**
     * Calls openDrawer on the category container, when the drawer layout is bound.
     */
    public void closeCategoryMenu() {
        if (smMenu != null) {
            smMenu.openDrawer(categoryContainerView);
        }
    }

    /**
     * Calls closeDrawer on the category container; the tree click handler uses this to hide the
     * tree after a pick.
     */
    public void openCategoryMenu() {
        if (smMenu != null) {
            smMenu.closeDrawer(categoryContainerView);
        }
    }

    public void setLeftMenuActive(boolean active) {
        mbLeft.setActive(active);
    }

    public void showFilterDialog(ArrayList<FilterItem> filterList) {
        // The callback passes the result map and the launcher's current items to applyFilter,
        // which is the path from the filter page into the list filter.
        filterHelper.prepareFromActivity(this, new FilterCallback() {
            @Override
            public void onFilter(Map filterResult) {
                applyFilter(filterResult, filterHelper.getEntity().getData());
            }
        }, filterList, "goods_list");
    }

    public void openFilterPage() {
        filterHelper.startWithRequestCode(REQUEST_OPEN_FILTER_PAGE);
    }

    public void setFilterEnabled(boolean enabled) {
        fbFilter.setEnabled(enabled);
    }

    @OnClick({R.id.right_container, R.id.left_container})
    public void onClick(View view) {
        switch (view.getId()) {

            // Right header action: order carts validate stock before they return, complete-order
            // carts return at once, and other cart types open the purchase cart page.
            case R.id.right_container:
                clearSearchFocus();

                if (cartType.isOrder()) {
                    confirmOrderAndFinish();
                } else if (cartType.isCompleteOrder()) {
                    setResult(resultCode_hasSelectedGood);
                    finish();
                } else {

                    CartPurchaseActivity.start(SelectCommodityActivity.this, cartType);

                }
                break;
            // Back action: order types return with the selected result just as the right action
            // does, and other carts end with RESULT_CANCELED.
            case R.id.left_container:
                if (cartType.isOrder()) {
                    confirmOrderAndFinish();
                } else if (cartType.isCompleteOrder()) {
                    setResult(resultCode_hasSelectedGood);
                    finish();
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                break;
            default:
                break;
        }

    }

    private void confirmOrderAndFinish() {

        // When the stock check fails, the page stays open and no result is set.
        if (OrderStockValidator.checkCart(this,cartCalculator,cartCalculator.getModelList())) {
            setResult(resultCode_hasSelectedGood);
            finish();
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Gives each brand its list position as an index, so brand-menu rows and stored brands can
        // be matched both ways.
        commodities = ConfigCache.loadBrands();
        commoditiesById = new HashMap<>();
        for (int i1 = 0; i1 < commodities.size(); i1++) {
            CommodityBrand value = commodities.get(i1);
            value.setIndex(i1);
            commoditiesById.put(value.getId(),value);
        }

        filterHelper = new CommonFilterLauncher();
        goodsListLoader = new GoodsFilterBuilder();
        goodsListLoader.disableListStatusFilter();
        goodsListLoader.enableBrandFilter();

        // Starts with salesStatusOptions[0], which is ALL, so there is no status filter at first.
        filter.setSalesStatus(salesStatusOptions[0]);

        pageTitle = getIntent().getStringExtra("title");
        if (getIntent().hasExtra("cartType")) {
            cartType = (CartType) getIntent().getSerializableExtra("cartType");
            // None of the start overloads here put showLeast, so through them it falls back to
            // true.
            showLeast = getIntent().getBooleanExtra("showLeast",true);
            groupPromotionId = getIntent().getLongExtra("groupPromotionId", -1);
            showPromotion = getIntent().getBooleanExtra("showPromotion", true);
            boolean intentResetCartManager = getIntent().getBooleanExtra("intentResetCartManager", false);

            // Promotion status is only shown for buy carts, whatever the caller passed.
            if (!cartType.isBuy()) {
                showPromotion = false;
            }

            // A promotion page limits the list to that one promotion, e.g. id 17 sets promoId to
            // [17]; ids of 0 or below are ignored.
            if (groupPromotionId >0) {

                isPromotionPage = true;
                filter.setPromoId(Arrays.asList(groupPromotionId));
            }

            cartCalculator = CartCalculator.getInstance(cartType);

            //reset cart manager
            if (intentResetCartManager) {
                // The cart is cleared before the data source wraps the calculator, so the tree and
                // the list start from an empty cart.
                cartCalculator.clearCart();
            }

            cartCalculatorHelper = new CommodityDataSource(cartCalculator);

            fragmentManager = this.getSupportFragmentManager();


            /**
             * 更新购物车数据
             */
            if (cartType.isBuy() && groupPromotionId <= 0) {
                cartCalculator.rebuildPromotionModels(null);
            }

            // Registered only when the extras are valid; onDestroy unregisters.
            EventBus.getDefault().register(SelectCommodityActivity.this);
        } else {
            Toast.makeText(SelectCommodityActivity.this, "无效参数", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_select_goods);
        ButterKnife.bind(this);

        // Each menu button gets its label, and a brand button turned off in the settings is
        // hidden.
        mbMiddle.setVisibility(brandEnabled?View.VISIBLE:View.GONE);
        mbLeft.setText(R.string.fenlei);
        mbMiddle.setText(R.string.brand);
        mbRight.setText(R.string.cuxiaozhuangtai);

        smMenu.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // Keeps the category button's open or closed look in step with the drawer, however
                // the drawer was moved.
                mbLeft.showOpened();
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                mbLeft.showClosed();
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        mswBrand.bindMenuButton(mbMiddle);

        int position = 0;
        // The menu starts on row 0 (ALL), matching the default set in initData.
        mlwListFilter.setItems(getResources().getStringArray(R.array.promotion_status_select_commodity), position);
        mlwListFilter.bindMenuButton(mbRight);
        mlwListFilter.setMenuClickListener(new MenuClickListener() {
            @Override
            public void onMenuClick(int index) {
                // The row index picks from salesStatusOptions; row 0 (ALL) leaves the button
                // inactive.
                filter.setSalesStatus(salesStatusOptions[index]);
                mbRight.setText(salesStatusOptions[index].getName());
                mbRight.setActive(index != 0);
                refreshList();
            }
        });

        if (TextUtils.isEmpty(pageTitle)) {
            // With no title extra, the default title depends on whether this is a promotion page.
            title.setText(isPromotionPage ? StringResources.getString(R.string.cuxiaoshangpin) : StringResources.getString(R.string.select_commodity));
        } else {
            title.setText(pageTitle);
        }

        // Order-type carts show an "order goods" text in the header; other carts show the cart
        // image.
        if (cartType.isOrder() || cartType.isCompleteOrder()) {
            rightText.setText("订单商品");
            rightImage.setVisibility(View.GONE);
        } else {
            rightText.setText("");
            rightImage.setVisibility(View.VISIBLE);
        }

        if (showSearch||showScanIcon) {
            scanAndFilterContainerView.setVisibility(View.VISIBLE);

            scanIconView.setVisibility(showScanIcon ? View.VISIBLE : View.GONE);
            searchView.setVisibility(showSearch ? View.VISIBLE : View.GONE);
        } else {
            scanAndFilterContainerView.setVisibility(View.GONE);
        }

        // Brand menu rows follow the order of commodities, so a selected row index is also a
        // position in that list.
        mswBrand.setItems(CollectionUtils.map(commodities, new CollectionUtils.Converter<CommodityBrand, String>() {
            @Override
            public String convert(int index, CommodityBrand s) {
                return s.getName();
            }
        }));
        mswBrand.setSelectListener(new MenuSelectListener() {
            @Override
            public void onClick(View view, Set<Integer> selectedItems) {

                // Selected row indexes become GoodsBrand entries, e.g. rows {0, 2} become the
                // first and third loaded brands; an empty selection clears the brand filter.
                filter.setBrands(CollectionUtils.map(selectedItems, new CollectionUtils.Converter<Integer, GoodsBrand>() {
                    @Override
                    public GoodsBrand convert(int index, Integer integer) {
                        CommodityBrand commodityBrand = commodities.get(integer);
                        return new GoodsBrand(commodityBrand.getId(),commodityBrand.getName());
                    }
                }));
                mbMiddle.setActive(CollectionUtils.isEmpty(selectedItems) ? false : true);
                refreshList();
            }
        });

        // Badge, search box, tree and list fragment are set up in this order; refreshPromotion
        // runs last and reads the cart for the promotion page.
        updateCartBadge();
        initSearchView();
        initCategoryTree();
        initFragments();
        refreshPromotion();

    }

    private void refreshPromotion() {
        if (isPromotionPage) {
            // Only promotion pages show the promotion box, filled with the promotion that the cart
            // calculator finds by id.
            if (promotion_details.getVisibility()!=View.VISIBLE) {
                promotion_details.setVisibility(View.VISIBLE);
            }
            promotion_details.setPromotion(cartCalculator.findPromotionById(groupPromotionId));
        }
    }

    private void initSearchView() {
        //set search view visibility
        if (groupPromotionId > 0) {
            scanAndFilterContainerView.setVisibility(View.GONE);
            searchGroupContainer.setVisibility(View.VISIBLE);
            searchView2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Each keystroke sends the whole current text to the list fragment.
                    search(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        } else {
            if (showSearch||showScanIcon) {
                scanAndFilterContainerView.setVisibility(View.VISIBLE);
            } else {
                scanAndFilterContainerView.setVisibility(View.GONE);
            }

            searchGroupContainer.setVisibility(View.GONE);
        }
    }

    private void search(String string) {
        commodityFragment.search(string);
    }

    protected void initFragments() {
        // Reuses a list fragment that is already in the container; only a newly created one is
        // given this page's filter object.
        Fragment fragment = fragmentManager.findFragmentById(R.id.fl_list_container);
        if (fragment != null) {
            commodityFragment = (SelectCommodityFragment) fragment;
        } else {
            commodityFragment = SelectCommodityFragment.newInstance(cartType, showPromotion, groupPromotionId,showLeast);
            commodityFragment.filter = filter;
        fragmentManager.beginTransaction().add(R.id.fl_list_container, commodityFragment).commit();
        }

        // Runs the add at once, so the fragment is attached before the code that follows reaches
        // it.
        fragmentManager.executePendingTransactions();

    }

    @Override
    public void initView() {
        loadFilterData();
        updateCartBadge();
    }

    private void loadFilterData() {

        // Filter items are built on a worker thread; the filter button is turned on from the UI
        // thread only after they exist.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {

                filterList = goodsListLoader.buildFilterItems();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setFilterButtonActive(filter.hasChangeableFilter());
                        setFilterEnabled(true);
                    }
                });

            }
        });
    }

    private void setFilterButtonActive(boolean has) {
        fbFilter.setActive(has);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Search and scan pages finish this page with the selected result only for order-type
            // carts; other carts stay here to keep selecting.
            case requestCodeSearch:

                if (resultCode == RESULT_OK) {
                    if (cartType.isOrder() || cartType.isCompleteOrder()) {
                        setResult(resultCode_hasSelectedGood);
                        finish();
                    }
                }

                break;
            case REQUEST_CODE_SCAN:
                if (resultCode == RESULT_OK) {
                    if (cartType.isOrder() || cartType.isCompleteOrder()) {
                        setResult(resultCode_hasSelectedGood);
                        finish();
                    }
                }
                break;
            case REQUEST_OPEN_FILTER_PAGE:
                // Re-enables the filter button turned off when the page was opened; the result is
                // handled only on RESULT_OK.
                setFilterEnabled(true);
                if (resultCode == RESULT_OK) {
                    filterHelper.handleActivityResult(requestCode, resultCode, data);
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(SelectCommodityActivity.this);
    }

    private void refreshCartChange() {
        commodityFragment.refreshList();
        updateCartBadge();
    }

    private void updateCartBadge() {
        // Shows the number of cart models in the badge, e.g. 3 shows "3", and hides it at 0; the
        // promotion box is refreshed each time too.
        int modelCount = cartCalculator.getModelCount();
        if (modelCount > 0) {
            rightRedPoint.setVisibility(View.VISIBLE);
            rightRedPoint.setText(modelCount + "");
        } else {
            rightRedPoint.setVisibility(View.GONE);
        }
        refreshPromotion();
    }

    public void onEventMainThread(CartEvent event) {

        // Events for other cart types are ignored; CLOSE ends this page, and REFRESH reloads the
        // list and the badge.
        if (cartType.equals(event.getCartType())) {

            switch (event.getType()) {
                case CartEvent.TYPE_CLOSE:
                    finish();
                    break;
                case CartEvent.TYPE_REFRESH:
                    refreshCartChange();
                    break;
            }
        }
    }

    public void onEventMainThread(EventBusObject object) {
        // Type 1031 ends the page with RESULT_OK, putting a String payload in the "id" extra when
        // there is one.
        if (1031 == object.getType()) {

            Intent intent = new Intent();
            if (null!=object.getObj()&&object.getObj() instanceof String) {
                intent.putExtra("id", (String) object.getObj());
                setResult(RESULT_OK, intent);
            } else {
                setResult(RESULT_OK);
            }
            finish();
        }
    }


    @OnClick({R.id.fb_filter, R.id.mb_left, R.id.mb_middle, R.id.mb_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fb_filter:
                // Other menus are closed, and the filter button stays disabled until the filter
                // page returns under REQUEST_OPEN_FILTER_PAGE.
                closeCategoryIfOpen();
                mswBrand.close();
                mlwListFilter.dismiss();
                showFilterDialog(filterList);
                setFilterEnabled(false);
                openFilterPage();
                break;
            case R.id.mb_left:
                dismissListFilter();
                dismissBrandMenu();
                // Switches the category drawer: an open drawer is closed, a closed one is opened.
                if (smMenu.isDrawerOpen(categoryContainerView)) {
                    openCategoryMenu();
                } else {
                    closeCategoryMenu();
                }
                break;
            case R.id.mb_middle:
                closeCategoryIfOpen();
                dismissListFilter();
                mswBrand.show();
                // Turns the stored brands back into menu rows through commoditiesById; the isFit
                // test drops brand codes that are not in the loaded list.
                List<Integer> selectedBrandIndexes = CollectionUtils.mapFiltered(filter.getBrands(), new CollectionUtils.Converter<GoodsBrand, Integer>() {
                    @Override
                    public Integer convert(int index, GoodsBrand commodityAttribute) {
                        return commoditiesById.get(commodityAttribute.getCode()).getIndex();
                    }
                }, new CollectionUtils.ItemFilter<GoodsBrand>() {
                    @Override
                    public boolean isFit(int index, GoodsBrand commodityAttribute) {
                        return commoditiesById.get(commodityAttribute.getCode()) != null;
                    }
                });
                mswBrand.setSelectedIndexes(new TreeSet<>(selectedBrandIndexes));
                break;
            case R.id.mb_right:
                closeCategoryIfOpen();
                dismissBrandMenu();
                mlwListFilter.show();
                // The enum ordinal of the current status is used as the selected row of the status
                // menu.
                int index = filter.getSalesStatus().ordinal();
                mlwListFilter.setSelectedIndex(index);
                break;
            default:
                break;
        }
    }

    private void closeCategoryIfOpen() {
        if (smMenu.isDrawerOpen(categoryContainerView)) {
            openCategoryMenu();
        }
    }

    public void applyFilter(Map filterResult, List<FilterItem> data) {
        // Copies the items that came back, so later restoreSelection calls work on this page's own
        // list.
        this.filterList = new ArrayList<>(data);

        // Every field of the GoodsFilter built from the result is copied into the shared filter,
        // so a filter-page result overrides earlier menu picks.
        GoodsFilter goodsFilter = goodsListLoader.buildSearchParams(filterResult);
        filter.setCategories(goodsFilter.getCategories());
        filter.setBrands(goodsFilter.getBrands());
        filter.setTags(goodsFilter.getTags());
        filter.setWarehouses(goodsFilter.getWarehouses());
        filter.setSalesStatus(goodsFilter.getSalesStatus());
        filter.setListStatus(goodsFilter.getListStatus());
        filter.setSource(goodsFilter.getSource());
        filter.setCustomOptions(goodsFilter.getCustomOptions());

        // Category, brand and status buttons are set to match the new filter, and the status
        // button is inactive for ALL.
        setLeftMenuActive(!CollectionUtils.isEmpty(filter.getCategories()));
        mbMiddle.setActive(!CollectionUtils.isEmpty(filter.getBrands()));
        mbRight.setText(filter.getSalesStatus().getName());
        mbRight.setActive(filter.getSalesStatus() == GoodsSalesStatus.ALL ? false : true);

        refreshList();
    }
}
