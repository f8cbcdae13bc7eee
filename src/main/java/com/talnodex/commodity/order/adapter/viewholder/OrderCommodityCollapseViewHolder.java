/*
 * RecyclerView row that collapses a list of order-modification commodities into one line: the
 * first Commodity supplies the name, the picture, the click target and the weight unit, and the
 * whole list supplies the totals. Quantity sums modified nums, money sums each item's subtotal and
 * is formatted by MoneyFormatter, and weight sums each weight times its min-unit number. Scales
 * and the navigation source come from the Context only when it implements OrderContext. Nothing is
 * bound when the list is empty or its first entry is null, so a recycled row keeps its earlier
 * contents.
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
import com.talnodex.commodity.navigation.CommodityNavigator;
import com.talnodex.commodity.order.view.OrderContext;
import com.talnodex.commodity.order.entity.ModifyOrderData;
import com.talnodex.commodity.order.entity.ModifyOrderEntityFromNet;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.util.MoneyFormatter;
import com.talnodex.util.NumberFormatter;
import com.talnodex.util.CollectionUtil;

import java.math.BigDecimal;
import java.util.List;

public class OrderCommodityCollapseViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private int moneyScale;
    private int countScale;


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
    @BindView(R.id.weight)
    TextView weight;
    @BindView(R.id.total_weight)
    TextView total_weight;


    public OrderCommodityCollapseViewHolder(Context context, View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.context = context;
        // Without an OrderContext the scales keep their default of 0; the count is then formatted
        // with scale 0.
        if (context instanceof OrderContext) {
            moneyScale = ((OrderContext) context).getMoneyScale();
            countScale = ((OrderContext) context).getCountScale();
        }
    }

    public void bind(ModifyOrderData modifyOrderData) {
        List<ModifyOrderEntityFromNet.Commodity> commodityList = modifyOrderData.getCommodityList();
        if (!CollectionUtil.isEmpty(commodityList)) {
            final ModifyOrderEntityFromNet.Commodity modifyCartItemEntityFromNet = commodityList.get(0);
            if (modifyCartItemEntityFromNet != null) {
                // The listener captures the first commodity, so tapping the row opens that
                // commodity's detail whatever the other entries are.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        String source = context instanceof OrderContext ? ((OrderContext) context).getSource() : "";
                        // The model id is turned into a String by concatenation; the source is an
                        // empty string outside an OrderContext.
                        CommodityNavigator.openCommodityDetail(context, modifyCartItemEntityFromNet.getModelId() + "", source);
                    }
                });
                String goodsName = modifyCartItemEntityFromNet.getCommodityName();
                goodsNameTv.setText(goodsName);

                String url = modifyCartItemEntityFromNet.getCommodityPicUrl();
                ImageLoader.with( goodsNameTv.getContext()).load( url ).placeholder(R.drawable.icon_commodity_default).into( goodsIv );

                BigDecimal countSum = BigDecimal.ZERO;
                BigDecimal moneySum = new BigDecimal(0);
                int totalWeight=0;
                for (ModifyOrderEntityFromNet.Commodity modifyCartItemEntityFromNetIn : commodityList) {
                    countSum = countSum.add(modifyCartItemEntityFromNetIn.getModifiedNum());
                    totalWeight += modifyCartItemEntityFromNetIn.getWeight();
                    // Each subtotal is wrapped in a new BigDecimal before it is added; e.g.
                    // subtotals 12.5 and 7.5 give 20.0.
                    moneySum = moneySum.add(new BigDecimal(modifyCartItemEntityFromNetIn.getSubtotal()));
                }
                // Shows the number of entries in the list, not the summed quantity.
                specific.setText(commodityList.size()+"");
                numberEt.setText(NumberFormatter.formatCount(countSum, 0, countScale, false, true));
                // The weight is rounded half-up to two decimals and suffixed with the first
                // commodity's unit; e.g. two items of weight 3 with min-unit numbers 1.5 and 2
                // give 3×1.5 + 3×2 = 10.5, shown as 10.50 plus the unit.
                total_weight.setText(sumWeight(commodityList).setScale( 2 , BigDecimal.ROUND_HALF_UP)+ modifyCartItemEntityFromNet.getWeightUnit());
                weight.setVisibility(View.GONE);
                // The money sum is formatted by MoneyFormatter rather than NumberFormatter, so the
                // moneyScale from OrderContext plays no part here.
                sumMoneyEt.setText(MoneyFormatter.format(moneySum));
            }
        }
    }


    /**
     * Null entries are skipped, so a list of only nulls yields 0; for the rest each weight is
     * multiplied by its min-unit number before it is added.
     */
    private  BigDecimal sumWeight( List<ModifyOrderEntityFromNet.Commodity> itemList){
        BigDecimal value= new BigDecimal(0);

        for (ModifyOrderEntityFromNet.Commodity item: itemList ) {

            value   = (item!=null) ? value.add(new BigDecimal(item.getWeight() ).multiply( item.getMinUnitNum() )  ) : value;

        }

        return value ;

    }

}
