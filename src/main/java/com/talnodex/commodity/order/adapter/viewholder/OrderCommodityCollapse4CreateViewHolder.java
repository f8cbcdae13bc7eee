/*
 * RecyclerView row that shows a group of cart items collapsed into one line: the first CartItem
 * supplies the name, the picture and the click target, and the whole list supplies the entry
 * count, summed quantity, summed weight and summed price. Number scales, the weight unit and the
 * navigation source come from the Context when it implements OrderContext; otherwise the scales
 * stay 0 and the unit and source are empty strings. bind() does nothing for an empty list, so a
 * recycled row keeps whatever it showed before.
 */
package com.talnodex.commodity.order.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.commodity.data.CartData;
import com.talnodex.commodity.navigation.CommodityNavigator;
import com.talnodex.commodity.order.view.OrderContext;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItem;
import com.talnodex.util.NumberFormatter;
import com.talnodex.util.CollectionUtil;

import java.math.BigDecimal;
import java.util.List;

public class OrderCommodityCollapse4CreateViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private View rootView;
    private int moneyScale;
    private int countScale;
    private String weightUnit;


    @BindView(R.id.goods_iv)
    ImageView goodsIv;
    @BindView(R.id.goods_name_tv)
    TextView goodsNameTv;
    @BindView(R.id.specific)
    TextView specific;
    @BindView(R.id.number_et)
    TextView numberEt;
    @BindView(R.id.sum_money_et)
    TextView sumMoneyEt;
    @BindView(R.id.total_weight)
    TextView total_weight;
    @BindView(R.id.weight)
    TextView weight;



    public OrderCommodityCollapse4CreateViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.rootView = itemView;
        ButterKnife.bind(this, itemView);
        // Without an OrderContext both scales keep their default of 0, so counts and money are
        // formatted with scale 0.
        if (context instanceof OrderContext) {
            moneyScale = ((OrderContext) context).getMoneyScale();
            countScale = ((OrderContext) context).getCountScale();
        }
        weightUnit = context instanceof OrderContext ? ((OrderContext) context).getWeightUnit() : "";
    }

    public void bind(CartData cartData) {
        List<CartItem> cartItemList = cartData.getCartItemList();
        if (!CollectionUtil.isEmpty(cartItemList)) {
            final CartItem cartItem = cartItemList.get(0);
            // The listener captures the first item, so tapping the row always opens that item's
            // commodity detail by its model id, even when the group holds several items.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    String source = context instanceof OrderContext ? ((OrderContext) context).getSource() : "";
                    CommodityNavigator.openCommodityDetail(context, String.valueOf(cartItem.getModelId()), source);
                }
            });

            goodsNameTv.setText(cartItem.getCommodityName());

            String url = cartItem.getCommodityPicUrl();
            ImageLoader.with( goodsNameTv.getContext()).load( url ).placeholder(R.drawable.icon_commodity_default).into( goodsIv );

            // Quantity sums each item's GoodsUnitCount count, and money sums unit price times num
            // per item; e.g. items at 2.50 × 4 and 1.00 × 3 give 10.00 + 3.00 = 13.00.
            BigDecimal countSum = BigDecimal.ZERO;
            BigDecimal moneySum = new BigDecimal(0);
            for (CartItem modifyCartItemEntityFromNet : cartItemList) {
                countSum = countSum.add(modifyCartItemEntityFromNet.getGoodsUnitCount().getCount());
                moneySum = moneySum.add(modifyCartItemEntityFromNet.getCurrentUnitPrice().multiply(modifyCartItemEntityFromNet.getNum()));
            }
            // The specific view shows how many entries the list has, not a summed quantity.
            specific.setText(cartItemList.size()+"");
            numberEt.setText(NumberFormatter.formatCount(countSum, 0, countScale, false, true));

            weight.setVisibility(View.GONE);
            // The weight is rounded half-up to one decimal before the unit is appended; e.g.
            // weights 1.25 and 0.8 sum to 2.05 and show as 2.1 followed by the unit. The separate
            // weight view is hidden.
            total_weight.setText(sumWeight(cartItemList).setScale(1 , BigDecimal.ROUND_HALF_UP)+ weightUnit);

            // Money is formatted with the scale taken from OrderContext, or 0 without one.
            sumMoneyEt.setText(NumberFormatter.formatMoney(moneySum, moneyScale));
        }
    }

    /**
     * Null items and items whose weight is null are skipped, so a list of only such items yields
     * 0.
     */
    private  BigDecimal sumWeight(List<CartItem> itemList){

        BigDecimal value= new BigDecimal(0);

        for (CartItem cartItem: itemList ) {

            value   = ((cartItem!=null)&&(cartItem.getWeight()!=null)) ? value.add(cartItem.getWeight()) : value;

        }
        return value ;
    }


}
