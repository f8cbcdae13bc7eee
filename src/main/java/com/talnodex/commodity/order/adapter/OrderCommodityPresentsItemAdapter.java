/*
 * Shows the gifts picked for an order as RecyclerView rows, each with picture, name, spec, order
 * code, quantity, weight and a delete or restore button. When the hosting context is an
 * OrderCommoditySettings, the constructor reads display and order settings from it once, and every
 * row then draws from those fields. Tapping the row opens the commodity detail screen, and tapping
 * the quantity starts ModifyOrderItemActivity for a result. The delete button hands the gift to
 * ModifyOrderActivity.toggleGiveAwayDelete. Whether the last remaining item may be removed is
 * judged across every group of the order, not just the gifts in this adapter.
 */
package com.talnodex.commodity.order.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.StringResources;
import com.talnodex.commodity.detail.CommodityDetailLauncher;
import com.talnodex.commodity.entity.CartItemDetail;
import com.talnodex.commodity.entity.CommodityInfo;
import com.talnodex.commodity.entity.ModifyCommodityEntity;
import com.talnodex.commodity.order.activity.ModifyOrderActivity;
import com.talnodex.commodity.order.activity.ModifyOrderItemActivity;
import com.talnodex.commodity.order.activity.OrderCommodityListActivity;
import com.talnodex.commodity.order.contract.ItemBundleProvider;
import com.talnodex.commodity.order.view.OrderCommoditySettings;
import com.talnodex.commodity.order.entity.CollapseOrderData;
import com.talnodex.commodity.order.entity.ModifyOrderEntityFromNet;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.data.enums.CodeVersion;
import com.talnodex.purchase_sale_stock.order.format.OrderDisplayHelper;
import com.talnodex.util.NumberFormatter;
import com.talnodex.widget.span.CenteredImageSpan;
import com.talnodex.widget.dialog.AlertDialogHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择的赠品 显示adapter
 */

public class OrderCommodityPresentsItemAdapter extends RecyclerView.Adapter<OrderCommodityPresentsItemAdapter.CommodityGiftViewHolder> {

    /**
     * Rows come straight from the list passed to the constructor, which replaces this empty
     * default; getItemCount and onBindViewHolder read that list by position.
     */
    private List<ModifyOrderEntityFromNet.GiveAwayBean> gifts = new ArrayList<>();
    private Context context;
    private int orderType;
    private boolean readOnly;//是否只读
    private boolean fromExistingOrder;//是否是从已有订单过来
    private int priceScale;
    private int decimalPlaces;
    private String weightUnit;
    private boolean allowPresentEdit;
    /**
     * Every group of the order; it is used only to count items that are not soft-deleted before a
     * delete goes ahead.
     */
    private List<CollapseOrderData> groups;//订单列表


    private CodeVersion dataSource;


    public OrderCommodityPresentsItemAdapter(Context context, List<ModifyOrderEntityFromNet.GiveAwayBean> gifts) {
        this.context = context;
        this.gifts = gifts;
        // When the context is not an OrderCommoditySettings, every setting keeps its Java default:
        // the flags are false, the numbers are 0, and weightUnit, dataSource and groups are null.
        if (context instanceof OrderCommoditySettings) {
            // readOnly follows isPriceHidden(). It hides the delete button and the weight, and it
            // disables quantity editing.
            readOnly = ((OrderCommoditySettings) context).isPriceHidden();
            priceScale = ((OrderCommoditySettings) context).getPricePrecision();
            decimalPlaces = ((OrderCommoditySettings) context).getAmountPrecision();
            weightUnit = ((OrderCommoditySettings) context).getWeightUnit();
            if (context instanceof ModifyOrderActivity) {
                // fromExistingOrder takes isNewOrder() and allowPresentEdit takes
                // isSpecialOrder(); both stay false for any host other than ModifyOrderActivity.
                fromExistingOrder = ((ModifyOrderActivity) context).isNewOrder();
                allowPresentEdit = ((ModifyOrderActivity) context).isSpecialOrder();
            }
            dataSource = ((OrderCommoditySettings) context).getOrderData();
            groups = ((OrderCommoditySettings) context).getOrderItems();
            orderType = ((OrderCommoditySettings) context).getInvoiceType();
        }
    }

    @Override
    public CommodityGiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_commodity_presenters_detail, parent, false);
        return new CommodityGiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CommodityGiftViewHolder holder, int position) {
        Logger.debug("OrderCommodityPresentsItemAdapter", "onBindViewHolder holder: " + holder.getClass().getName());
        // bindData resets listeners, text and state on every call because holders are reused for
        // other positions.
        holder.bindData(gifts.get(position));

    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    class CommodityGiftViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.goods_iv)
        ImageView goodsIv;//商品图片
        @BindView(R.id.goods_name_tv)
        TextView goodsNameTv;//商品名字
        @BindView(R.id.goods_unit_tv)
        TextView goodsUnitTv;//商品规格
        @BindView(R.id.goods_order_tv)
        TextView goodsOrderTv;//商品订货号
        @BindView(R.id.weight)
        TextView weight;//礼品重量
        @BindView(R.id.number_et)
        EditText numberEt;//商品数量
        @BindView(R.id.unit_et)
        EditText unitEt;//商品单位
        @BindView(R.id.delete_iv)
        ImageView deleteIv;//删除按钮
        @BindView(R.id.commodity_layout)
        LinearLayout commodityLayout;//整体布局

        public CommodityGiftViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Each branch below sets both the on and the off state of a view, so nothing from a gift
         * shown earlier in this recycled holder carries over.
         */
        public void bindData(final ModifyOrderEntityFromNet.GiveAwayBean bean) {
            commodityLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The customer code comes from whichever of the two order activities hosts the
                    // adapter, or is empty for any other host; the model id is passed on as a
                    // string.
                    String selectedCustomerCode;
                    if (context instanceof OrderCommodityListActivity) {
                        OrderCommodityListActivity activity = (OrderCommodityListActivity) context;
                        selectedCustomerCode = activity.getCustomerCode();
                    } else if (context instanceof ModifyOrderActivity) {
                        ModifyOrderActivity activity = (ModifyOrderActivity) context;
                        selectedCustomerCode = activity.getCustomerCode();
                    } else {
                        selectedCustomerCode = "";
                    }
                    CommodityDetailLauncher.launch(context, String.valueOf(bean.getModelId()), selectedCustomerCode);
                }
            });
            if (bean.isNew()) {//判断是否是为新品
                CenteredImageSpan imageSpan = new CenteredImageSpan(context, R.drawable.order_new_commodity);
                // Two leading spaces are added because the icon span covers index 0 only and the
                // second space separates it from the name, so "Tea" becomes the icon, a space,
                // then Tea.
                SpannableString spannableString = new SpannableString("  " + bean.getCommodityName());
                spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                goodsNameTv.setText(spannableString);
            } else {//非新品
                goodsNameTv.setText(bean.getCommodityName());
            }
            ImageLoader.with(context).load(bean.getCommodityPicUrl()).placeholder(R.drawable.icon_commodity_default).into(goodsIv);//设置商品图片
            goodsOrderTv.setText(bean.getModelCode());//设置商品订货号
            numberEt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ModifyOrderItemActivity.ModifyOrderItemParams params = new ModifyOrderItemActivity.ModifyOrderItemParams();
                    params.setSpecialOrder(!readOnly && allowPresentEdit);//readOnly = false 和 allowPresentEdit = true 时才为true
                    params.setFromOrderVerfy(fromExistingOrder);
                    params.setCodeVersion(dataSource);
                    // orderType comes from getInvoiceType(). Any nonzero value is passed on as
                    // having a tax rate.
                    params.setHasTaxRate(orderType != 0);
                    // Nothing happens on tap unless the host is an ItemBundleProvider. The gift's
                    // full data is looked up again by model id rather than read from the bean.
                    if (context instanceof ItemBundleProvider) {
                        CommodityInfo info = ((ItemBundleProvider) context).findCommodityInfo(bean.getModelId());
                        // When info.both() is true the editor opens in MIXED mode, otherwise in
                        // PRESENT mode. The present entity is always set, but a sales entity is
                        // set only when one exists.
                        if (info.both()) {
                            params.setMode(ModifyOrderItemActivity.ItemMode.MIXED);
                        } else {
                            params.setMode(ModifyOrderItemActivity.ItemMode.PRESENT);
                        }

                        params.setPresentEntity(new ModifyCommodityEntity(info.getGiveAwayBean()));//赠品信息

                        CartItemDetail cartItemDetail = info.getCartItem();
                        ModifyOrderEntityFromNet.Commodity commodity = info.getCommodity();
                        // The order's own commodity takes precedence over the cart item; when both
                        // are null, no sales entity is set.
                        if (commodity != null) {
                            params.setSalesEntity(new ModifyCommodityEntity(commodity));
                        } else if (cartItemDetail != null) {
                            params.setSalesEntity(new ModifyCommodityEntity(cartItemDetail));//商品销售信息
                        }
                        params.setStorageLimit(info.getStorageLimit());
                        Intent intent = new Intent();
                        intent.setClass(context, ModifyOrderItemActivity.class);
                        intent.putExtra("param", params);
                        // The host activity's result handling receives request code 1. A context
                        // that is not an Activity starts nothing.
                        if (context instanceof Activity) {
                            ((Activity) context).startActivityForResult(intent, 1);
                        }

                    }

                }
            });
            // A disabled field does not fire the click listener set above, so read-only rows
            // cannot open the editor.
            if (readOnly) {
                //只读
                numberEt.setBackground(null);
                numberEt.setTextColor(ContextCompat.getColor(context, R.color.grey));
                numberEt.setEnabled(false);
            } else {
                // A quantity over the storage limit gets a red border and red text; a quantity
                // within the limit is shown in grey.
                numberEt.setBackground(bean.isBeyondStorageLimit() ? context.getResources().getDrawable(R.drawable.shape_rect_stroke_gray3_red) : context.getResources().getDrawable(R.drawable.shape_rect_stroke_gray3));
                numberEt.setTextColor(bean.isBeyondStorageLimit() ? ContextCompat.getColor(context, com.talnodex.api.R.color.main_red) : ContextCompat.getColor(context, R.color.grey));
                numberEt.setEnabled(true);
                // Soft-deleted gifts stay listed, but their quantity cannot be opened until they
                // are restored.
                if (bean.isSoftDelete()) {
                    numberEt.setEnabled(false);
                } else {
                    numberEt.setEnabled(true);
                }
            }
            // The quantity is formatted with decimalPlaces as the amount precision, followed by a
            // space and the unit name.
            numberEt.setText(NumberFormatter.format(bean.getNum(), 0, decimalPlaces, false, true) + " " + bean.getUnitName());//设置商品数量
            goodsUnitTv.setText(OrderDisplayHelper.joinSpecInfoValues(bean.getSpecList()));//设置规格
            // The weight shown is the unit weight times minUnitNum, formatted to two places with
            // weightUnit appended and placed in the subtotal template. For example, 0.5 × 12 gives
            // 6 before formatting. If either factor is missing, zero is shown instead.
            if (!readOnly) {
                weight.setVisibility(View.VISIBLE);
                //不只读的时候显示重量
                if (bean.getWeight() != null && bean.getMinUnitNum() != null) {
                    weight.setText(String.format(StringResources.getString(R.string.zhongliangxiaoji1),NumberFormatter.format(bean.getWeight().multiply(bean.getMinUnitNum()), 2, false)+weightUnit));//设置商品重量
                }else {
                    weight.setText(String.format(StringResources.getString(R.string.zhongliangxiaoji1), NumberFormatter.format(BigDecimal.ZERO, 2, false) + weightUnit));//设置重量
                }
            }else {
                weight.setVisibility(View.GONE);
            }


            // Soft-deleted gifts get the normal-state background colour instead of white, which
            // marks them as removed while they are still listed.
            if (bean.isSoftDelete()) {//已被删除
                commodityLayout.setBackgroundResource(com.talnodex.api.R.color.bg_item_normal_state);
            } else {
                commodityLayout.setBackgroundResource(com.talnodex.api.R.color.white);
            }
            updateDeleteButton(bean);//更新删除按钮
        }

        /**
         * The checks run in a fixed order and the first match wins. Read-only hides the button. A
         * gift already shipped out shows a forbidden icon, and tapping it only explains why. A
         * gift that is not new while fromExistingOrder is true is locked the same way. Otherwise
         * the icon shows delete or restore according to isSoftDelete().
         */
        private void updateDeleteButton(ModifyOrderEntityFromNet.GiveAwayBean itemBundle) {
            if (readOnly) {//只读
                deleteIv.setVisibility(View.GONE);
                return;
            }
            deleteIv.setVisibility(View.VISIBLE);
            if (itemBundle.hasOut()) {//操作出库后
                deleteIv.setImageResource(R.drawable.delete_forbidden);
                deleteIv.setOnClickListener(view -> {
                    AlertDialogHelper.show(context, StringResources.getString(R.string.buxushanchuyijingchukufahuodeshangpin));
                });
                return;
            }
            if (fromExistingOrder && !itemBundle.isNew()) {//原始的订单,但使用的不是新品
                deleteIv.setImageResource(R.drawable.delete_forbidden);
                deleteIv.setOnClickListener(view -> {
                    AlertDialogHelper.show(context, StringResources.getString(R.string.buyuxushanchudingdanzhongdeshangpin));
                });
                return;
            }
            deleteIv.setImageResource(itemBundle.isSoftDelete() ? R.drawable.recovery : R.drawable.delete_dark_gray);
            // Taps act only inside ModifyOrderActivity. Deleting is refused when it would leave
            // the order with no live item, but restoring a soft-deleted gift is always passed on
            // to toggleGiveAwayDelete.
            deleteIv.setOnClickListener(view -> {
                if (!(context instanceof ModifyOrderActivity)) return;
                if (isLastRemainingItem() && !itemBundle.isSoftDelete()) {//订单中为最后的,就不要删除
                    AlertDialogHelper.show(context, StringResources.getString(R.string.zhishaobaoliuyigezengpinhuozheshangpin));
                } else {
                    ((ModifyOrderActivity) context).toggleGiveAwayDelete(itemBundle);
                }
            });

        }


        /**
         * Counts the items that are not soft-deleted across all groups, covering regular
         * commodities, new cart items and gifts, and reports whether at most one remains. The gift
         * being deleted counts itself, so true means it is the only live item. For example, one
         * live commodity plus this gift gives 2, so the deletion goes ahead.
         */
        private boolean isLastRemainingItem() {
            int count = 0;

            for (CollapseOrderData collapse : groups) {
                for (ModifyOrderEntityFromNet.Commodity commodity : collapse.getCommodityList()) {
                    if (!commodity.isSoftDelete()) ++count;//未被删除的普通商品
                }

                for (CartItemDetail cartItem : collapse.getNewList()) {
                    if (!cartItem.isSoftDelete()) ++count;//未被删除的新商品
                }

                for (ModifyOrderEntityFromNet.GiveAwayBean giveAway : collapse.getGiveawayList()) {
                    if (!giveAway.isSoftDelete()) ++count;//未被删除的赠品商品
                }

            }

            return count <= 1;
        }

    }

}
