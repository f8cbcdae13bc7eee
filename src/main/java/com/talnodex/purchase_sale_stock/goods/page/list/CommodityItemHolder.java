/*
 * Binds one commodity row of a goods-selection list and turns quantity and unit edits into cart
 * updates. bind() reads the CommodityEntity from the DataItem. Rows whose model is null show a
 * spec-selection entry with a count badge and a per-unit price. Rows with a model find or create a
 * CartItem, cache it in the DataItem extra "KEY_CART_ITEM", and wire the NumberPicker, unit picker
 * and promotion views according to the calculator owner's mode. Every edit goes through
 * onCountChanged, which depends on fields set by bind, so bind must run before any picker or click
 * callback fires.
 */
package com.talnodex.purchase_sale_stock.goods.page.list;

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
import butterknife.OnClick;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.cartview.CartItemViewBinder;
import com.talnodex.purchase_sale_stock.goods.GoodsUnitPicker;
import com.talnodex.purchase_sale_stock.goods.util.GoodsFormatter;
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
import com.talnodex.util.NumberFormatter;
import com.talnodex.widget.CartAddAnimation;
import com.talnodex.widget.NumberPicker;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.talnodex.commodity.entity.CommodityEntity;
import cn.talnodex.commodity.entity.CommodityModel;
import cn.talnodex.commodity.entity.CommodityUnit;
import cn.talnodex.commodity.entity.UnitCount;
import cn.talnodex.commodity.entity.CommodityTag;
import com.talnodex.log.Logger;

/**
 * 商品选择列表Item
 */
public class CommodityItemHolder extends ItemViewHolder implements PromotionClickListener{
    @BindView(R.id.gs_iv_goods)
    ImageView imageView;

    @BindView(R.id.rl_root)
    ConstraintLayout rlRoot;

    @BindView(R.id.spec_item_tags_group)
    ViewGroup spec_item_tags_group;

    @BindView(R.id.spec_item_promotion_tags_group)
    LinearLayout spec_item_promotion_tags_group;

    @BindView(R.id.spec_item_promotion_details)
    PromotionConditionAndReachVIew spec_item_promotion_details;

    @BindView(R.id.spec_item_promotion_status)
    PromotionConditionAndReachVIew spec_item_promotion_status;

    @BindView(R.id.spec_item_title)
    TextView spec_item_title;

    @BindView(R.id.spec_item_price)
    TextView spec_item_price;

    @BindView(R.id.spec_item_price_original)
    TextView specItemPriceOriginal;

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

    @BindView(R.id.spec_item_group)
    View spec_item_group;

    @BindView(R.id.spec_item_count)
    TextView spec_item_count;

    @BindView(R.id.tv_limit_desc)
    TextView tvLimitDesc;

    @BindView(R.id.tv_status_no_edit)
    TextView tvStatusNoEdit;

    /**
     * Gates the promotion details and status views and the promotion tag group. It is taken from
     * the constructor's promotion argument.
     */
    private boolean promotionEnabled;
    private DataItem itemData;
    /**
     * Cart line for rows with a model. It is either the calculator's existing item, the one cached
     * in the DataItem extra, or a newly created one.
     */
    private CartItem cartItem;

    /**
     * True when cartItem did not come from cartCalculator.findItem, that is, it was read from or
     * stored in the DataItem extra. onCountChanged then treats a zero count as a display-only
     * change, and bind reads minUnitPrice from the calculator's promotion model.
     */
    private boolean fromCart;
    private final Activity activity;
    private CartUpdateListener listener;
    /**
     * Unit and quantity of the current cartItem, and null for rows without a model. Callbacks
     * clone it before editing, so the new value is passed on without first changing this shared
     * copy.
     */
    private UnitCount goodsUnitCount;
    private CommodityEntity commodity;
    private CartCalculator cartCalculator;
    /**
     * Commodities for which test returns true are hidden as zero-size rows, after everything else
     * has been bound.
     */
    private final CommodityPredicate itemFilter;
    /**
     * Null when the bound commodity has no model. onCountChanged dereferences it, so count changes
     * only work on rows that have a model.
     */
    private CommodityModel currentModel;
    /**
     * Number of decimal places allowed for quantities, read from the commodity config once per
     * holder.
     */
    private final int amountDecimal = ConfigCache.loadCommodityConfig().getCommodityAmountDecimal();
    private int priceDecimal;

    /**
     * 12dp converted to pixels and passed as spacing to number highlighting and price-text
     * binding.
     */
    private int spacingPx = DensityUtils.dipToPx(SOSApplication.getAppContext(), 12f);

    /**
     * Views are bound first so that the strike-through flag and the promotion click listener can
     * be applied to them. Price precision is read from the config at construction time, so a later
     * config change does not reach existing holders.
     */
    public CommodityItemHolder(Activity activity, View itemView, CartUpdateListener listener, CartCalculator cartCalculator, boolean promotion, CommodityPredicate itemFilter) {
        super(itemView);
        this.promotionEnabled = true;
        ButterKnife.bind(this, itemView);
        // Draws the original price with a line through it, next to the current price.
        specItemPriceOriginal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        this.activity = activity;
        this.listener = listener;
        this.cartCalculator = cartCalculator;
        spec_item_promotion_status.setPromotionClickListener(this);
        this.promotionEnabled = promotion;
        this.itemFilter = itemFilter;
        priceDecimal = ConfigCache.loadCommodityConfig().getCommodityPriceDecimal();
    }

    /**
     * Called by the promotion status view. Opens the commodity selection screen with 291, the
     * calculator's owner and the clicked promotion's id.
     */
    @Override
    public void onClick(long promotionId) {
        SelectCommodityActivity.start(activity, 291, cartCalculator.getOwner(), promotionId);
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden views free their space in the layout.
     */
    private void setViewVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Passes the bound commodity to the listener. Nothing happens when no listener was supplied.
     */
    @OnClick(R.id.spec_item_group)
    public void onSelectSpec() {
        if (listener != null) {
            listener.onSpecSelected(commodity);
        }
    }

    /**
     * The whole bind runs inside one try. Any exception, such as an empty price list, hides the
     * row and logs the commodity's name and id.
     */
    @SuppressLint("")
    @Override
    protected void bind(DataItem item, int position) {
        try {
            // 绑定
            commodity = (CommodityEntity) item.getRaw();
            itemData = item;
            // Converts the tag entities to their names for the tag view.
            GoodsFormatter.bindTags(spec_item_tags_group, (List<String>) CollectionUtils.transform((List) commodity.getTagList(), new CollectionUtils.Converter<CommodityTag, String>() {
                @Override
                public String convert(int index, CommodityTag commodityTag) {
                    return commodityTag.getName();
                }
            }));
            GoodsFormatter.bindPromoTags(cartCalculator.getOwner().isBuy(), spec_item_promotion_tags_group, commodity.getPromoTagList());
            ImageLoader.with(activity).load(commodity.getImgUrl()).placeholder(R.drawable.icon_commodity_default).into(imageView);
            spec_item_title.setText(commodity.getName());
            // Formats the minimum price with priceDecimal places. In the no-model branch
            // spec_item_price2 is filled instead, while the model branch later overwrites this
            // text through bindPriceText.
            String price = NumberFormatter.format(commodity.getMinPrice(), priceDecimal, false);

            spec_item_price.setText(price + "");

            tvStatusNoEdit.setVisibility(View.GONE);
            // A null model means the row cannot be edited directly and sends the user to spec
            // selection.
            boolean noSpec = commodity.getModel() == null;

            if (noSpec) {
                // 多规格商品：显示规格选择入口
                setViewVisible(rl_price_no_spec, false);
                setViewVisible(rl_price_spec, true);
                // Clears the model-related state so that callbacks left over from an earlier bind
                // of this recycled holder find no stale model.
                currentModel = null;
                goodsUnitCount = null;

                setViewVisible(spec_item_group, true);
                // Number of this commodity's models already in the cart. The badge is shown only
                // when the count is above zero.
                int count = cartCalculator.countModel(commodity.getId());
                setViewVisible(spec_item_count, count > 0);
                spec_item_count.setText(count + "");
                String post = "";
                // The suffix is added only when there is more than one spec and the commodity is
                // multi-price.
                if (commodity.getSpecList() != null && commodity.getSpecList().size() > 1 && commodity.isMultiPrice()) {
                    post = StringResources.getString(R.string.qi);
                }

                // The price shown is the minimum price multiplied by the exchange rate of the
                // smallest permitted order unit. For example, 2.50 × 12 gives 30 per that unit,
                // followed by the suffix when it applies.
                CommodityUnit minPermitOrderUnit = UnitCount.getMinPermitOrderUnit(commodity);
                StringBuilder sb = new StringBuilder();
                String p = NumberFormatter.formatWithSign(commodity.getMinPrice().multiply(minPermitOrderUnit.getExchangeRate()), priceDecimal, true,true) +
                        "/" +
                        minPermitOrderUnit.getUnitName() +
                        post;

                sb.append(p);

                spec_item_price2.setText(OrderDisplayHelper.highlightNumbers(spacingPx, sb.toString()));


                setViewVisible(spec_item_promotion_details, false);
                setViewVisible(spec_item_promotion_status, false);
            } else {
                setViewVisible(rl_price_no_spec, true);
                setViewVisible(rl_price_spec, false);
                currentModel = commodity.getModel();
                currentModel.setCommodityName(commodity.getName());

                // Looks up an existing cart line by model id and the first price entry's order
                // price. An empty price list throws here, and the outer catch hides the row.
                cartItem = cartCalculator.findItem(currentModel.getId(), currentModel.getPriceList().get(0).getOrderPrice());
                fromCart = false;
                // If the calculator has no such line, falls back to the item cached on this
                // DataItem by an earlier bind or count change.
                if (null == cartItem) {
                    Object extra = item.getExtra("KEY_CART_ITEM");
                    if (null != extra) {
                        cartItem = (CartItem) extra;
                        fromCart = true;
                    }
                }
                // A new CartItem is created only when the first order price is non-null. Otherwise
                // the row is hidden and bind returns early, which also skips the tag, filter and
                // free-item handling at the end.
                if (null == cartItem) {
                    try {
                        if (null == commodity.getModel().getPriceList().get(0).getOrderPrice()) {
                            setItemShown(false);
                            return;
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        setItemShown(false);
                        return;
                    }
                    cartItem = new CartItem(commodity);
                    // Caches the new item so the next bind of the same DataItem reuses it and
                    // fromCart stays true.
                    item.putExtra("KEY_CART_ITEM", cartItem);
                    fromCart = true;
                }

                PromotionModel promotion = null;
                // For a line that is not in the calculator, the minimum unit price comes from the
                // calculator's promotion model for this model id, when one exists.
                if (fromCart) {
                    promotion = cartCalculator.getPromotionModelById(currentModel.getId());
                    if (null != promotion) {
                        cartItem.setMinUnitPrice(promotion.getMinUnitPrice());
                    }
                }

                //商品，对应的单位，数量
                goodsUnitCount = cartItem.getGoodsUnitCount();

                // Limits the picker to the configured number of quantity decimals before the
                // mode-specific binding sets its value.
                numberPicker.setMaxScale(amountDecimal);
                // 已添加购物车数量更新UI处理
                if (cartCalculator.getOwner().isBuy()) {
                    CartItemViewBinder.bindQuantityPicker(
                            cartCalculator,
                            cartItem,
                            amountDecimal,
                            goodsUnitCount,
                            tvLimitDesc,
                            false,
                            "",
                            numberPicker,
                            tv_status_storage_deficiency,
                            tv_status_delete,
                            v -> {
                                UnitCount newValue = goodsUnitCount.clone();
                                newValue.setCount(BigDecimal.ZERO);
                                onCountChanged(newValue);
                            });
                } else if (cartCalculator.getOwner().isOrder()) {
                    CartItemViewBinder.bindQuantityPickerWithStock(
                            cartCalculator,
                            cartItem,
                            amountDecimal,
                            goodsUnitCount,
                            tvLimitDesc,
                            false,
                            "",
                            numberPicker,
                            tv_status_storage_deficiency,
                            tv_status_delete,
                            tvStatusNoEdit,
                            v -> {
                                UnitCount newValue = goodsUnitCount.clone();
                                newValue.setCount(BigDecimal.ZERO);
                                onCountChanged(newValue);
                            });
                } else {
                    // 已下单的商品不允许编辑
                    if (cartCalculator.getOwner().isCompleteOrder() && cartCalculator.getSelectedIds().contains(cartItem.getModelId())) {
                        tvStatusNoEdit.setVisibility(View.VISIBLE);
                        numberPicker.setVisibility(View.GONE);
                        tvLimitDesc.setText("");
                    } else {
                        tvStatusNoEdit.setVisibility(View.GONE);
                        numberPicker.setVisibility(View.VISIBLE);
                        numberPicker.setValueWithoutCHeckLimit(goodsUnitCount.getCount());
                    }
                    tv_status_storage_deficiency.setVisibility(View.GONE);
                    tv_status_delete.setVisibility(View.GONE);
                }

                // Buy and refund modes get the red cart icon. All other modes pass 0.
                int iconRes = 0;
                if (cartCalculator.getOwner().isBuy() || cartCalculator.getOwner().isRefund()) {
                    iconRes = R.drawable.layer_cart_red;
                }
                // The tag carries the bound model. The change listener compares the tag's
                // commodity id with currentModel and ignores changes that do not match.
                numberPicker.setTag(currentModel);
                numberPicker.setCollapsedIconRes(iconRes);
                numberPicker.setOnChangeListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(BigDecimal value, View view) {
                        if (view.getTag() != null && currentModel != null && ((CommodityModel) view.getTag()).getCommodityId() == currentModel.getCommodityId()) {
                            UnitCount newValue = goodsUnitCount.clone();
                            newValue.setCount(value);
                            onCountChanged(newValue);
                        }
                    }
                });

                // The unit picker opens only when more than one unit is permitted for the owner.
                // The selected index picks a unit from cartItem's unit list, and the quantity is
                // kept.
                spec_item_price.setOnClickListener(v -> {
                    if (cartItem.getPermitUnitCount(cartCalculator.getOwner()) > 1) {
                        GoodsUnitPicker.show(activity, cartCalculator.getOwner(), cartItem.getUnitList(), cartItem.getUnitId(),
                                selected -> {
                                    UnitCount newUnitCount = goodsUnitCount.clone();
                                    newUnitCount.setUnit(cartItem.getUnitList().get(selected));
                                    onCountChanged(newUnitCount);
                                });
                    }
                });
                // Only the first promotion id is used. The details view gets the promotion looked
                // up by that id. The status view gets the calculator's promotion model when
                // fromCart is true, and the cart item's own promotion otherwise.
                if (!CollectionUtils.isEmpty(currentModel.getPromoIdList())) {
                    Long promotionId = currentModel.getPromoIdList().get(0);
                    setViewVisible(spec_item_promotion_details, promotionEnabled);
                    spec_item_promotion_details.setDisplayFlags(false, true, false);
                    spec_item_promotion_details.setPromotion(cartCalculator.getPromotionByModelId(promotionId));

                    setViewVisible(spec_item_promotion_status, promotionEnabled);
                    spec_item_promotion_status.setDisplayFlags(false, false, true);

                    if (fromCart) {
                        spec_item_promotion_status.setPromotion(promotion);
                    } else {
                        spec_item_promotion_status.setPromotion(cartItem.getPromotion());
                    }
                } else {
                    setViewVisible(spec_item_promotion_details, false);
                    setViewVisible(spec_item_promotion_status, false);
                }

                // Sets the current and original price texts from the cart item.
                CartItemViewBinder.bindPriceText(cartCalculator, cartItem, spec_item_price, specItemPriceOriginal, spacingPx);

            }

            // 显示的隐藏的
            setViewVisible(spec_item_tags_group, !CollectionUtils.isEmpty(commodity.getTagList()));
            // Promotion tags appear only when promotions are enabled, the owner is in buy mode and
            // the list is non-empty.
            setViewVisible(spec_item_promotion_tags_group, promotionEnabled && cartCalculator.getOwner().isBuy() && !CollectionUtils.isEmpty(commodity.getPromoTagList()));
            // Runs after all other binding, so a filtered commodity stays hidden whatever was set
            // above.
            boolean itemShow = !itemFilter.test(commodity);
            setItemShown(itemShow);

            // Called last, so its visibility changes to these views take effect over those made
            // earlier in bind.
            CartItemViewBinder.hideViewsIfFree(
                    cartCalculator,
                    cartItem,
                    spec_item_promotion_tags_group,
                    spec_item_promotion_details,
                    spec_item_promotion_status,
                    tvStatusNoEdit,
                    numberPicker,
                    tv_status_storage_deficiency,
                    tvLimitDesc);
        } catch (Exception e) {
            // Hides the failed row, keeping the list usable when one commodity's data is broken.
            setItemShown(false);
            ThrowableExtension.printStackTrace(e);
            Log.e("CommodityItemHolder", "出错商品名称：" + commodity.getName() + "" + commodity.getId());
        }
    }

    /**
     * Hiding sets zero width and height along with GONE, so the row takes no space in the list.
     * Showing restores match-parent width and wrap-content height.
     */
    public void setItemShown(boolean itemShow) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (itemShow) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
            params.height = 0;
            params.width = 0;
        }
        // Reassigns the params so the new size is applied.
        itemView.setLayoutParams(params);
    }

    /**
     * Requires currentModel to be non-null, so it only applies to rows that have a model. The
     * result is a display-only refresh, a listener update or a direct calculator add, depending on
     * fromCart, the count and the owner's mode.
     */
    public void onCountChanged(UnitCount uniCount) {
        // Borrows the commodity's unit list when the model has none. If both are empty it shows a
        // toast and continues.
        if (CollectionUtils.isEmpty(currentModel.getUnitList())) {
            currentModel.setUnitList(commodity.getUnitList());
        }
        if (CollectionUtils.isEmpty(currentModel.getUnitList())) {
            ToastUtils.show(activity, "该商品缺少必要的信息：单位！");
        }
        Logger.debug("", "uniCount,change=" + uniCount.getCount());
        // The fly-to-cart animation runs outside order mode when there is no current count or the
        // new count is larger. For example, going from 2 to 3 animates, while going from 3 to 2
        // does not.
        boolean increase = !cartCalculator.getOwner().isOrder()
                && (goodsUnitCount == null
                || goodsUnitCount.getCount().compareTo(uniCount.getCount()) < 0);
        if (increase) {
            Logger.debug("", "uniCount,change,current=" + goodsUnitCount + ",new=" + uniCount.getCount());
            new CartAddAnimation().show(activity, imageView, activity.findViewById(R.id.right_image));
        }
        // A zero count on a line that is not in the calculator changes only the unit and price,
        // and returns without telling the listener or the calculator. The unit price is the
        // minimum unit price times the unit's exchange rate, for example 1.5 × 6 = 9.
        if (fromCart && uniCount.getCount().compareTo(BigDecimal.ZERO) == 0) {
            // 不在购物车中且数量为0：只更新单位和价格显示
            cartItem.setUnitPrice(cartItem.getMinUnitPrice().multiply(uniCount.getUnit().getExchangeRate()));
            cartItem.setUnitName(uniCount.getUnit().getUnitName());
            cartItem.setUnitId(uniCount.getUnit().getUnitId());
            goodsUnitCount.setUnit(uniCount.getUnit());

            CartItemViewBinder.bindPriceText(cartCalculator, cartItem, spec_item_price, specItemPriceOriginal, spacingPx);
            if (cartCalculator.getOwner().isBuy()) {
                CartItemViewBinder.bindQuantityPicker(
                        cartCalculator,
                        cartItem,
                        amountDecimal,
                        goodsUnitCount,
                        tvLimitDesc,
                        false,
                        "",
                        numberPicker,
                        tv_status_storage_deficiency,
                        tv_status_delete,
                        v -> {
                            UnitCount newValue = goodsUnitCount.clone();
                            newValue.setCount(BigDecimal.ZERO);
                            onCountChanged(newValue);
                        });
            } else if (cartCalculator.getOwner().isOrder()) {
                CartItemViewBinder.bindQuantityPickerWithStock(
                        cartCalculator,
                        cartItem,
                        amountDecimal,
                        goodsUnitCount,
                        tvLimitDesc,
                        false,
                        "",
                        numberPicker,
                        tv_status_storage_deficiency,
                        tv_status_delete,
                        tvStatusNoEdit,
                        v -> {
                            UnitCount newValue = goodsUnitCount.clone();
                            newValue.setCount(BigDecimal.ZERO);
                            onCountChanged(newValue);
                        });

            }
            return;
        }

        // isBuy 或 isRefund：交给监听器更新购物车
        if (cartCalculator.getOwner().isBuy() || cartCalculator.getOwner().isRefund()) {
            if (uniCount.getCount().compareTo(BigDecimal.ZERO) == 0) { // 更新当前界面的数据
                CartItem cartItemToRemove;
                Object extra = itemData.getExtra("KEY_CART_ITEM");
                if (null != extra) {
                    cartItemToRemove = (CartItem) extra;
                } else {
                    cartItemToRemove = cartItem.clone();
                    itemData.putExtra("KEY_CART_ITEM", cartItemToRemove);
                }
                cartItemToRemove.setNum(BigDecimal.ZERO);
                cartItemToRemove.setUnitId(uniCount.getUnit().getUnitId());
                cartItemToRemove.setUnitName(uniCount.getUnit().getUnitName());
                // Resets the cached line's minimum unit price to the commodity's minimum price.
                cartItemToRemove.setMinUnitPrice(commodity.getMinPrice(), true);
            }
            // Builds a single update holding the model id, the new count and the unit id.
            List<CartItemUpdateParam> selected = new ArrayList<>();
            CartItemUpdateParam updateParam = new CartItemUpdateParam(currentModel.getId(), uniCount.getCount(), uniCount.getUnit().getUnitId());
            // Price is filled in only for a free order method when the calculator's mode is 0.
            if (cartCalculator.getOrderMethod().isFree() && (cartCalculator.getMode() == 0)) {
                OrderDisplayHelper.fillPriceWithUnit(updateParam, cartItem, uniCount);
            }
            selected.add(updateParam);
            // Called without a null check, so buy and refund rows need a listener.
            listener.onCartItemsUpdated(selected);
        } else {
            // Other modes update the holder's state and the cart line, then add the line to the
            // calculator directly.
            goodsUnitCount = uniCount.clone();
            cartItem.setUnitId(uniCount.getUnit().getUnitId());
            cartItem.setUnitName(uniCount.getUnit().getUnitName());
            cartItem.setNum(uniCount.getCount());
            cartCalculator.addItem(cartItem);
        }

    }

    /**
     * Callbacks the list screen supplies for cart updates and spec selection.
     */
    public interface CartUpdateListener {
        /**
         * Receives the updates built by onCountChanged in buy and refund modes.
         */
        void onCartItemsUpdated(List<CartItemUpdateParam> selected);

        /**
         * Receives the commodity whose spec group was tapped.
         */
        void onSpecSelected(CommodityEntity commodityEntity);
    }
}
