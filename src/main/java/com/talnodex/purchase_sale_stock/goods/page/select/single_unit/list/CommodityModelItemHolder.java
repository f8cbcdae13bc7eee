/*
 * Binds one commodity row of a goods-selection list to its cart entry and turns quantity and unit
 * edits into cart changes. bind() hides rows whose first price has no order price, then looks up a
 * CartItem in the CartCalculator by id and first order price. If that finds nothing, it uses one
 * cached in the DataItem extras under "KEY_CART_ITEM", or creates and caches a new one, and
 * records this in fromCart. The number picker, delete action and unit picker each pass a cloned
 * UnitCount to updateUnitCount, which rebinds the row locally, sends a one-entry
 * CartItemUpdateParam list to the CartUpdateListener, or adds the item to the calculator. bind
 * sets the commodity, itemData, cartItem, unitCount and fromCart fields that every later callback
 * reads, so it must run before them.
 */
package com.talnodex.purchase_sale_stock.goods.page.select.single_unit.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Paint;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.talnodex.commodity.entity.CommodityModel;
import cn.talnodex.commodity.entity.CommodityTag;
import cn.talnodex.commodity.entity.CommodityUnit;
import cn.talnodex.commodity.entity.UnitCount;

import com.talnodex.application.SOSApplication;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.cartview.CartItemViewBinder;
import com.talnodex.purchase_sale_stock.goods.GoodsUnitPicker;
import com.talnodex.purchase_sale_stock.goods.util.GoodsFormatter;
import com.talnodex.purchase_sale_stock.goods.page.list.CommodityPredicate;
import com.talnodex.purchase_sale_stock.order.cart.calculate.CartCalculator;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItem;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItemUpdateParam;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.PromotionModel;
import com.talnodex.purchase_sale_stock.order.format.OrderDisplayHelper;
import com.talnodex.purchase_sale_stock.order.page.cart.select_goods.SelectCommodityActivity;
import com.talnodex.purchase_sale_stock.order.page.view.PromotionClickListener;
import com.talnodex.purchase_sale_stock.order.page.view.PromotionConditionAndReachVIew;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtils;
import com.talnodex.widget.FlyAnimation;
import com.talnodex.widget.NumberPicker;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Row holder that is also the promotion status view's click listener, so tapping a promotion opens
 * a commodity selection screen for that commodity.
 */
public class CommodityModelItemHolder extends ItemViewHolder implements PromotionClickListener {

    /**
     * Used by buy and refund owners in place of changing the calculator directly; each call from
     * this holder carries a list with exactly one param.
     */
    public interface CartUpdateListener {

        void onCartItemsChanged(List<CartItemUpdateParam> paramList);
    }

    @BindView(R.id.gs_iv_goods)
    ImageView imageView;
    @BindView(R.id.spec_item_title)
    TextView spec_item_title;
    @BindView(R.id.spec_item_tags_group)
    ViewGroup spec_item_tags_group;
    @BindView(R.id.spec_item_promotion_tags_group)
    LinearLayout spec_item_promotion_tags_group;
    @BindView(R.id.spec_item_promotion_details)
    PromotionConditionAndReachVIew spec_item_promotion_details;
    @BindView(R.id.spec_item_promotion_status)
    PromotionConditionAndReachVIew spec_item_promotion_status;
    @BindView(R.id.spec_item_price)
    TextView spec_item_price;
    @BindView(R.id.spec_item_price2)
    TextView spec_item_price2;
    @BindView(R.id.tv_status_storage_deficiency)
    TextView tv_status_storage_deficiency;
    @BindView(R.id.tv_status_delete)
    TextView tv_status_delete;
    @BindView(R.id.rl_price_spec)
    RelativeLayout rl_price_spec;
    @BindView(R.id.rl_price_no_spec)
    View rl_price_no_spec;
    @BindView(R.id.spec_item_np)
    NumberPicker numberPicker;
    @BindView(R.id.spec_item_line)
    View spec_item_line;
    @BindView(R.id.rl_root)
    ConstraintLayout rlRoot;
    @BindView(R.id.spec_item_group)
    View spec_item_group;
    @BindView(R.id.spec_item_count)
    TextView spec_item_count;
    @BindView(R.id.tv_limit_desc)
    TextView tvLimitDesc;
    @BindView(R.id.tv_status_no_edit)
    TextView tvStatusNoEdit;
    @BindView(R.id.spec_item_price_original)
    TextView specItemPriceOriginal;

    /**
     * Host activity, used for image loading, toasts, the unit picker, the fly animation target and
     * starting SelectCommodityActivity.
     */
    private final Activity activity;
    private CartCalculator cartCalculator;
    private CartUpdateListener cartUpdateListener;
    /**
     * Cart entry shown by this row; replaced on every bind and then changed in place by
     * updateUnitCount.
     */
    private CartItem cartItem;
    private CommodityModel commodity;
    /**
     * True when cartItem did not come from cartCalculator.findItem, that is, it was read from or
     * created in the DataItem extras. Such items take their minimum unit price from the promotion
     * model and are repriced locally when their count drops to zero.
     */
    private boolean fromCart;
    /**
     * Current unit and count of the row. Callbacks clone it before changing anything, so it
     * changes only where updateUnitCount sets its unit or replaces it.
     */
    private UnitCount unitCount;
    /**
     * DataItem from the last bind; updateUnitCount reads and writes its "KEY_CART_ITEM" extra.
     */
    private DataItem itemData;

    private final CommodityPredicate goodsFilter;
    /**
     * Number of decimal places allowed in quantities, read once per holder from the cached
     * commodity config and used as the picker's maximum scale.
     */
    private final int amountDecimal = ConfigCache.loadCommodityConfig().getCommodityAmountDecimal();
    /**
     * 12dp converted to pixels, passed to bindPriceText as the spacing value.
     */
    private int spacing = DensityUtils.dp2px(SOSApplication.getAppContext(), 12.0F);

    /**
     * When false, the promotion detail view, status view and promotion tags stay hidden even if
     * the commodity has promotions.
     */
    private boolean promotionEnabled = true;

    public CommodityModelItemHolder(Activity activity, View itemView,
            CartUpdateListener cartUpdateListener, CartCalculator cartCalculator,
            boolean promotionEnabled, CommodityPredicate goodsFilter) {
        super(itemView);

        // Must run first: the view fields are null until ButterKnife assigns them, and the next
        // lines use them.
        ButterKnife.bind(this, itemView);

        // setFlags replaces all existing paint flags with strike-through, so the original price is
        // drawn crossed out.
        specItemPriceOriginal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        this.activity = activity;

        this.cartUpdateListener = cartUpdateListener;
        this.cartCalculator = cartCalculator;

        // Routes taps on the promotion status view to onClick below.
        spec_item_promotion_status.setPromotionClickListener(this);

        this.promotionEnabled = promotionEnabled;

        this.goodsFilter = goodsFilter;
    }

    /**
     * Opens SelectCommodityActivity from the host activity with the calculator's owner and the
     * clicked commodity id.
     */
    @Override
    public void onClick(long commodityId) {
        SelectCommodityActivity.start(activity, 291,
                cartCalculator.getOwner(), commodityId);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden view takes no layout space.
     */
    private void setViewVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Any exception during binding is caught below, and the whole row is hidden instead of the
     * list failing.
     */
    @Override
    @SuppressLint("")
    protected void bind(DataItem dataItem, int position) {
        try {
            // A raw item that is not a CommodityModel, or an empty price list, throws here and
            // ends in the catch, which hides the row.
            CommodityModel commodityModel = (CommodityModel) dataItem.getRaw();
            this.commodity = commodityModel;
            this.itemData = dataItem;
            // 当商品的价格为空时，该商品不显示
            if (null == commodityModel.getPriceList().get(0).getOrderPrice()) {
                setItemVisible(false);
            } else {

                // 商品信息
                CollectionUtils.Converter<CommodityTag, String> converter = new CollectionUtils.Converter<CommodityTag, String>() {
                    @Override
                    public String convert(int index, CommodityTag tag) {
                        return tag.getName();
                    }
                };

                GoodsFormatter.bindTags(spec_item_tags_group,
                        CollectionUtils.convert(commodityModel.getTagList(), converter));
                // Reset on every bind because a recycled row may still show it from the
                // complete-order branch below.
                tvStatusNoEdit.setVisibility(View.GONE);
                // 绑定促销标签
                GoodsFormatter.bindPromoTags(cartCalculator.getOwner().isBuy(),
                        spec_item_promotion_tags_group, commodityModel.getPromoTagList());

                ImageLoader.with(activity)
                        .load(commodityModel.getMainPicture())
                        .placeholder(R.drawable.icon_commodity_default)
                        .into(imageView);

                spec_item_title
                        .setText(commodityModel.getCommodityName() + commodityModel.getSpecDesc());

                // This layout always shows the no-spec price block and hides the spec block.
                setViewVisible(rl_price_no_spec, true);
                setViewVisible(rl_price_spec, false);

                // 购物车
                cartItem = cartCalculator
                        .findItem(commodityModel.getId(),
                                commodityModel.getPriceList().get(0).getOrderPrice());
                // The lookup above matches on commodity id and first order price. fromCart becomes
                // true only if it fails and a cached or new item is used.
                fromCart = false;

                if (null == cartItem) {
                    // Reusing the item cached in this DataItem keeps earlier edits when the row is
                    // rebound after recycling.
                    cartItem = (CartItem) dataItem.getExtra("KEY_CART_ITEM");
                    if (cartItem != null) {
                        fromCart = true;
                    }
                }

                if (null == cartItem) {
                    cartItem = new CartItem(commodityModel, true);
                    // Caching the new item means the next bind of the same DataItem finds it in
                    // the extras instead of creating another.
                    dataItem.putExtra("KEY_CART_ITEM", cartItem);
                    fromCart = true;
                }

                PromotionModel promotionModel = null;
                // Only items not found in the calculator take their minimum unit price from the
                // promotion model for this commodity id, when one exists.
                if (fromCart) {
                    promotionModel = cartCalculator.getPromotionModelById(commodity.getId());
                    if (promotionModel != null) {
                        cartItem.setMinUnitPrice(promotionModel.getMinUnitPrice());
                    }
                }

                // 单位和金额
                unitCount = cartItem.getGoodsUnitCount();
                // Limits how many decimal places the picker accepts, for example 2 allows 1.25 but
                // not 1.255.
                numberPicker.setMaxScale(amountDecimal);

                // Buy owners get a plain quantity picker and order owners a stock-aware one that
                // also drives the no-edit label. Both delete handlers send a zero-count clone
                // through updateUnitCount.
                if (cartCalculator.getOwner().isBuy()) {
                    CartItemViewBinder.bindQuantityPicker(cartCalculator, cartItem, amountDecimal, unitCount,
                            tvLimitDesc, false, "", numberPicker, tv_status_storage_deficiency, tv_status_delete,
                            view -> {
                                UnitCount unitCount1 = unitCount.clone();
                                unitCount1.setCount(BigDecimal.ZERO);
                                updateUnitCount(unitCount1);
                            });
                } else if (cartCalculator.getOwner().isOrder()) {
                    CartItemViewBinder.bindQuantityPickerWithStock(cartCalculator, cartItem, amountDecimal, unitCount,
                            tvLimitDesc, false, "", numberPicker, tv_status_storage_deficiency, tv_status_delete,tvStatusNoEdit,
                            view -> {
                                UnitCount unitCount1 = unitCount.clone();
                                unitCount1.setCount(BigDecimal.ZERO);
                                updateUnitCount(unitCount1);
                            });

                } else {
                    // In complete-order mode, a model that is already selected is shown as not
                    // editable: the picker is hidden and the limit text is cleared.
                    if (cartCalculator.getOwner().isCompleteOrder()
                            && cartCalculator.getSelectedIds().contains(cartItem.getModelId())) {
                        tvStatusNoEdit.setVisibility(View.VISIBLE);
                        numberPicker.setVisibility(View.GONE);
                        tvLimitDesc.setText("");
                    } else {
                        tvStatusNoEdit.setVisibility(View.GONE);
                        numberPicker.setVisibility(View.VISIBLE);
                        // Shows the stored count without applying the picker's limit check.
                        numberPicker.setValueWithoutCHeckLimit(unitCount.getCount());
                    }

                    // The stock and deleted status labels are used only by the two picker binders
                    // above, so the other owners hide them.
                    tv_status_storage_deficiency.setVisibility(View.GONE);
                    tv_status_delete.setVisibility(View.GONE);
                }

                // Buy and refund owners get the red cart layer as the collapsed icon; other owners
                // pass 0.
                int layerRes = cartCalculator.getOwner().isBuy() || cartCalculator.getOwner()
                        .isRefund() ? R.drawable.layer_cart_red : 0;

                numberPicker.setCollapsedIconRes(layerRes);
                numberPicker.setOnChangeListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(BigDecimal decimal, View view) {
                        // Cloning leaves unitCount holding the old count, so updateUnitCount can
                        // compare old with new to decide on the animation.
                        UnitCount unitCount2 = unitCount.clone();
                        unitCount2.setCount(decimal);
                        updateUnitCount(unitCount2);
                    }
                });

                spec_item_price.setOnClickListener(v -> {
                    // The unit picker opens only when the owner permits more than one unit. A
                    // selection keeps the count and swaps the unit.
                    if (cartItem.getPermitUnitCount(cartCalculator.getOwner()) > 1) {
                        GoodsUnitPicker.show(activity, cartCalculator.getOwner(), cartItem.getUnitList(),
                                cartItem.getUnitId(), new GoodsUnitPicker.OnUnitSelectedListener() {
                                    @Override
                                    public void onUnitSelected(int position) {
                                        UnitCount unitCount1 = unitCount.clone();
                                        unitCount1.setUnit(cartItem.getUnitList().get(position));
                                        updateUnitCount(unitCount1);
                                    }
                                });
                    }
                });

                // 促销, 只取第一项促销活动
                if (CollectionUtils.isEmpty(commodity.getPromoIdList())) {
                    // With no promotion ids, both promotion views are hidden regardless of
                    // promotionEnabled.
                    setViewVisible(spec_item_promotion_details, false);
                    setViewVisible(spec_item_promotion_status, false);
                } else {
                    Long promoId = commodity.getPromoIdList().get(0);
                    setViewVisible(spec_item_promotion_details, promotionEnabled);
                    // The details view and the status view get complementary display options, so
                    // each shows a different part of the same promotion.
                    spec_item_promotion_details.setDisplayOptions(false, true, false);
                    spec_item_promotion_details
                            .setPromotion(cartCalculator.getPromotionByModelId(promoId));

                    setViewVisible(spec_item_promotion_status, promotionEnabled);
                    spec_item_promotion_status.setDisplayOptions(false, false, true);
                    // Items not found in the calculator show the promotion model looked up
                    // earlier, which may be null. Calculator items show their own promotion.
                    if (fromCart) {
                        spec_item_promotion_status.setPromotion(promotionModel);
                    } else {
                        spec_item_promotion_status.setPromotion(cartItem.getPromotion());
                    }
                }

                // Binds the current and original price text; specItemPriceOriginal carries the
                // strike-through set in the constructor.
                CartItemViewBinder.bindPriceText(cartCalculator, cartItem, spec_item_price, specItemPriceOriginal,
                        spacing);

                setViewVisible(spec_item_tags_group, !CollectionUtils.isEmpty(commodityModel.getTagList()));
                // Promotion tags appear only for buy owners, with promotions enabled and a
                // non-empty promo tag list.
                setViewVisible(spec_item_promotion_tags_group,
                        promotionEnabled && cartCalculator.getOwner().isBuy() && !CollectionUtils
                                .isEmpty(commodityModel.getPromoTagList()));
                // Runs after all visibility settings above, so any view it hides for a free item
                // stays hidden.
                CartItemViewBinder.hideViewsIfFree(cartCalculator, cartItem, spec_item_promotion_tags_group,
                        spec_item_promotion_details, spec_item_promotion_status,
                        tvStatusNoEdit, numberPicker,
                        tv_status_storage_deficiency, tvLimitDesc);
            }
        } catch (Exception e) {
            // Hides the row rather than leaving it half bound.
            setItemVisible(false);
            e.printStackTrace();
            // Logs the commodity name followed by its id, with nothing between them.
            Log.e("CommodityItemHolder", "出错商品名称：" + commodity.getCommodityName() + ""
                    + commodity.getId());
        }
    }

    /**
     * Setting GONE alone still leaves the row's RecyclerView layout params in place, so hiding
     * also sets width and height to 0. Showing restores WRAP_CONTENT height and MATCH_PARENT
     * width.
     */
    public void setItemVisible(boolean isvisible) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (isvisible) {
            //如果可见,则恢复item布局的宽高
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            itemView.setVisibility(View.VISIBLE);
        } else {
            //如果不可见,则设置item布局的宽为0,高为0
            itemView.setVisibility(View.GONE);
            params.height = 0;
            params.width = 0;
        }
        // Reapplying the params makes the new size take effect in the RecyclerView.
        itemView.setLayoutParams(params);
    }

    /**
     * Applies a new unit or count chosen in this row. The path depends on fromCart, the new count
     * and the calculator's owner, as traced in the branches below.
     */
    public void updateUnitCount(final UnitCount uniCount) {
        if (CollectionUtils.isEmpty(commodity.getUnitList())) {
            List<CommodityUnit> commodityUnitList = commodity.getUnitList();
            commodity.setUnitList(commodityUnitList);
        }
        if (CollectionUtils.isEmpty(commodity.getUnitList())) {
            // Only shows a warning; the method goes on and still reads uniCount's unit below.
            ToastUtils.show(activity, "该商品缺少必要的信息：单位！");
        }
        Logger.debug("", "uniCount,change=" + uniCount.getCount());

        // Non-order owners play the fly animation when the count grows. For example, going from 2
        // to 3 gives compareTo < 0 and plays it, while going from 3 to 0 does not.
        if (!cartCalculator.getOwner().isOrder()
                && (unitCount == null || unitCount.getCount().compareTo(uniCount.getCount()) < 0)) {
            Logger.debug("",
                    "uniCount,change,current=" + unitCount + ",new=" + uniCount.getCount());
            // 非订单时数量增加显示动画

            new FlyAnimation().play(activity, imageView, activity.findViewById(R.id.right_image));
        }

        // 设置单位
        if (fromCart && uniCount.getCount().compareTo(BigDecimal.ZERO) == 0) {
            // A non-calculator item set to zero is only repriced locally. For example, a minimum
            // unit price of 2.50 with an exchange rate of 12 gives a unit price of 30.00. No cart
            // update is sent.
            BigDecimal minUnitPrice = cartItem.getMinUnitPrice();
            BigDecimal unitPrice = minUnitPrice
                    .multiply(uniCount.getUnit().getExchangeRate());

            cartItem.setUnitPrice(unitPrice);

            cartItem.setUnitName(uniCount.getUnit().getUnitName());
            cartItem.setUnitId(uniCount.getUnit().getUnitId());

            // Changes the stored unitCount itself, so the picker rebound below shows the new unit.
            unitCount.setUnit(uniCount.getUnit());

            CartItemViewBinder.bindPriceText(cartCalculator, cartItem, spec_item_price, specItemPriceOriginal,
                    spacing);
            // Only buy and order owners rebind a picker here; other owners keep their current
            // picker state.
            if (cartCalculator.getOwner().isBuy()) {
                CartItemViewBinder.bindQuantityPicker(cartCalculator, cartItem, amountDecimal, unitCount,
                        tvLimitDesc, false, "", numberPicker, tv_status_storage_deficiency, tv_status_delete,
                        view -> {
                            UnitCount unitCount1 = unitCount.clone();
                            unitCount1.setCount(BigDecimal.ZERO);
                            updateUnitCount(unitCount1);
                        });
            } else if (cartCalculator.getOwner().isOrder()) {
                CartItemViewBinder.bindQuantityPickerWithStock(cartCalculator, cartItem, amountDecimal, unitCount,
                        tvLimitDesc, false, "", numberPicker, tv_status_storage_deficiency, tv_status_delete,tvStatusNoEdit,
                        view -> {
                            UnitCount unitCount1 = unitCount.clone();
                            unitCount1.setCount(BigDecimal.ZERO);
                            updateUnitCount(unitCount1);
                        });
            }
        } else if (cartCalculator.getOwner().isBuy() || cartCalculator.getOwner().isRefund()) {
            // 设置商品的数量
            if (uniCount.getCount().compareTo(BigDecimal.ZERO) == 0) {
                // A zero count for buy or refund resets the cached extra, creating it from a clone
                // of the row's item if needed, to count 0 with the new unit. It then still sends
                // the zero update to the listener.
                CartItem cartItem;
                Object object = itemData.getExtra("KEY_CART_ITEM");
                if (object != null) {
                    cartItem = (CartItem) object;
                } else {
                    cartItem = this.cartItem.clone();
                    itemData.putExtra("KEY_CART_ITEM", cartItem);
                }
                cartItem.setNum(BigDecimal.ZERO);
                cartItem.setUnitId(uniCount.getUnit().getUnitId());
                cartItem.setUnitName(uniCount.getUnit().getUnitName());
                // 最小单价取价格列表第一项的订货价
                cartItem.setMinUnitPrice(commodity.getPriceList().get(0).getOrderPrice(), true);
                List<CartItemUpdateParam> paramList = new ArrayList<>();
                final CartItemUpdateParam param = new CartItemUpdateParam(commodity.getId(),
                        uniCount.getCount(), uniCount.getUnit().getUnitId());
                // Only the free order method with mode 0 fills the param's price from
                // this.cartItem, the row's item rather than the cached local one.
                if (cartCalculator.getOrderMethod().isFree()
                        && cartCalculator.getMode() == 0) {
                    OrderDisplayHelper.fillPriceWithUnit(param, this.cartItem, uniCount);
                }
                paramList.add(param);
                cartUpdateListener.onCartItemsChanged(paramList);
                // Returning here stops the general send below from sending a second update for the
                // same change.
                return;
            }
            // A non-zero count for buy or refund sends one param with the commodity id, the new
            // count and the unit id.
            List<CartItemUpdateParam> paramList = new ArrayList<>();
            final CartItemUpdateParam param = new CartItemUpdateParam(commodity.getId(),
                    uniCount.getCount(), uniCount.getUnit().getUnitId());
            if (cartCalculator.getOrderMethod().isFree()
                    && cartCalculator.getMode() == 0) {
                OrderDisplayHelper.fillPriceWithUnit(param, this.cartItem, uniCount);
            }
            paramList.add(param);
            cartUpdateListener.onCartItemsChanged(paramList);
        } else {
            // All remaining cases update the cart directly: the clone becomes the row's unitCount,
            // its unit and count are copied into cartItem, and the item is added to the
            // calculator.
            unitCount = uniCount.clone();

            cartItem.setUnitId(uniCount.getUnit().getUnitId());
            cartItem.setUnitName(uniCount.getUnit().getUnitName());

            cartItem.setNum(uniCount.getCount());
            // Adds the mutated cartItem itself, so the calculator and this row share the same
            // object.
            cartCalculator.addItem(cartItem);
        }
    }
}
