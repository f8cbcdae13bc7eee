/*
 * Binds cart item groups into a sectioned gift list. A section header is either an "ADD" entry row
 * or the gift header with buttons for common and promotion gifts. Each content row shows one whole
 * group, with a select box, the first item's picture and name, the group's item count and its
 * summed quantity; checking the box reports the whole group to the item listener.
 */
package com.talnodex.purchase_sale_stock.order.page.cart.purchase;

import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.cart.calculate.CartCalculator;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItem;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItemGroup;
import com.talnodex.util.NumberUtils;

import java.math.BigDecimal;

/**
 * 赠品编辑模式下列表对应的数据适配器
 */
public class FreeGiftAdapter
        extends BaseCartAdapter<CartItemGroup, BaseViewHolder> {

  public FreeGiftAdapter(CartCalculator calculator,
                         boolean editable,
                         PurchaseCartListener itemListener,
                         GiftSelectionChecker checker) {
      super(calculator, editable, itemListener, checker,
              R.layout.item_cart_adapter_free_commodity_list_collapsed,
              R.layout.item_cart_free_mode_section_header,
              null);
  }


  @Override
  protected void convertHead(BaseViewHolder helper, CartItemGroup item) {
      // A header equal to "ADD" shows only the add-entry row, and any other header, null included,
      // shows the gift header. The promotion-gift button stays visible only while the calculator
      // reports a system giveaway.
      if (TextUtils.equals("ADD", item.header)) {
          helper.setGone(R.id.cl_gift_root, false);
          helper.setVisible(R.id.ll_to_add_root, true);
          helper.addOnClickListener(R.id.tv_to_add);
      } else {
          helper.setGone(R.id.ll_to_add_root,false);
          helper.setVisible(R.id.cl_gift_root, true);
          helper.setGone(R.id.tv_add_promotion_gift, calculator.hasSysGiveaway());
          helper.addOnClickListener(R.id.tv_add_common_gift);
          helper.addOnClickListener(R.id.tv_add_promotion_gift);
      }
  }

  @Override
  protected void convert(BaseViewHolder helper, final CartItemGroup group) {

      // 分组内商品全部选中时，行头部的选择框才勾选
      boolean selected = true;
      // The flag stays true for an empty list; otherwise the first unselected item ends the loop
      // with false.
      for (CartItem cartItem : group.getItemList()) {
          selected = giftChecker.isSelected(cartItem);
          if (!selected) {
              break;
          }
      }

      // The old listener is removed before the checked state is set, so a recycled row does not
      // report this programmatic change for the group it showed before.
      helper.setOnCheckedChangeListener(R.id.rb_btn, (CompoundButton.OnCheckedChangeListener) null);
      helper.setChecked(R.id.rb_btn, selected);
      helper.setOnCheckedChangeListener(R.id.rb_btn, new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
              itemListener.onItemCheckedChanged(group, isChecked);
          }
      });

      // The group must hold at least one item, because get(0) throws on an empty list.
      CartItem product = group.getItemList().get(0);

      helper.setGone(R.id.rb_btn, editable);

      String commodityPicUrl = product.getCommodityPicUrl();
      ImageLoader.with(mContext)
              .load(commodityPicUrl)
              .placeholder(R.drawable.icon_commodity_default)
              .into((ImageView) helper.getView(R.id.gs_iv_goods));

      helper.setText(R.id.spec_item_title, product.getCommodityName());

      helper.setText(R.id.spec_item_commodity_spec_count, group.getItemList().size() + "");
      BigDecimal totalCount = BigDecimal.ZERO;

      // Sums the quantities of all items in the group, so counts 2 and 1.5 give 3.5; the spec
      // count above is just the number of items.
      for (CartItem item : group.getItemList()) {
          totalCount = totalCount.add(item.getGoodsUnitCount().getCount());
      }

      helper.setText(R.id.spec_item_commodity_count, "" + NumberUtils.formatNumber(totalCount, true));

  }
}
