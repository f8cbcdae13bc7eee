/*
 * Binds one row of the purchase cart list, either a summary row for a multi-spec group or a single
 * cart line, and passes user actions to a PurchaseCartListener. The adapter calls bindGroupItem or
 * bindSingleItem each time the row is recycled. Both store the item and position in fields that
 * the row-click, checkbox and picker listeners read later, so those listeners act on the item from
 * the latest bind. Quantity, unit and removal edits never change the CartItem here: each clones
 * the current UnitCount, changes one part of the copy and sends it through notifySpecChanged.
 */
package com.talnodex.purchase_sale_stock.order.page.cart.purchase;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.talnodex.commodity.entity.UnitCount;

import com.talnodex.application.SOSApplication;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.cartview.CartItemViewBinder;
import com.talnodex.purchase_sale_stock.goods.GoodsUnitPicker;
import com.talnodex.purchase_sale_stock.order.cart.calculate.CartCalculator;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItem;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItemGroup;
import com.talnodex.purchase_sale_stock.order.format.OrderDisplayHelper;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.util.DensityUtils;
import com.talnodex.util.NumberUtils;
import com.talnodex.widget.NumberPicker;

import java.math.BigDecimal;

public class CartCommodityItemHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
    /**
     * Read once when the holder is built; it sets the picker's maximum decimal scale and is passed
     * to the quantity binder, so a config change only reaches holders created afterwards.
     */
    private final int commodityAmountDecimal = ConfigCache.loadCommodityConfig().getCommodityAmountDecimal();
    @BindView(R.id.gs_iv_goods) ImageView imageView;
    @BindView(R.id.spec_item_title) TextView spec_item_title;
    @BindView(R.id.promotion_presents_label) TextView promotion_presents_label;
    @BindView(R.id.promotion_presents) TextView promotion_presents;
    @BindView(R.id.spec_item_price) TextView spec_item_price;
    @BindView(R.id.spec_item_np) NumberPicker numberPicker;
    @BindView(R.id.spec_item_line) View spec_item_line;
    @BindView(R.id.rl_root) LinearLayout rlRoot;
    @BindView(R.id.rb_btn) CheckBox checkBox;

    @BindView(R.id.spec_item_commodity) ViewGroup spec_item_commodity;
    @BindView(R.id.spec_item_commodity_spec_count) TextView spec_item_commodity_spec_count;
    @BindView(R.id.spec_item_commodity_count) TextView spec_item_commodity_count;
    @BindView(R.id.spec_item_group) ViewGroup spec_item_group;
    @BindView(R.id.tv_status_storage_deficiency) TextView tv_status_storage_deficiency;
    @BindView(R.id.tv_status_delete) TextView tv_status_delete;
    @BindView(R.id.tv_limit_desc) TextView tvLimitDesc;
    @BindView(R.id.spec_item_price_original) TextView specItemPriceOriginal;


    /**
     * Stays null until the first bind, which is why the row click checks it before use.
     */
    private CartItem cartItem;
    /**
     * Only bindSingleItem sets this, and the picker, removal and unit listeners that clone it are
     * also installed only there.
     */
    private  UnitCount goodsUnitCount;
    /**
     * 12 dp converted to pixels for the current screen density and passed to the price binder.
     */
    private int iconPadding= DensityUtils.dip2px(SOSApplication.getAppContext(), 12.0F);
    private final Activity activity;
    private int position;
    private PurchaseCartListener listener;
    private final CartCalculator cartCalculator;

    public CartCommodityItemHolder(final Activity activity, CartCalculator cartCalculator, View itemView, final PurchaseCartListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // Replacing the paint flags with the strike-through flag draws the original price crossed
        // out next to the current one.
        specItemPriceOriginal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        this.activity = activity;
        this.listener = listener;
        this.cartCalculator = cartCalculator;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    if(cartItem!=null){
                        // A group row reports its first child's commodity id, so a group must hold
                        // at least one item or get(0) throws.
                        long commodityId = cartItem instanceof CartItemGroup?
                                ((CartItemGroup)cartItem).getItemList().get(0).getCommodityId()
                                :
                                cartItem.getCommodityId();
                        // Taps on items without specs are ignored.
                        if (cartItem.hasSpec()) listener.onCommodityClick(commodityId);
                    }
                }
            }
        });
    }

    private void setViewVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The item must be a CartItemGroup or the cast throws ClassCastException; the row shows the
     * summary block instead of the per-item controls.
     */
    public void bindGroupItem(CartItem cartItem, int position, boolean showCheckBox,boolean isSelected){
        this.cartItem=cartItem;
        this.position=position;

        CartItemGroup group=(CartItemGroup)cartItem;
        // The image comes from the first child, and the spec text is left out because a group
        // covers several specs.
        bindItemImageAndTitle(group.getItemList().get(0),false);

        setViewVisible(spec_item_commodity,true);
        setViewVisible(spec_item_group,false);

        // Shows how many spec items the group holds, e.g. 3 children gives "3".
        spec_item_commodity_spec_count.setText(group.getItemList().size()+"");
        BigDecimal count=BigDecimal.ZERO;
        for(CartItem item:group.getItemList()){
            // Sums child quantities whatever their unit, e.g. counts 2 and 3.5 give a total of
            // 5.5; a child with a null count would throw here.
            count=count.add(item.getGoodsUnitCount().getCount());
        }
        spec_item_commodity_count.setText(""+ NumberUtils.format(count,true));
        setViewVisible(checkBox,showCheckBox);
        setViewVisible(promotion_presents,false);
        setViewVisible(spec_item_line,true);
        // Removing the listener before restoring the checked state stops a recycled row from
        // reporting a selection change the user never made; the listener is put back afterwards.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(isSelected);
        checkBox.setOnCheckedChangeListener(this);
    }

    private void bindItemImageAndTitle(CartItem cartItem,boolean needSpec){
        String imgUrl=cartItem.getCommodityPicUrl();
        ImageLoader.with(activity).load(imgUrl).placeholder(R.drawable.icon_commodity_default).into(imageView);

        String spec=needSpec?OrderDisplayHelper.getCartSpecDesc(cartItem):"";
        String title=cartItem.getCommodityName()+(TextUtils.isEmpty(spec)?"":(""+spec+""));
        spec_item_title.setText(title);
    }



    public void bindSingleItem(final CartItem cartItem, int position, boolean lastItem,String promotionPresents, boolean showCheckBox, boolean isSelected) {
        this.cartItem = cartItem;
        this.position = position;

        bindItemImageAndTitle(cartItem,true);

        goodsUnitCount=cartItem.getGoodsUnitCount();

        CartItemViewBinder.bindPriceText(cartCalculator, cartItem, spec_item_price, specItemPriceOriginal, iconPadding);

        numberPicker.setMaxScale(commodityAmountDecimal);
        // Buy carts let the shared binder handle limits and the stock and deleted status views;
        // its callback submits a copy with count zero. Other carts show the raw count without
        // limit checks and hide both status views.
        if (cartCalculator.getOwner().isBuy()) {
            CartItemViewBinder.bindQuantityPicker(cartCalculator, cartItem, commodityAmountDecimal, goodsUnitCount, tvLimitDesc, false, "", numberPicker, tv_status_storage_deficiency, tv_status_delete, view -> {
                UnitCount tmpUnitCount = goodsUnitCount.clone();
                tmpUnitCount.setCount(BigDecimal.ZERO);
                notifySpecChanged(tmpUnitCount);
            });
        } else {
            numberPicker.setValueWithoutCHeckLimit(goodsUnitCount.getCount());
            numberPicker.setVisibility(View.VISIBLE);
            tv_status_storage_deficiency.setVisibility(View.GONE);
            tv_status_delete.setVisibility(View.GONE);
        }
        // Each picker change sends a copy of the bound UnitCount with the new count.
        numberPicker.setOnChangeListener((decimal, view) -> {
            UnitCount tmpUnitCount = goodsUnitCount.clone();
            tmpUnitCount.setCount(decimal);
            notifySpecChanged(tmpUnitCount);
        });
        // clicking the price opens the unit picker when more than one unit is permitted
        spec_item_price.setOnClickListener(view -> {
            // The unit picker opens only when the owner permits more than one unit; the chosen
            // index selects from getUnitList.
            if (cartItem.getPermitUnitCount(cartCalculator.getOwner()) > 1) {
                GoodsUnitPicker.show(activity, cartCalculator.getOwner(), cartItem.getUnitList(), cartItem.getUnitId(), index -> {
                    UnitCount tmpUnitCount = goodsUnitCount.clone();
                    tmpUnitCount.setUnit(cartItem.getUnitList().get(index));
                    notifySpecChanged(tmpUnitCount);
                });
            }
        });
        promotion_presents.setText(promotionPresents);
        // TextUtils.isEmpty treats null and "" alike, so the promotion text is hidden for both.
        setViewVisible(promotion_presents,!TextUtils.isEmpty(promotionPresents));
        setViewVisible(checkBox,showCheckBox);
        setViewVisible(spec_item_commodity,false);
        setViewVisible(spec_item_group,true);
        // The divider is hidden under the last item.
        setViewVisible(spec_item_line,!lastItem);
        OrderDisplayHelper.getCartSpecDesc(cartItem);
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(isSelected);
        checkBox.setOnCheckedChangeListener(this);
    }

    /**
     * Pairs the new UnitCount with the item from the latest bind; nothing happens when no listener
     * was given.
     */
    public void notifySpecChanged(UnitCount item){
        if(listener != null) listener.onSpecChanged(cartItem,item);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(listener != null) listener.onItemCheckedChanged(cartItem, isChecked);
    }

}
