/*
 * Renders the flat purchase cart. "ADD" header rows show the add entry, other headers show the
 * gift buttons, and item rows show a check box, image, title, limit hints, stock error or price,
 * and quantity. Check state is read from the GiftSelectionChecker and changes go to the
 * PurchaseCartListener; CartPresenter plays both roles. Each bound row also writes its error state
 * back onto the item, which CartPresenter.validateItems reads at submit.
 */
package com.talnodex.purchase_sale_stock.order.page.cart.purchase;

import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.talnodex.application.SOSApplication;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.cartview.CartItemViewBinder;
import com.talnodex.purchase_sale_stock.order.cart.calculate.CartCalculator;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItem;
import com.talnodex.purchase_sale_stock.order.format.OrderDisplayHelper;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.util.DensityUtils;
import com.talnodex.util.NumberFormatter;
import com.talnodex.util.SpanTextUtils;

import java.text.NumberFormat;
import java.util.List;

public class FreeCommodityAdapter extends BaseCartAdapter<CartItem, BaseViewHolder> {


  public FreeCommodityAdapter(CartCalculator calculator, boolean editable, PurchaseCartListener itemListener, GiftSelectionChecker callback) {
    super(calculator, editable,itemListener, callback,
        R.layout.item_cart_adapter_free_commodity_list_uncollapsed, R.layout.item_cart_free_mode_section_header,
        null);
  }

  /**
   * Read from configuration once per adapter instance.
   */
  private final int commodityAmountDecimal = ConfigCache.loadCommodityConfig().getCommodityAmountDecimal();
  /**
   * A 12dp gap converted to pixels, passed to the price number highlighting.
   */
  private int gapPx = DensityUtils.dp2px(SOSApplication.getAppContext() , 12.0F);


  @Override
  protected void convertHead(BaseViewHolder helper, CartItem item) {
    if (TextUtils.equals("ADD",item.header)) {
      helper.setGone(R.id.cl_gift_root,false);
      helper.setVisible(R.id.ll_to_add_root,true);
      helper.addOnClickListener(R.id.tv_to_add);
      return;
    }
    helper.setGone(R.id.ll_to_add_root,false);
    helper.setVisible(R.id.cl_gift_root,true);
    helper.setGone(R.id.tv_add_promotion_gift, calculator.hasSysGiveaway());
    helper.addOnClickListener(R.id.tv_add_common_gift);
    helper.addOnClickListener(R.id.tv_add_promotion_gift);

  }

  @Override
  protected void convert(BaseViewHolder helper, CartItem item) {
    helper.addOnClickListener(R.id.ll_price_num_root)
        .addOnClickListener(R.id.tv_delete);
    // The old listener is removed before setChecked, so a recycled view does not report the new
    // row's initial state as a user change.
    helper.setOnCheckedChangeListener(R.id.rb_btn,(CompoundButton.OnCheckedChangeListener) null)
        .setChecked(R.id.rb_btn,giftChecker.isSelected(item))
        .setOnCheckedChangeListener(R.id.rb_btn, new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            itemListener.onItemCheckedChanged(item , isChecked);
          }
        })
        .setGone(R.id.rb_btn, editable);
    String commodityPicUrl = item.getCommodityPicUrl();
    ImageLoader.with(mContext).load(commodityPicUrl).placeholder(R.drawable.icon_commodity_default)
        .into((ImageView) helper.getView(R.id.gs_iv_goods));
    String specDesc = OrderDisplayHelper.getCartSpecDesc(item);
    helper.setText(R.id.spec_item_title,item.getCommodityName() + (TextUtils.isEmpty(specDesc) ? "" : "【" + specDesc + "】"));

    NumberFormat numberFormat = NumberFormat.getNumberInstance();
    CartItemViewBinder.QuantityHints hints = new CartItemViewBinder.QuantityHints(calculator,item,
        commodityAmountDecimal,item.getGoodsUnitCount(),numberFormat);

    // Gift rows compute hints without the quantity limits.
    if (!item.isCommonType()) {
      hints.disableLimits();
    }
    hints = hints.computeHints();
    int errorFlags = hints.getErrorFlags();
    int stockFlags = hints.getStockFlags();
    List<SpannableString> limitHints = hints.getHints();


    // The hint line is shown only when hints exist, joined with commas.
    helper.setGone(R.id.tv_limit_desc,limitHints.size() > 0);
    helper.setText(R.id.tv_limit_desc, limitHints.size() > 0 ? SpanTextUtils.join(limitHints,",") : "");


    // isOutStock needs both bits of 0x1100 set in errorFlags and applies only to common items. Any
    // 0x1000 bit in stockFlags also shows the error.
    boolean isOutStock = item.isCommonType() && (errorFlags & 0x1100) == 0x1100;
    boolean showError = isOutStock || (stockFlags & 0x1000) != 0;

    if (showError) {
      // STATE_STORAGE_NOT_ENOUGH blocks CartPresenter.submitOrder. The else branch resets to
      // STATE_UNKNOW, so validation recomputes that row.
      item.setErroState(CartItem.STATE_STORAGE_NOT_ENOUGH);
      helper.setGone(R.id.ll_error_state,true);
      helper.setGone(R.id.ll_price_num_root,false);
      helper.setVisible(R.id.tv_state,true)
          .setVisible(R.id.tv_delete,true)
          .setText(R.id.tv_state,R.string.kucunbuzu);

    } else {
      item.setErroState(CartItem.STATE_UNKNOW);
      helper.setGone(R.id.ll_error_state,false);
      helper.setGone(R.id.ll_price_num_root,true);
      if (item.isCommonType()) {
        helper.setVisible(R.id.spec_item_price,true);
        helper.setGone(R.id.tv_price_tag,item.getUnitPrice() != item.getOriginalPrice());
        String formatPrice = NumberFormatter.formatPrice(item.getUnitPrice(), true, true);
      String priceDisplay  = formatPrice + "/" + item.getUnitName();
        SpannableString spannableString = OrderDisplayHelper.highlightNumbers(gapPx, priceDisplay);
        helper.setText(R.id.spec_item_price,spannableString);
        // This later call decides the price tag's final visibility by comparing the minimum unit
        // prices.
        helper.setGone(R.id.tv_price_tag,item.getMinUnitPrice().compareTo(item.getMinOriginalPrice()) != 0 );
      } else {
        helper.setGone(R.id.spec_item_price,false);
        helper.setGone(R.id.tv_price_tag,false);
      }
      helper.setText(R.id.tv_num, formatQuantity(item));
    }
  }

  @NonNull
  private String formatQuantity(CartItem cartItem) {
    return "X" + cartItem.getNum() + cartItem.getUnitName();
  }
}
