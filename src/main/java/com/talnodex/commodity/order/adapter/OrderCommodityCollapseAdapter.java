/*
 * Shows order lines collapsed into groups, one row per group, drawn from either groups of ordered
 * commodities or groups of give-away items. The adapter uses commodityGroups for both the count
 * and the binding whenever it has entries, and giveAwayGroups only otherwise, so the two kinds
 * never share one list. Each row takes its name, picture and click target from the group's first
 * element, and its totals from every member: count, quantity, weight and, for commodities, amount
 * and optionally special amount. Precision, the special-order flag and the customer code come from
 * the Context when it implements OrderCommoditySettings.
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
import com.talnodex.commodity.order.entity.ModifyOrderEntityFromNet;
import com.talnodex.commodity.order.view.OrderCommoditySettings;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.format.OrderDisplayHelper;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.NumberFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderCommodityCollapseAdapter extends RecyclerView.Adapter {
    /**
     * Each inner list is one collapsed row. The constructor replaces this empty list with the
     * caller's own list without copying it.
     */
    private List<List<ModifyOrderEntityFromNet.Commodity>> commodityGroups = new ArrayList<>();
    private List<List<ModifyOrderEntityFromNet.GiveAwayBean>> giveAwayGroups = new ArrayList<>();

    private Context context;
    private String weightUnit;

    public OrderCommodityCollapseAdapter(List<List<ModifyOrderEntityFromNet.Commodity>> commodityGroups,
                                         List<List<ModifyOrderEntityFromNet.GiveAwayBean>> giveAwayGroups,
                                         Context context) {
        this.commodityGroups = commodityGroups;
        this.giveAwayGroups = giveAwayGroups;
        this.context = context;
        // Read once at construction and used only by give-away rows; commodity rows append the
        // first commodity's own weight unit instead.
        this.weightUnit = ConfigCache.loadCommodityConfig().getWeightUnit();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * viewType is ignored because every row uses the same layout; attachToRoot is false because
     * the RecyclerView attaches the view itself.
     */
    @NonNull
    public OrderCommodityCollapseItemViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_commodity_collapse, parent, false);
        return new OrderCommodityCollapseItemViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns this holder type.
        bindViewHolder((OrderCommodityCollapseItemViewHolder) holder, position);
    }

    public void bindViewHolder(@NonNull OrderCommodityCollapseItemViewHolder holder, int position) {
        // Uses the same emptiness test as getItemCount, so position stays inside whichever list
        // was chosen.
        if (!CollectionUtils.isEmpty(commodityGroups)) {
            holder.bindCommodities(commodityGroups.get(position));
        } else {
            holder.bindGiveAways(giveAwayGroups.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return !CollectionUtils.isEmpty(commodityGroups) ? commodityGroups.size() : giveAwayGroups.size();
    }

    class OrderCommodityCollapseItemViewHolder extends RecyclerView.ViewHolder {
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
        @BindView(R.id.weight)
        TextView weight;
        @BindView(R.id.shenpijiaxiaoji)
        TextView shenpijiaxiaoji;
        @BindView(R.id.shenpijiaxiaoji_value)
        TextView shenpijiaxiaojiValue;
        private Context context;
        private int orderSetting;
        /**
         * Amount precision from the settings context, passed to NumberFormatter when formatting
         * quantity totals.
         */
        private int decimalPlaces;
        private boolean showSpecialAmount;

        public OrderCommodityCollapseItemViewHolder(Context context, View view) {
            super(view);
            ButterKnife.bind(this, view);
            this.context = context;
            // For any other Context the three settings keep their defaults of 0, 0 and false, so
            // the special-amount views stay hidden.
            if (context instanceof OrderCommoditySettings) {
                this.orderSetting = ((OrderCommoditySettings) context).getPricePrecision();
                this.decimalPlaces = ((OrderCommoditySettings) context).getAmountPrecision();
                this.showSpecialAmount = ((OrderCommoditySettings) context).isSpecialOrder();
            }
        }

        public void bindCommodities(final List<ModifyOrderEntityFromNet.Commodity> list) {
            if (!CollectionUtils.isEmpty(list)) {
                // An empty group or a null first element leaves every view as it was.
                final ModifyOrderEntityFromNet.Commodity commodity = list.get(0);
                if (commodity != null) {
                    this.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String settingKey = context instanceof OrderCommoditySettings ? ((OrderCommoditySettings) context).getCustomerCode() : "";
                            // The model id is turned into a string by concatenation; the customer
                            // code is empty when the context supplies no settings.
                            CommodityDetailLauncher.launch(context, commodity.getModelId() + "", settingKey);
                        }
                    });
                    String name = commodity.getCommodityName();
                    goodsNameTv.setText(name);
                    String commodityPicUrl = commodity.getCommodityPicUrl();
                    ImageLoader.with(goodsNameTv.getContext())
                            .load(commodityPicUrl)
                            .setPlaceholders(R.drawable.icon_commodity_default)
                            .into(goodsIv);
                    // Sums modifiedNum and subtotal over the whole group. For example, two
                    // commodities with quantities 2 and 3 and subtotals 10.00 and 15.00 show a
                    // quantity of 5 and an amount of 25.00.
                    BigDecimal sum = BigDecimal.ZERO, money = new BigDecimal(0);
                    int weight_ = 0;
                    for (ModifyOrderEntityFromNet.Commodity commodity_ : list) {
                        sum = sum.add(commodity_.getModifiedNum());
                        weight_ = (int) (weight_ + commodity_.getWeight());
                        money = money.add(commodity_.getSubtotal());
                    }
                    // The specific field shows how many entries the group holds, not a
                    // specification text.
                    specific.setText(list.size() + "");
                    numberEt.setText(NumberFormatter.formatNumber(sum, 0, decimalPlaces, false, true));
                    // The special-amount pair is shown only for special orders and is summed over
                    // the group with two decimal places.
                    if (showSpecialAmount) {
                        shenpijiaxiaoji.setVisibility(View.VISIBLE);
                        shenpijiaxiaojiValue.setVisibility(View.VISIBLE);
                        shenpijiaxiaojiValue.setText(NumberFormatter.formatNumber(sumSpecialAmount(list), 0, 2, true, true));
                    } else {
                        shenpijiaxiaoji.setVisibility(View.GONE);
                        shenpijiaxiaojiValue.setVisibility(View.GONE);
                    }
                    // The weight total comes from sumWeight, which scales each weight by
                    // minUnitNum, followed by the first commodity's unit.
                    weight.setText(String.format(StringResources.getString(R.string.zhongliangxiaoji1), NumberFormatter.formatNumber(sumWeight(list), 0, 2, false, true) + commodity.getWeightUnit()));
                    sumMoneyEt.setText(OrderDisplayHelper.formatAmount(money));
                }
            }
        }

        /**
         * Skips null items and items without a weight. For example, weights 1.5 and 2 with
         * minUnitNum 2 and 3, plus one entry with no weight, total 1.5×2 + 2×3 = 9.
         */
        private BigDecimal sumGiveAwayWeight(List<ModifyOrderEntityFromNet.GiveAwayBean> data) {
            BigDecimal sum = new BigDecimal(0);
            for (ModifyOrderEntityFromNet.GiveAwayBean item : data) {
                sum = item != null && item.getWeight() != null ? sum.add(item.getWeight().multiply(item.getMinUnitNum())) : sum;
            }
            return sum;
        }

        public void bindGiveAways(final List<ModifyOrderEntityFromNet.GiveAwayBean> list) {
            if (!CollectionUtils.isEmpty(list)) {
                final ModifyOrderEntityFromNet.GiveAwayBean commodity = list.get(0);
                if (commodity != null) {
                    this.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String settingKey = context instanceof OrderCommoditySettings ? ((OrderCommoditySettings) context).getCustomerCode() : "";
                            CommodityDetailLauncher.launch(context, commodity.getModelId() + "", settingKey);
                        }
                    });
                    String name = commodity.getCommodityName();
                    goodsNameTv.setText(name);
                    String commodityPicUrl = commodity.getCommodityPicUrl();
                    ImageLoader.with(goodsNameTv.getContext())
                            .load(commodityPicUrl)
                            .setPlaceholders(R.drawable.icon_commodity_default)
                            .into(goodsIv);
                    // The quantity here is the sum of getNum over the group.
                    BigDecimal sum = BigDecimal.ZERO;
                    BigDecimal weightB = BigDecimal.ZERO;
                    for (ModifyOrderEntityFromNet.GiveAwayBean commodity_ : list) {
                        sum = sum.add(commodity_.getNum());
                        if (commodity_.getWeight() != null) {
                            weightB.add(commodity_.getWeight().multiply(sum));
                        }
                    }
                    specific.setText(list.size() + "");
                    numberEt.setText(NumberFormatter.formatNumber(sum, 0, decimalPlaces, false, true));
                    // The weight uses sumGiveAwayWeight and the adapter-wide unit from the
                    // commodity config.
                    weight.setText(String.format(StringResources.getString(R.string.zhongliangxiaoji1), NumberFormatter.formatNumber(sumGiveAwayWeight(list), 0, 2, false, true) + weightUnit));
                    // Price fields are not shown for give-away items
                    shenpijiaxiaoji.setVisibility(View.INVISIBLE);
                    shenpijiaxiaojiValue.setVisibility(View.INVISIBLE);
                    // INVISIBLE keeps the space these views take in the row, unlike the GONE used
                    // for the special-amount pair in commodity rows.
                    sum_money_label.setVisibility(View.INVISIBLE);
                    sumMoneyEt.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Skips null items and multiplies each item's weight by its minUnitNum. For example,
         * weights 0.5 and 2 with minUnitNum 4 and 1 give 0.5×4 + 2×1 = 4.
         */
        private BigDecimal sumWeight(List<ModifyOrderEntityFromNet.Commodity> data) {
            BigDecimal sum = new BigDecimal(0);
            for (ModifyOrderEntityFromNet.Commodity item : data) {
                sum = item != null ? sum.add(new BigDecimal(item.getWeight()).multiply(item.getMinUnitNum())) : sum;
            }
            return sum;
        }

        /**
         * Adds getSpecialAmount for every non-null item; the caller shows the result with two
         * decimal places.
         */
        private BigDecimal sumSpecialAmount(List<ModifyOrderEntityFromNet.Commodity> data) {
            BigDecimal sum = new BigDecimal(0);
            for (ModifyOrderEntityFromNet.Commodity item : data) {
                sum = item != null ? sum.add(item.getSpecialAmount()) : sum;
            }
            return sum;
        }
    }
}
