/*
 * Shows an order's commodities folded into one row per group, with each group holding either cart
 * items or give-away items. Whenever the cart group list is non-empty it drives both the row count
 * and the binding; otherwise the give-away groups are used. Each holder reads its precisions and
 * weight unit once from the Context when that Context is a CommodityCartView. Binding a group
 * takes the name, picture and tap target from its first entry and totals the counts and weights
 * over all entries. Cart rows also show a price total, while give-away rows hide their price
 * views.
 */
package com.talnodex.commodity.order.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.StringResources;
import com.talnodex.commodity.detail.CommodityDetailLauncher;
import com.talnodex.commodity.order.view.CommodityCartView;
import com.talnodex.commodity.order.entity.ModifyOrderEntityFromNet;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItem;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.NumberFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 折叠商品
 */
public class OrderCommodityCollapse4CreateAdapter extends RecyclerView.Adapter<OrderCommodityCollapse4CreateAdapter.OrderCommodityCollapse4CreateItemViewHolder> {

    private List<List<CartItem>> cartGroups = new ArrayList<>();
    private List<List<ModifyOrderEntityFromNet.GiveAwayBean>> giveAwayGroups = new ArrayList<>();
    private Context context;

    /**
     * The caller's lists are stored as given, not copied, so later changes to them show up after
     * the next notify.
     */
    public OrderCommodityCollapse4CreateAdapter(List<List<CartItem>> cartGroups, List<List<ModifyOrderEntityFromNet.GiveAwayBean>> giveAwayGroups,Context context){
        this.cartGroups = cartGroups;
        this.giveAwayGroups = giveAwayGroups;
        this.context = context;
    }

    @NonNull
    @Override
    public OrderCommodityCollapse4CreateItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_order_commodity_collapse, parent, false);
        return new OrderCommodityCollapse4CreateItemViewHolder(context,inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderCommodityCollapse4CreateItemViewHolder holder, int position) {
        // Cart groups take precedence: give-away groups are bound only when the cart list is null
        // or empty, matching getItemCount.
        if(!CollectionUtils.isEmpty(cartGroups)) {
            holder.bindCartItems(cartGroups.get(position));
        }else{
            holder.bindGiveAwayItems(giveAwayGroups.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return !CollectionUtils.isEmpty(cartGroups) ? cartGroups.size() : giveAwayGroups.size();
    }

    class OrderCommodityCollapse4CreateItemViewHolder extends RecyclerView.ViewHolder{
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
        @BindView(R.id.sum_money_label)
        TextView sum_money_label;
        @BindView(R.id.shenpijiaxiaoji)
        TextView shenpijiaxiaoji;
        @BindView(R.id.shenpijiaxiaoji_value)
        TextView shenpijiaxiaojiValue;
        @BindView(R.id.weight)
        TextView weight;
        private Context context;
        private View rootView;
        /**
         * Stays 0 unless the Context is a CommodityCartView.
         */
        private int amountPrecision;
        private int quantityPrecision;
        /**
         * Appended directly after the formatted weight, and empty when the Context is not a
         * CommodityCartView.
         */
        private String weightUnit;

        public OrderCommodityCollapse4CreateItemViewHolder(Context context,View rootView) {
            super(rootView);
            this.context = context;
            this.rootView = rootView;
            ButterKnife.bind(this,rootView);
            // When the context is not CommodityCartView, both precisions stay 0, so
            // quantities show no decimals.
            if(context instanceof CommodityCartView){
                amountPrecision = ((CommodityCartView) context).getAmountPrecision();
                quantityPrecision = ((CommodityCartView) context).getAmountPrecision();
            }
            weightUnit = context instanceof CommodityCartView ? ((CommodityCartView) context).getWeightUnit3() : "";
        }

        /**
         * An empty or null group binds nothing, so the row's views keep whatever they showed
         * before.
         */
        public void bindCartItems(List<CartItem> group){
            if(!CollectionUtils.isEmpty(group)) {
                final CartItem first = group.get(0);
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String sourceType = context instanceof CommodityCartView ? ((CommodityCartView) context).getCustomerCode() : "";
                        // The first item's model id opens the detail screen, and the customer code
                        // is passed along when the Context provides one.
                        CommodityDetailLauncher.launch(context, String.valueOf(first.getModelId()), sourceType);
                    }
                });
                goodsNameTv.setText(first.getCommodityName());
                String url = first.getCommodityPicUrl();
                ImageLoader.with(goodsNameTv.getContext())
                        .load(url)
                        .placeholder(R.drawable.icon_commodity_default)
                        .into(goodsIv);

                BigDecimal numTotal = BigDecimal.ZERO;
                BigDecimal totalPrice = new BigDecimal(0);
                // For example, items with unit price 2.5 × num 4 and 10 × num 1 give totalPrice
                // 20; numTotal adds each item's unit count instead of num.
                for (CartItem item : group) {
                    numTotal = numTotal.add(item.getGoodsUnitCount().getCount());
                    totalPrice = totalPrice.add(item.getCurrentUnitPrice().multiply(item.getNum()));
                }
                // Shows how many entries the group holds, not the total quantity.
                specific.setText(group.size() + "");
                numberEt.setText(NumberFormatter.format(numTotal, 0, quantityPrecision, false, true));

                BigDecimal sumCartWeight = sumCartWeight(group);
                // The summed weight is formatted with 2 as the precision argument, then the weight
                // unit is appended and the result fills the subtotal string resource.
                weight.setText(String.format(StringResources.get(R.string.zhongliangxiaoji1), NumberFormatter.format(sumCartWeight, 0, 2, false, true) + weightUnit));
                // GONE here, unlike the give-away rows, which hide these views with INVISIBLE and
                // so keep their space.
                shenpijiaxiaoji.setVisibility(View.GONE);
                shenpijiaxiaojiValue.setVisibility(View.GONE);
                sumMoneyEt.setText(NumberFormatter.format(totalPrice, 2));
            }
        }

        public void bindGiveAwayItems(List<ModifyOrderEntityFromNet.GiveAwayBean> group){

            if(!CollectionUtils.isEmpty(group) ) {
                final ModifyOrderEntityFromNet.GiveAwayBean first = group.get(0);
                // A null first entry leaves the row unbound even if later entries are present.
                if(first != null) {
                    rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String sourceType = context instanceof CommodityCartView ? ((CommodityCartView) context).getCustomerCode() : "";
                            CommodityDetailLauncher.launch(context, first.getModelId() + "", sourceType);
                        }
                    });
                    String name = first.getCommodityName();
                    goodsNameTv.setText(name);
                    String url = first.getCommodityPicUrl();
                    ImageLoader.with(goodsNameTv.getContext()).load(url).placeholder(R.drawable.icon_commodity_default).into(goodsIv);
                    BigDecimal numTotal = BigDecimal.ZERO;
                    BigDecimal totalPrice = BigDecimal.ZERO;
                    // numTotal adds each entry's num, and that sum is what the quantity view
                    // shows.
                    for (ModifyOrderEntityFromNet.GiveAwayBean item : group) {
                        numTotal = numTotal.add(item.getNum());
                        if(item.getWeight() != null)
                            totalPrice.add(item.getWeight().multiply(numTotal));
                    }
                    specific.setText(group.size() + "");
                    numberEt.setText(NumberFormatter.format(numTotal, 0, quantityPrecision, false, true));

                    // Each entry adds its weight times its minimum-unit count, so weight 0.5 with
                    // min unit num 6 adds 3.
                    BigDecimal weightSum = sumGiveAwayWeight(group);
                    weight.setText(String.format(StringResources.get(R.string.zhongliangxiaoji1), NumberFormatter.format(weightSum, 0, 2, false, true)+weightUnit ));
                    // INVISIBLE keeps the price views' space, so gift rows line up with cart rows.
                    shenpijiaxiaoji.setVisibility(View.INVISIBLE);//赠品不显示
                    shenpijiaxiaojiValue.setVisibility(View.INVISIBLE);
                    sum_money_label.setVisibility(View.INVISIBLE);
                    sumMoneyEt.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Null items and null weights are skipped, so an all-null group sums to 0; cart weights
         * are added as they are, without multiplying by a count.
         */
        private BigDecimal sumCartWeight(List<CartItem> group) {
            BigDecimal weightSum = new BigDecimal(0);
            for (CartItem item : group) {
                if (item != null && item.getWeight() != null) {
                    weightSum = weightSum.add(item.getWeight());
                }
            }
            return weightSum;
        }

        /**
         * Null entries and null weights are skipped; the multiplication takes its count from
         * getMinUnitNum, not getNum.
         */
        private BigDecimal sumGiveAwayWeight(List<ModifyOrderEntityFromNet.GiveAwayBean> group) {
            BigDecimal weightSum = new BigDecimal(0);
            for (ModifyOrderEntityFromNet.GiveAwayBean item : group) {
                if (item != null && item.getWeight() != null) {
                    weightSum = weightSum.add(item.getWeight().multiply(item.getMinUnitNum()));
                }
            }
            return weightSum;
        }
    }
}
