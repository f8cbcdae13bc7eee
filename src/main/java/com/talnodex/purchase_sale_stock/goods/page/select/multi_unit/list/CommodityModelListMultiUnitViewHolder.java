/*
 * Renders one goods-model row in a selection list: name, code, spec and barcode with the search
 * keyword highlighted, a select checkbox, and one inflated row per unit holding a number picker
 * and, optionally, a stock line. bind reads a DataItem whose raw value is a ModelMultiUnitWrapper
 * and whose extras carry "selectable" and "keyword". Checkbox taps and picker edits never change
 * the wrapper here. They are passed out, with the row position, through OnSelectChangeListener and
 * OnCountChangeListener, which are set through the setters; with no select listener set, a tap
 * only redraws the icon. bindPayloads is a cheaper refresh that redraws only the checkbox.
 */
package com.talnodex.purchase_sale_stock.goods.page.select.multi_unit.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.talnodex.commodity.entity.CommodityModel;
import cn.talnodex.commodity.entity.CommodityUnit;

import com.talnodex.StringResources;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.goods.util.GoodsFormatter;
import com.talnodex.purchase_sale_stock.goods.data.entity.ModelMultiUnitWrapper;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtils;
import com.talnodex.util.NumberUtils;
import com.talnodex.widget.NumberPicker;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class CommodityModelListMultiUnitViewHolder extends ItemViewHolder {

    /**
     * Read once when the class loads, so the decimal places used for picker scale and unit stock
     * conversion do not follow later config changes.
     */
    public static final int commodityAmountDecimal = ConfigCache.loadCommodityConfig().getCommodityAmountDecimal();

    @BindView(R.id.iv_select)
    ImageView ivSelect;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_spec)
    TextView tvSpec;
    @BindView(R.id.tv_keyword)
    TextView tvKeyword;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.tv_bar_code)
    TextView tvBarCode;
    @BindView(R.id.ll_unit_count_container)
    LinearLayout llUnitCountContainer;

    private final Context context;
    protected OnSelectChangeListener selectListener;
    protected final LayoutInflater inflater;
    protected OnCountChangeListener countListener;
    /**
     * Set from outside before binding; it only decides whether each unit row gets its stock
     * description.
     */
    protected boolean showInventory;

    public void setShowInventory(boolean showInventory) {
        this.showInventory = showInventory;
    }

    public interface OnSelectChangeListener {
        void onSelectChanged(int position, boolean checked, DataItem dataItem);
    }

    public interface OnCountChangeListener {
        void onCountChanged(int position, int unitIndex, BigDecimal count, DataItem dataItem);
    }

    public CommodityModelListMultiUnitViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Both extras must be present, because a missing "selectable" unboxes null and throws. Every
     * text view is rewritten on each call because the holder is reused for other rows.
     */
    @Override
    protected void bind(DataItem dataItem, int position) {
        ModelMultiUnitWrapper rawItem = (ModelMultiUnitWrapper) dataItem.getRaw();
        boolean selectable = (boolean) dataItem.getExtra("selectable");
        String keywords = (String) dataItem.getExtra("keyword");
        int color = StringResources.getColor(R.color.common_red);
        final ModelMultiUnitWrapper wrapper = rawItem;
        CommodityModel item = wrapper.getModel();
        final boolean selected = wrapper.isSelected();
        tvName.setText(DensityUtils.highlight(item.getCommodityName(), keywords, color));

        tvNumber.setText(DensityUtils.highlight(item.getCode(), keywords, color));

        CharSequence specChar = GoodsFormatter.formatSpecs(item.getSpecList());
        specChar = DensityUtils.highlight(specChar, keywords, color);
        tvSpec.setVisibility(TextUtils.isEmpty(specChar) ? View.GONE : View.VISIBLE);
        tvSpec.setText(specChar);
        tvBarCode.setText(DensityUtils.highlight(item.getBarcode(), keywords, color));
        // The icon is drawn from the wrapper's stored flag; when the row is not selectable, the
        // disabled icon shows whatever that flag is.
        updateSelectIcon(selectable,selected);
        ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectable) {
                    // Reads the wrapper at tap time rather than the captured selected value, so a
                    // row tapped again toggles from its current state. Only the icon is redrawn
                    // here; this handler does not change the wrapper's flag.
                    boolean newStatus = !wrapper.isSelected();
                    updateSelectIcon(selectable,newStatus);
                    if (selectListener != null) {
                        selectListener.onSelectChanged(position, newStatus, dataItem);
                    }
                }
            }
        });
        //单位数量
        final List<BigDecimal> counts = wrapper.getCounts();
        final List<CommodityUnit> units = item.getUnitList();
        final BigDecimal inventoryModelQty = item.getModelInventoryQuantity();
        // Unit rows are inflated anew on every bind, so rows from a previous item are cleared
        // first and no stale stock text survives.
        llUnitCountContainer.removeAllViews();
        if (CollectionUtils.isEmpty(units)) {
            llUnitCountContainer.setVisibility(View.GONE);
        } else {
            llUnitCountContainer.setVisibility(View.VISIBLE);
            int size = units.size();
            for (int i = 0; i < size; i++) {
                //默认显示全部单位
                CommodityUnit unit = units.get(i);
                // counts is indexed in step with units: entry i is the quantity entered for unit
                // i.
                BigDecimal count = counts.get(i);
                View unitView = inflater.inflate(R.layout.view_commodity_multi_unit_list_item_unit_view, llUnitCountContainer, false);
                llUnitCountContainer.addView(unitView);
                TextView tvDesc = (TextView) unitView.findViewById(R.id.tv_extra_desc);
                TextView tvUnitName = (TextView) unitView.findViewById(R.id.tv_unit_name);
                NumberPicker npCount = (NumberPicker) unitView.findViewById(R.id.np_count);
                if(showInventory) {
                    BigDecimal rate = unit.getExchangeRate();
                    String inventoryStr;
                    // A rate above one marks a larger unit, so the model quantity is divided by it
                    // and truncated to commodityAmountDecimal places; for example, 25 with rate 12
                    // and 2 decimals shows 2.08. A rate of one or less shows the model quantity
                    // unchanged.
                    if(rate.compareTo(BigDecimal.ONE) > 0){
                        //辅单位换算
                        inventoryStr = NumberUtils.format(inventoryModelQty.divide(rate, commodityAmountDecimal, RoundingMode.DOWN), true);
                    }else {
                        //主单位
                        inventoryStr = NumberUtils.format(inventoryModelQty, true);
                    }
                    tvDesc.setText(String.format(StringResources.getString(R.string.kucun_desc_format), inventoryStr, unit.getUnitName()));
                }
                npCount.setMaxScale(commodityAmountDecimal);
                // Pickers are editable only when the row is selectable.
                npCount.setWholeEnabled(selectable);
                tvUnitName.setText(unit.getUnitName());
                npCount.setValue(count);
                // Copied into a final local so each listener reports its own unit index, not the
                // loop's last value.
                final int index = i;
                npCount.setOnChangeListener(new NumberPicker.OnValueChangeListener(){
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

    /**
     * Partial refresh: takes the first payload as the row's DataItem and redraws only the
     * checkbox, leaving text and unit pickers as they are.
     */
    @Override
    protected void bindPayloads(List<Object> payloads) {
        super.bindPayloads(payloads);
        DataItem dataItem = (DataItem) payloads.get(0);
        ModelMultiUnitWrapper wrapper = (ModelMultiUnitWrapper) dataItem.getRaw();
        boolean selectable = (boolean) dataItem.getExtra("selectable");
        updateSelectIcon(selectable, wrapper.isSelected());
    }

    /**
     * A row that is not selectable always gets the disabled icon; otherwise the icon follows
     * status.
     */
    private void updateSelectIcon(boolean selectable, boolean status) {
        if(!selectable) {
            ivSelect.setImageDrawable(StringResources.getDrawable(R.drawable.check_disable));
        }else {
            ivSelect.setImageDrawable(StringResources.getDrawable(status ? com.talnodex.api.R.drawable.checkbox_select : R.drawable.checkbox_unselect));
        }
    }

    public void setSelectListener(OnSelectChangeListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setCountListener(OnCountChangeListener countListener) {
        this.countListener = countListener;
    }
}
