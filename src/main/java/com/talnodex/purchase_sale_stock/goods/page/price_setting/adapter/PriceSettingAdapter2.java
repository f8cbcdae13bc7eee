/*
 * RecyclerView adapter that renders PriceLevel rows of seven item types, each mapped to a layout
 * in the constructor, and writes edits straight back into each row's raw price config. convert
 * dispatches on the item type. Rows of type 1003 and 1006 share bindPriceItem, which swaps
 * TextWatchers on recycled EditTexts so each field updates only the config of the row it shows.
 * customerSwitchOn is shared state: the 1004 row sets it, and the 1005, 1006 and 1007 rows read it
 * to collapse or show themselves. Input filters are built once from the config and limit the
 * decimal digits of prices and quantities.
 */
package com.talnodex.purchase_sale_stock.goods.page.price_setting.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnodex.StringResources;
import com.talnodex.commodity.entity.CommodityConfig;
import com.talnodex.im.helper.ItemDragHelper;
import com.talnodex.mgm.R;
import com.talnodex.plugin.js.entity.PriceWrapper;
import com.talnodex.purchase_sale_stock.goods.page.price_setting.entity.PriceLevel;
import com.talnodex.util.MainThreadHelper;

/**
 * 商品价格配置适配器
 */
public class PriceSettingAdapter2 extends BaseMultiItemQuickAdapter<PriceLevel, BaseViewHolder> {

    /**
     * Must be set through setDragHelper before the 1004 checkbox is checked, because the listener
     * calls it when the switch turns on.
     */
    private ItemDragHelper dragHelper;

    /**
     * False until a 1004 row binds; every bind of that row and every toggle of its checkbox
     * rewrites it.
     */
    private boolean customerSwitchOn; // 客户定价总开关
    private boolean minOrderEnabled;
    private boolean maxOrderEnabled;
    private String unitName;

    /**
     * Built once in initFilters; the same arrays are shared by every price or quantity EditText.
     */
    private InputFilter[] priceFilters;
    private InputFilter[] quantityFilters;

    public PriceSettingAdapter2(CommodityConfig commodityConfig) {
        // Starts with no data; the activity fills it with setNewData and addData.
        super(null);
        minOrderEnabled = commodityConfig.isEnableCommodityMinOrderAmount();
        maxOrderEnabled = commodityConfig.isEnableCommodityMaxOrderAmount();
        initFilters(commodityConfig);

        // Types 1002 and 1005 share the same chart-header layout.
        addItemType(1002, R.layout.item_price_setting_chart_header);/* 图表 */
        addItemType(1001, R.layout.item_price_setting_level_title);/* 标准价格体系标题 */
        addItemType(1003, R.layout.item_price_setting_level_item);/* 标准价格体系item */
        addItemType(1004, R.layout.item_price_setting_customer_title);/* 客户定价标题 */
        addItemType(1005, R.layout.item_price_setting_chart_header);/* 表格内的图表 */
        addItemType(1006, R.layout.item_price_setting_customer_item);/* 客户item */
        addItemType(1007, R.layout.item_price_setting_customer_add);/* 新增 */
    }

    @Override
    protected void convert(BaseViewHolder helper, PriceLevel item) {
        switch (item.getItemType()) {
            case 1002: /* 图表 */{
                // setGone takes a visibility flag, so each label is shown only when its limit is
                // enabled.
                helper.setGone(R.id.min_order_tv, minOrderEnabled);
                helper.setGone(R.id.max_order_tv, maxOrderEnabled);
                helper.setText(R.id.min_order_tv, String.format(StringResources.getString(R.string.qidingliang_), unitName));
                helper.setText(R.id.max_order_tv, String.format(StringResources.getString(R.string.xiangouliang_), unitName));
                break;
            }
            case 1001:/* 标准价格体系标题 */
                // The click is delivered to the activity's child-click listener, which opens the
                // info dialog.
                helper.addOnClickListener(R.id.customer_level_iv); // 点击编辑按钮
                break;
            case 1003: {/* 标准价格体系item */
                bindLevelItem(helper, item);
                break;
            }
            case 1004: {/* 客户定价标题 */
                // A 1004 row must carry a CustomerSwitchConfig raw, or this cast fails.
                PriceWrapper.CustomerSwitchConfig raw = (PriceWrapper.CustomerSwitchConfig) item.getRaw();
                // Each bind resets the shared switch from the stored config.
                customerSwitchOn = raw.isEnableCustomerSwitch();
                helper.setChecked(R.id.customer_price_cb, customerSwitchOn);
                helper.setOnCheckedChangeListener(R.id.customer_price_cb, (buttonView, isChecked) -> {
                    customerSwitchOn = isChecked;
                    raw.setEnableCustomerSwitch(isChecked);

                    // 打开/关闭 开关 刷新列表
                    int currentPos = getData().indexOf(item);
                    // The refresh covers this row and every row after it, so the 1005, 1006 and
                    // 1007 rows re-read customerSwitchOn. Example: with one header, currentPos 5
                    // and 10 items, start is 6 and count is 5.
                    int start = getHeaderLayoutCount() + currentPos;
                    int count = getData().size() - currentPos;
                    MainThreadHelper.runOnMainThread(() -> {
                        notifyItemRangeChanged(start, count);
                        if (isChecked) {
                            // The scroll happens only when switching on, to bring the title row
                            // into view.
                            dragHelper.scrollToPosition(start);
                        }
                    });
                });
                break;
            }
            case 1005: /* 表格中的图表 */{
                // Shown only while the switch is on and at least two items follow this row.
                // Example: with 10 items, index 7 passes (7 < 8) and index 8 is collapsed.
                boolean landSecondCustomer = customerSwitchOn && getData().indexOf(item) < getData().size() - 2;
                setViewShown(helper.itemView, landSecondCustomer);
                helper.setGone(R.id.min_order_tv, minOrderEnabled);
                helper.setGone(R.id.max_order_tv, maxOrderEnabled);
                helper.setText(R.id.min_order_tv, String.format(StringResources.getString(R.string.qidingliang_), unitName));
                helper.setText(R.id.max_order_tv, String.format(StringResources.getString(R.string.xiangouliang_), unitName));
                break;
            }
            case 1006: /* 客户item */
                bindCustomerItem(helper, item);
                break;
            case 1007: /* 新增 */
                // When the switch is off the add row collapses and no click is registered for
                // tv_add.
                setViewShown(helper.itemView,customerSwitchOn);
                if (customerSwitchOn) {
                    helper.addOnClickListener(R.id.tv_add); // 增加客户按钮手动点击事件
                }
                break;
        }
    }

    private void bindCustomerItem(BaseViewHolder helper, PriceLevel item) {
        // Collapsed rows skip the field binding and keep stale content until the switch range is
        // rebound.
        setViewShown(helper.itemView, customerSwitchOn);
        if (customerSwitchOn) {
            PriceWrapper.CustomerPriceConfig raw = (PriceWrapper.CustomerPriceConfig) item.getRaw();

            // 客户名称
            boolean enableOrder = raw.isOrder(); // 是否启用订货
            // Customers with isOrder false get a prefix string before their name; the others get
            // an empty prefix.
            String customerName = (enableOrder ? "" : StringResources.getString(R.string.bukedinghuo_)) + raw.getCustomerName();
            helper.setText(R.id.tv_cutomer_name, customerName);
            // The activity handles this click by removing the row.
            helper.addOnClickListener(R.id.iv_delete);// 删除按钮手动点击事件
            bindPriceItem(helper, item);
        }
    }

    /**
     * Level rows bind the same price fields as customer rows, but without the visibility check or
     * the name.
     */
    private void bindLevelItem(BaseViewHolder helper, PriceLevel item) {
        bindPriceItem(helper, item);
    }

    private void bindPriceItem(BaseViewHolder helper, PriceLevel item) {
        EditText priceEt = helper.getView(R.id.et_price);
        priceEt.setFilters(priceFilters);

        // The tag holds the watcher from this EditText's previous binding. Removing it before
        // setText stops a recycled view from writing this row's text into another row's config.
        Object tag = priceEt.getTag();
        if (tag instanceof TextWatcher) {
            priceEt.removeTextChangedListener((TextWatcher) tag);
        }

        // Both 1003 and 1006 rows must carry a CustomerPriceConfig raw.
        PriceWrapper.CustomerPriceConfig wrapper = (PriceWrapper.CustomerPriceConfig) item.getRaw();

        // 标题
        helper.setText(R.id.level_tv, StringResources.getString(R.string.jibie) + wrapper.getCustomerLeverlName());
        // 启用
        boolean enable = wrapper.isOrder();

        // Cleared before setChecked(...) runs so no listener from a previous binding reacts to it; this
        // row's listener is attached further down.
        helper.setOnCheckedChangeListener(R.id.level_cb, (CompoundButton.OnCheckedChangeListener) null);
        helper.setChecked(R.id.level_cb, enable);

        // 是否启用
        setEditsEnabled(helper, enable, R.id.et_price, R.id.et_min_limit, R.id.et_max_limit);

        // 订单价格
        helper.setText(R.id.et_price, wrapper.getOrderPrice());

        // Attached only after the price text is set, so binding does not write back; after that,
        // each edit stores the trimmed text as the order price.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String trim = s.toString().trim();
                wrapper.setOrderPrice(trim);
            }
        };
        priceEt.addTextChangedListener(textWatcher);
        // Stored so the next bind of this view can remove it.
        priceEt.setTag(textWatcher);

        // 点击启用
        helper.setOnCheckedChangeListener(R.id.level_cb, (buttonView, isChecked) -> {
            // 刷新当前条目
            wrapper.setOrderEnable(isChecked);
            // The index is looked up when the task runs, so the row rebinds at its current
            // position and picks up the new enabled styling from setEditsEnabled.
            MainThreadHelper.runOnMainThread(() -> {
                int current = getData().indexOf(item);
                int start = current + getHeaderLayoutCount();
                notifyItemChanged(start);
            });
        });

        // 最小订货
        if (minOrderEnabled) {
            // The min field is rebound only when the min limit is enabled; the same watcher swap
            // as the price field applies.
            EditText et_min_limit = helper.getView(R.id.et_min_limit);
            et_min_limit.setFilters(quantityFilters);

            Object tag2 = et_min_limit.getTag();
            if (tag2 instanceof TextWatcher) {
                et_min_limit.removeTextChangedListener((TextWatcher) tag2);
            }

            helper.setVisible(R.id.et_min_limit, true);
            helper.setText(R.id.et_min_limit, wrapper.getMinOrderQuantity());
            TextWatcher textWatcher2 = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String trim = s.toString().trim();
                    wrapper.setMinOrderQuantity(trim);
                }
            };
            et_min_limit.addTextChangedListener(textWatcher2);
            et_min_limit.setTag(textWatcher2);
        }

        // 最大订货
        if (maxOrderEnabled) {
            EditText et_max_limit = helper.getView(R.id.et_max_limit);
            et_max_limit.setFilters(quantityFilters);

            Object tag3 = et_max_limit.getTag();
            if (tag3 instanceof TextWatcher) {
                et_max_limit.removeTextChangedListener((TextWatcher) tag3);
            }

            helper.setVisible(R.id.et_max_limit, true);
            // An empty or null max quantity becomes ""; the min quantity is passed to setText as
            // it is.
            helper.setText(R.id.et_max_limit, TextUtils.isEmpty(wrapper.getMaxOrderQuantity()) ? "" : wrapper.getMaxOrderQuantity());
            TextWatcher textWatcher3 = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String trim = s.toString().trim();
                    wrapper.setMaxOrderQuantity(trim);
                }
            };
            et_max_limit.addTextChangedListener(textWatcher3);
            et_max_limit.setTag(textWatcher3);
        }
    }

    /**
     * 设置模块是否启用
     */
    private void setEditsEnabled(BaseViewHolder helper, boolean enable, int priceId, int minId, int maxId) {
        // All three fields are toggled and restyled together; disabled fields keep their values.
        EditText et_price = helper.getView(priceId);
        EditText et_min_limit = helper.getView(minId);
        EditText et_max_limit = helper.getView(maxId);

        if (enable) {
            et_price.setBackgroundResource(R.drawable.shape_rect_stroke_gray3);
            et_min_limit.setBackgroundResource(R.drawable.shape_rect_stroke_gray3);
            et_max_limit.setBackgroundResource(R.drawable.shape_rect_stroke_gray3);

            et_price.setEnabled(true);
            et_min_limit.setEnabled(true);
            et_max_limit.setEnabled(true);
        } else {
            et_price.setBackgroundResource(R.drawable.shape_rect_stroke_gray4);
            et_min_limit.setBackgroundResource(R.drawable.shape_rect_stroke_gray4);
            et_max_limit.setBackgroundResource(R.drawable.shape_rect_stroke_gray4);
            et_price.setEnabled(false);
            et_min_limit.setEnabled(false);
            et_max_limit.setEnabled(false);
        }
    }

    private void initFilters(CommodityConfig commodityConfig) {
        // Returning null accepts the input unchanged, and "" rejects it. A "." typed into an empty
        // field becomes "0.". Example with 2 decimals: dest "12.34" and cursor after the dot gives
        // split[1] "34", and 2 >= 2 rejects the input. Input before the dot, or when there is no
        // dot (index -1, one split part), is not limited.
        priceFilters = new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String replacePrice = null;
                if (dest.length() == 0 && source.equals(".")) {
                    replacePrice = "0.";
                } else {
                    String[] split = dest.toString().split("\\.");
                    int index = dest.toString().indexOf('.');
                    if (dstart > index && split.length > 1) {
                        if (split[1].length() >= commodityConfig.getCommodityPriceDecimal()) {
                            replacePrice = "";
                        }
                    }
                }
                return replacePrice;
            }
        }};
        // Same rules as the price filter, but the limit is the commodity amount decimal count.
        quantityFilters = new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String replacePrice = null;
                if (dest.length() == 0 && source.equals(".")) {
                    replacePrice = "0.";
                } else {
                    String[] split = dest.toString().split("\\.");
                    int index = dest.toString().indexOf('.');
                    if (dstart > index && split.length > 1) {
                        if (split[1].length() >= commodityConfig.getCommodityAmountDecimal()) {
                            replacePrice = "";
                        }
                    }
                }
                return replacePrice;
            }
        }};
    }

    /**
     * Setting GONE alone is paired with zero width and height in the RecyclerView.LayoutParams, so
     * hidden rows take no space; showing restores MATCH_PARENT width and WRAP_CONTENT height.
     */
    public void setViewShown(View view, boolean shown) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        if (shown) {
            params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            params.width = RecyclerView.LayoutParams.MATCH_PARENT;
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
            params.height = 0;
            params.width = 0;
        }
        view.setLayoutParams(params);
    }

    public void setDragHelper(ItemDragHelper dragHelper) {
        this.dragHelper = dragHelper;
    }

    /**
     * Rows pick up the new unit name only the next time they bind.
     */
    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
}
