/*
 * Variant row for the same goods-model list that ignores the "selectable" extra in bind: the
 * checkbox always toggles and the unit pickers are always editable. Whether unit rows appear at
 * all is decided once, by the flag given to the constructor; the inherited showInventory flag, set
 * separately, only adds the stock line to each unit row. Taps and quantity edits are reported
 * through the inherited listeners with the row position and the unit index. The inherited
 * bindPayloads still reads "selectable", so items need that extra.
 */
package com.talnodex.purchase_sale_stock.goods.page.select.multi_unit.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.talnodex.commodity.entity.CommodityModel;
import cn.talnodex.commodity.entity.CommodityUnit;

import com.talnodex.StringResources;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.goods.util.GoodsFormatter;
import com.talnodex.purchase_sale_stock.goods.data.entity.ModelMultiUnitWrapper;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtils;
import com.talnodex.util.NumberUtils;
import com.talnodex.widget.NumberPicker;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class MultiUnitListViewHolder extends CommodityModelListMultiUnitViewHolder {

    /**
     * 是否显示单位数量
     */
    private boolean showInventory2 = false;

    public MultiUnitListViewHolder(Context context, View itemView, boolean showInventory) {
        super(context, itemView);
        this.showInventory2 = showInventory;
    }

    /**
     * Rebuilds all text, the checkbox and the unit rows, since the holder is reused for other
     * rows.
     */
    @Override
    protected void bind(DataItem dataItem, int position) {
        ModelMultiUnitWrapper rawItem = (ModelMultiUnitWrapper) dataItem.getRaw();
        String keywords = (String) dataItem.getExtra("keyword");
        int color = StringResources.getColor(R.color.common_red);
        ModelMultiUnitWrapper wrapper = rawItem;
        final CommodityModel item = wrapper.getModel();
        final boolean selected = wrapper.isSelected();
        tvName.setText(DensityUtils.highlight(item.getCommodityName(), keywords, color));

        tvNumber.setText(DensityUtils.highlight(item.getCode(), keywords, color));

        CharSequence specChar = GoodsFormatter.formatSpecs(item.getSpecList());
        specChar = DensityUtils.highlight(specChar, keywords, color);
        tvSpec.setVisibility(TextUtils.isEmpty(specChar) ? View.GONE : View.VISIBLE);
        tvSpec.setText(specChar);
        tvBarCode.setText(DensityUtils.highlight(item.getBarcode(), keywords, color));
        // Unlike the parent, this has no disabled icon: the state drawn comes only from the
        // wrapper's flag.
        ivSelect.setImageDrawable(StringResources.getDrawable(selected ? com.talnodex.api.R.drawable.checkbox_select : R.drawable.checkbox_unselect));
        final ModelMultiUnitWrapper finalWrapper = wrapper;
        ivSelect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Toggles from the wrapper's current flag; the icon changes right away, but this
                // handler does not change the wrapper.
                boolean newStatus = !finalWrapper.isSelected();
                ivSelect.setImageDrawable(StringResources.getDrawable(newStatus ? com.talnodex.api.R.drawable.checkbox_select : R.drawable.checkbox_unselect));
                if (selectListener != null) {
                    selectListener.onSelectChanged(position, newStatus, dataItem);
                }
            }
        });
        //单位数量
        if (!showInventory2) {
            llUnitCountContainer.setVisibility(View.GONE);
        } else {
            final List<BigDecimal> counts = wrapper.getCounts();
            final List<CommodityUnit> units = item.getUnitList();
            final BigDecimal inventoryModelQty = item.getModelInventoryQuantity();
            llUnitCountContainer.removeAllViews();
            // Rows are drawn only when units and counts are both non-empty and the same length, so
            // counts.get(i) below always has an entry.
            if (CollectionUtils.isEmpty(units) || CollectionUtils.isEmpty(counts) || units.size() != counts.size()) {
                llUnitCountContainer.setVisibility(View.GONE);
            } else {
                llUnitCountContainer.setVisibility(View.VISIBLE);
                int size = units.size();
                for (int i = 0; i < size; i++) {
                    //默认显示全部单位
                    CommodityUnit unit = units.get(i);
                    // Entry i pairs with unit i.
                    BigDecimal count = counts.get(i);
                    View unitView = inflater.inflate(R.layout.view_commodity_multi_unit_list_item_unit_view, llUnitCountContainer, false);
                    llUnitCountContainer.addView(unitView);
                    TextView tvDesc = (TextView) unitView.findViewById(R.id.tv_extra_desc);
                    TextView tvUnitName = (TextView) unitView.findViewById(R.id.tv_unit_name);
                    NumberPicker npCount = (NumberPicker) unitView.findViewById(R.id.np_count);
                    // Stock per unit: a rate above one divides the model quantity and truncates,
                    // so 30 with rate 4 and 1 decimal shows 7.5; otherwise the model quantity is
                    // shown as is.
                    if (showInventory) {
                        BigDecimal rate = unit.getExchangeRate();
                        String inventoryStr;
                        if (rate.compareTo(BigDecimal.ONE) > 0) {
                            //辅单位换算
                            inventoryStr = NumberUtils.format(inventoryModelQty.divide(rate, commodityAmountDecimal, RoundingMode.DOWN), true);
                        } else {
                            //主单位
                            inventoryStr = NumberUtils.format(inventoryModelQty, true);
                        }
                        tvDesc.setText(String.format(StringResources.getString(R.string.kucun_desc_format), inventoryStr, unit.getUnitName()));
                    }
                    npCount.setMaxScale(commodityAmountDecimal);
                    // Editable regardless of the "selectable" extra.
                    npCount.setWholeEnabled(true);
                    tvUnitName.setText(unit.getUnitName());
                    npCount.setValue(count);
                    // Final copy so each picker reports its own unit index.
                    final int index = i;
                    npCount.setOnChangeListener(new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(BigDecimal number, View view) {
                            if (countListener != null) {
                                countListener.onCountChanged(position, index, number, dataItem);
                            }
                        }
                    });
                }
            }
        }
    }
}
