/*
 * Shows an editing screen for one order line and hands the edited line back to the caller. The
 * line can be a sold item, a free gift, or both, as chosen by the ItemMode inside the
 * ModifyOrderItemParams passed in the "param" extra. initData loads decimal and stock settings and
 * the params. initLayout then picks the layout, binds the views and calls setupViews, which fills
 * the unit lists, quantity pickers and price fields and attaches the listeners. User edits to
 * price, subtotal, quantity or discount rate rewrite the other fields. Saving writes the values
 * back into the same params entities and returns them as RESULT_OK under the "param" key.
 */
package com.talnodex.commodity.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.constraint.Group;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.talnodex.commodity.entity.CommodityUnit;

import com.talnodex.StringResources;
import com.talnodex.commodity.entity.ModifyCommodityEntity;
import com.talnodex.commodity.order.adapter.ModifyOrderUnitAdapter;
import com.talnodex.commodity.order.entity.ModifyOrderEntityFromNet;
import com.talnodex.config.AppConfig;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.data.enums.CodeVersion;
import com.talnodex.purchase_sale_stock.order.page.view.PromotionConditionAndReachVIew;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.NumberFormatter;
import com.talnodex.widget.NumberPicker;
import com.talnodex.widget.inputfilter.DecimalDigitsInputFilter;
import com.talnodex.widget.dialog.AlertDialogHelper;
import com.talnodex.widget.recyclerView.SpaceItemDecoration;
import com.talnodex.widget.searchbar.WatchableEditText;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The view fields are bound by ButterKnife.bind inside initLayout, after the layout for the
 * current mode is set. No field may be touched before that call.
 */
public class ModifyOrderItemActivity extends BaseActivity {
    @BindView(R.id.commodity_name)
    TextView commodityName;
    @BindView(R.id.unit_list)
    RecyclerView unit_list;
    @BindView(R.id.discount_rate_number)
    NumberPicker discountRateNumber;
    @BindView(R.id.unit_list_present)
    RecyclerView unitListPresent;
    @BindView(R.id.numberPicker)
    NumberPicker numberPicker;
    @BindView(R.id.price_et)
    WatchableEditText priceEt;
    @BindView(R.id.total_money_et)
    WatchableEditText totalMoneyEt;
    @BindView(R.id.number_presents)
    NumberPicker numberPresents;
    @BindView(R.id.out_nums_present)
    TextView outNumsPresent;
    @BindView(R.id.warehouse_info)
    TextView warehouseInfo;
    @BindView(R.id.promotion_details)
    PromotionConditionAndReachVIew promotionDetails;
    @BindView(R.id.promotion_tips)
    TextView promotionTips;
    @BindView(R.id.system_price)
    TextView systemPrice;
    @BindView(R.id.out_nums)
    TextView outNums;
    @BindView(R.id.system_price_group)
    Group systemPriceGroup;
    @BindView(R.id.system_price_label)
    TextView systemPriceLabel;
    @BindView(R.id.top_left_text)
    TextView topLeftText;
    @BindView(R.id.top_activity_name)
    TextView topActivityName;

    @BindView(R.id.top_right_text)
    TextView topRightText;

    /**
     * Each adapter is built in initLayout around the matching unit list object. setupViews later
     * fills that same list, so the adapter and the click handlers share one List and its checked
     * flags.
     */
    private ModifyOrderUnitAdapter commodityUnitAdapter;
    private ModifyOrderUnitAdapter presentUnitAdapter;
    /**
     * The checked flag on these units is the only record of the sale unit picked. submitAndFinish
     * reads it back as the unit id to save.
     */
    private List<CommodityUnit> commodityUnits = new ArrayList();
    private List<CommodityUnit> presentUnits = new ArrayList();
    private ModifyOrderItemParams params;

    /**
     * Number of decimals allowed for unit prices, from the commodity config. It is also the
     * rounding scale when a price is derived by division.
     */
    private int priceDecimal;
    /**
     * Number of decimals for quantities. It sets the picker scale, the rounding of unit
     * conversions and the smallest step returned by getMinimumNum.
     */
    private int amountDecimal;
    private InputFilter priceFilter;
    /**
     * The subtotal filter always allows 2 decimals, whatever the config says, to match the
     * 2-decimal formatting used everywhere the subtotal is written.
     */
    private InputFilter totalFilter;
    /**
     * Warehouse setting. When true, the available-stock line is shown, and saving is refused if
     * the sale and gift quantities together, in minimum units, exceed storageLimit, unless the
     * screen came from order verification.
     */
    private boolean notAllowOrderWhenNoStock;

    /**
     * Carries the line into the screen and back out again through Parcel. submitAndFinish mutates
     * the two entities in place and puts this same object in the result Intent.
     */
    public static class ModifyOrderItemParams implements Parcelable {
        private ItemMode mode;
        private ModifyCommodityEntity salesEntity; //销售商品明细
        private ModifyCommodityEntity presentEntity; //赠送商品明细
        private boolean isFromOrderVerfy;
        /**
         * The ZERO default only holds for objects built with the empty constructor. The parcel
         * constructor always overwrites it with whatever was serialized. The code treats it as a
         * quantity in minimum units: it is compared with getTotalMinUnitNum and converted with
         * toCurrentUnitNum before display.
         */
        private BigDecimal storageLimit = BigDecimal.ZERO;
        private boolean isSpecialOrder;

        private CodeVersion codeVersion;

        public ModifyOrderItemParams() {
        }

        private boolean hasTaxRate;

        /**
         * Reads the fields in exactly the order writeToParcel writes them: mode, sales entity,
         * present entity, verify flag, special flag, storageLimit, codeVersion, tax flag. A field
         * added or moved on one side must be mirrored on the other, or every later field is
         * misread.
         */
        protected ModifyOrderItemParams(Parcel in) {
            int tmpMode = in.readInt();
            // Enums travel as their ordinal, with -1 for null. Reordering the constants of
            // ItemMode or CodeVersion therefore changes what an existing parcel decodes to.
            this.mode = tmpMode == -1 ? null : ItemMode.values()[tmpMode];
            this.salesEntity = in.readParcelable(ModifyCommodityEntity.class.getClassLoader());
            this.presentEntity = in.readParcelable(ModifyCommodityEntity.class.getClassLoader());
            this.isFromOrderVerfy = in.readByte() != 0;
            this.isSpecialOrder = in.readByte() != 0;
            this.storageLimit = (BigDecimal) in.readSerializable();
            int tmpCodeVersion = in.readInt();
            this.codeVersion = tmpCodeVersion == -1 ? null : CodeVersion.values()[tmpCodeVersion];
            this.hasTaxRate = in.readByte() != 0;
        }

        public ModifyCommodityEntity getSalesEntity() {
            return salesEntity;
        }

        public void setSalesEntity(ModifyCommodityEntity salesEntity) {
            this.salesEntity = salesEntity;
        }

        public ModifyCommodityEntity getPresentEntity() {
            return presentEntity;
        }

        public void setPresentEntity(ModifyCommodityEntity presentEntity) {
            this.presentEntity = presentEntity;
        }

        public void setFromOrderVerfy(boolean fromOrderVerfy) {
            isFromOrderVerfy = fromOrderVerfy;
        }

        public void setSpecialOrder(boolean specialOrder) {
            isSpecialOrder = specialOrder;
        }

        public ItemMode getMode() {
            return mode;
        }

        public void setMode(ItemMode mode) {
            this.mode = mode;
        }

        public BigDecimal getStorageLimit() {
            return storageLimit;
        }

        public void setStorageLimit(BigDecimal storageLimit) {
            this.storageLimit = storageLimit;
        }

        public CodeVersion getCodeVersion() {
            return codeVersion;
        }

        public void setCodeVersion(CodeVersion codeVersion) {
            this.codeVersion = codeVersion;
        }

        // 模式按位判断：MIXED 同时包含 COMMODITY 与 PRESENT
        public boolean isCommodityMode() {
            // Requires a non-null mode. The checks use the bit values: MIXED is 3, so 3 & 1 = 1
            // makes it a commodity mode and 3 & 2 = 2 makes it a present mode. PRESENT (2) gives 2
            // & 1 = 0 and is not a commodity mode.
            return (this.mode.value & ItemMode.COMMODITY.value) == ItemMode.COMMODITY.value;
        }

        public boolean isPresentMode() {
            return (this.mode.value & ItemMode.PRESENT.value) == ItemMode.PRESENT.value;
        }

        /**
         * Only MIXED satisfies this test. For example, COMMODITY gives 1 & 3 = 1, which is not
         * equal to 3.
         */
        public boolean isMixedMode() {
            return (this.mode.value & ItemMode.MIXED.value) == ItemMode.MIXED.value;
        }

        /**
         * Prefers the sales entity and falls back to the present entity. Returns 0 when neither is
         * set. getName and getSpecDesc below use the same order but return null.
         */
        public long getModelId() {
            if (salesEntity != null) {
                return salesEntity.getModelId();
            } else if (presentEntity != null) {
                return presentEntity.getModelId();
            }
            return 0;
        }

        public String getName() {
            if (salesEntity != null) {
                return salesEntity.getName();
            } else if (presentEntity != null) {
                return presentEntity.getName();
            }
            return null;
        }

        public String getSpecDesc() {
            if (salesEntity != null) {
                return salesEntity.getSpecDesc();
            } else if (presentEntity != null) {
                return presentEntity.getSpecDesc();
            }
            return null;
        }

        /**
         * Promotions come only from the sales entity, so a gift-only line never shows promotion
         * details.
         */
        public ModifyOrderEntityFromNet.PromotionBean getPromotionBean() {
            if (salesEntity != null) {
                return salesEntity.getPromotionBean();
            }
            return null;
        }

        public void setHasTaxRate(boolean hasTaxRate) {
            this.hasTaxRate = hasTaxRate;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeInt of -1 marks a null mode. It matches the -1 test in the parcel constructor.
            dest.writeInt(this.mode == null ? -1 : this.mode.ordinal());
            dest.writeParcelable(this.salesEntity, flags);
            dest.writeParcelable(this.presentEntity, flags);
            dest.writeByte(this.isFromOrderVerfy ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isSpecialOrder ? (byte) 1 : (byte) 0);
            dest.writeSerializable(this.storageLimit);
            dest.writeInt(this.codeVersion != null ? this.codeVersion.ordinal() : -1);
            dest.writeByte(this.hasTaxRate ? (byte) 1 : (byte) 0);
        }

        public static final Creator<ModifyOrderItemParams> CREATOR = new Creator<ModifyOrderItemParams>() {
            @Override
            public ModifyOrderItemParams createFromParcel(Parcel source) {
                return new ModifyOrderItemParams(source);
            }

            @Override
            public ModifyOrderItemParams[] newArray(int size) {
                return new ModifyOrderItemParams[size];
            }
        };
    }

    /**
     * The values are bit flags: MIXED (3) is COMMODITY (1) combined with PRESENT (2). The
     * is...Mode helpers test bits, while initLayout compares constants directly to pick a layout.
     */
    public enum ItemMode {
        COMMODITY(1), PRESENT(2), MIXED(3);
        int value;
        ItemMode(int value) {
            this.value = value;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        priceDecimal = ConfigCache.loadCommodityConfig().getCommodityPriceDecimal();
        amountDecimal = ConfigCache.loadCommodityConfig().getCommodityAmountDecimal();
        params = getIntent().getParcelableExtra("param");
        priceFilter = new DecimalDigitsInputFilter(priceDecimal);
        // Filters are created here but only attached to the edit texts in setupViews, after the
        // initial text is set.
        totalFilter = new DecimalDigitsInputFilter(2);
        notAllowOrderWhenNoStock = ConfigCache.loadWarehouseSettings().isNotAllowOrderWhileStorageLEZero();
    }

    @Override
    public void initLayout() {
        if (params.getMode() == ItemMode.COMMODITY) {
            setContentView(R.layout.activity_modify_order_item);
        } else if (params.getMode() == ItemMode.PRESENT) {
            setContentView(R.layout.activity_modify_order_item_present);
        } else if (params.getMode() == ItemMode.MIXED) {
            setContentView(R.layout.activity_modify_order_item_mixed);
        }
        // Binding has to come after setContentView, because the views are looked up in the layout
        // chosen for the mode.
        ButterKnife.bind(this);
        numberPicker.setMaxScale(amountDecimal);
        numberPresents.setMaxScale(amountDecimal);
        discountRateNumber.setMaxScale(2);
        discountRateNumber.setDialogTitle(StringResources.getString(R.string.xiugaizhekoulv));
        topActivityName.setText(StringResources.getString(R.string.xiugaishangpin));
        topRightText.setText(StringResources.getString(R.string.baocun));
        // Present mode also covers MIXED. In that mode the gift units are stacked in a vertical
        // list; a gift-only screen uses a two-column grid. Both get the same 7.5dp spacing.
        if (params.isPresentMode()) {
            presentUnitAdapter = new ModifyOrderUnitAdapter(this, presentUnits, params.getPresentEntity().getMinUnitName());
            unitListPresent.setAdapter(presentUnitAdapter);
            if (params.isMixedMode()) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                unitListPresent.setLayoutManager(layoutManager);
                unitListPresent.addItemDecoration(new SpaceItemDecoration(DensityUtil.dpToPx(this, 7.5f)));
            } else {
                GridLayoutManager layoutManagerCommodity = new GridLayoutManager(this, 2);
                unitListPresent.setLayoutManager(layoutManagerCommodity);
                unitListPresent.addItemDecoration(new SpaceItemDecoration(DensityUtil.dpToPx(this, 7.5f)));
            }
        }
        // Same arrangement for the sale units: a vertical list when mixed, otherwise a two-column
        // grid.
        if (params.isCommodityMode()) {
            unit_list.addItemDecoration(new SpaceItemDecoration(DensityUtil.dpToPx(this, 7.5f)));
            commodityUnitAdapter = new ModifyOrderUnitAdapter(this, commodityUnits, params.getSalesEntity().getMinUnitName());
            unit_list.setAdapter(commodityUnitAdapter);
            if (params.isMixedMode()) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                unit_list.setLayoutManager(layoutManager);
            } else {
                GridLayoutManager layoutManago = new GridLayoutManager(this, 2);
                unit_list.setLayoutManager(layoutManago);
            }
        }

        //设置商品
        String name = params.getName();
        if (!TextUtils.isEmpty(name)) {
            String specDesc = params.getSpecDesc();
            if (!TextUtils.isEmpty(specDesc)) {
                // A spec that already contains a bracket is appended as it is; otherwise it is
                // wrapped in 【】. For example, name "Tea" with spec "500g" shows "Tea【500g】", and
                // spec "[500g]" shows "Tea[500g]".
                if (specDesc.contains("【") || specDesc.contains("[")) {
                    name += specDesc;
                } else {
                    name += "【" + specDesc + "】";
                }
            }
            commodityName.setText(name);
        }
        //促销信息展示
        ModifyOrderEntityFromNet.PromotionBean promotionBean = params.getPromotionBean();
        if (promotionBean != null) {
            promotionDetails.setVisibility(View.VISIBLE);
            promotionTips.setVisibility(View.VISIBLE);
            promotionDetails.setDisplayOptions(true, true, false);
            // The promotion type is turned into a String by concatenating it with the empty
            // string.
            promotionDetails.setPromotion(promotionBean.getTag(), promotionBean.getTagCode(), promotionBean.getPromotionText(), promotionBean.getReachText(), "", "" + promotionBean.getType());
        } else {
            promotionTips.setVisibility(View.GONE);
            promotionDetails.setVisibility(View.GONE);
        }
        // 系统价 是否是新版本
        if (!params.isCommodityMode() || params.getCodeVersion() != CodeVersion.NEW) {
            systemPriceGroup.setVisibility(View.GONE);
        } else {
            systemPriceGroup.setVisibility(View.VISIBLE);
            refreshSystemPrice();
        }
        setupViews();
    }

    /**
     * Fills the data behind the views built in initLayout, then attaches listeners. The initial
     * values are written before each listener is attached, and the stock line is refreshed once at
     * the end.
     */
    private void setupViews() {
        if (params.isPresentMode()) {
            // Only units flagged "y" for ordering are kept. Once the gift has outbound stock
            // (hasOut), the list is cut down to the entity's current unit, so the unit can no
            // longer change.
            presentUnits.addAll(CollectionUtils.filter(params.getPresentEntity().getUnitListBeanList(), new CollectionUtils.ItemFilter() {
                @Override
                public boolean isFit(int i, Object obj) {
                    return isFitUnit(i, (CommodityUnit) obj);
                }

                public boolean isFitUnit(int i, CommodityUnit commodityUnit) {
                    return params.getPresentEntity().hasOut()
                            ? (commodityUnit.getUnitId() == params.getPresentEntity().getUnitId() && TextUtils.equals("y", commodityUnit.getIsPermitOrder()))
                            : TextUtils.equals("y", commodityUnit.getIsPermitOrder());
                }
            }));
            // Single-choice behaviour: every unit is unchecked, the previously checked one is
            // remembered, and the tapped one is checked.
            presentUnitAdapter.setOnItemClickListener(new ModifyOrderUnitAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    CommodityUnit preSelect = null;

                    for (CommodityUnit unit : presentUnits) {
                        if (unit.isChecked()) {
                            preSelect = unit;
                        }
                        unit.setChecked(false);
                    }
                    CommodityUnit selectUnit = presentUnits.get(position);
                    selectUnit.setChecked(true);

                    // The list is redrawn and stock refreshed when nothing was checked before or
                    // the choice changed. Tapping the already-selected unit does nothing further.
                    if (preSelect == null || !selectUnit.equals(preSelect)) {
                        refreshStockInfo();
                        presentUnitAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
        if (params.isCommodityMode()) {
            // Same filter as the gift list: permitted units only, locked to the current unit when
            // the sale part has outbound stock.
            commodityUnits.addAll(CollectionUtils.filter(params.getSalesEntity().getUnitListBeanList(), new CollectionUtils.ItemFilter() {
                @Override
                public boolean isFit(int i, Object obj) {
                    return isFitUnit(i, (CommodityUnit) obj);
                }

                public boolean isFitUnit(int i, CommodityUnit commodityUnit) {
                    return params.getSalesEntity().hasOut()
                            ? (commodityUnit.getUnitId() == params.getSalesEntity().getUnitId() && TextUtils.equals("y", commodityUnit.getIsPermitOrder()))
                            : TextUtils.equals("y", commodityUnit.getIsPermitOrder());
                }
            }));
            commodityUnitAdapter.setOnItemClickListener(new ModifyOrderUnitAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    CommodityUnit preSelect = null;

                    for (CommodityUnit unit : commodityUnits) {
                        if (unit.isChecked()) {
                            preSelect = unit;
                        }
                        unit.setChecked(false);
                    }

                    CommodityUnit currentUnit = commodityUnits.get(position);
                    currentUnit.setChecked(true);

                    // Unlike the gift list, nothing is converted or redrawn when no unit was
                    // checked before. There is no old exchange rate to convert from.
                    if (preSelect != null && !currentUnit.equals(preSelect)) {
                        double price = !TextUtils.isEmpty(priceEt.getText().toString()) ? Double.valueOf(priceEt.getText().toString()) : 0;
                        // 单价换成新单位
                        BigDecimal prePrice = new BigDecimal(Double.valueOf(price));
                        // The price scales with the ratio of exchange rates, rounded to
                        // priceDecimal after the division. For example, price 12 with the old rate
                        // 12 and the new rate 1 (priceDecimal 2) gives 12 / 12 = 1.00, then × 1 =
                        // 1.00.
                        BigDecimal newPrePrice = prePrice.divide(preSelect.getExchangeRate(), priceDecimal, BigDecimal.ROUND_HALF_UP)
                                .multiply(currentUnit.getExchangeRate());
                        priceEt.setText(NumberFormatter.format(newPrePrice, 0, priceDecimal, false, false));
                        // 重算金额
                        totalMoneyEt.setText(NumberFormatter.format(newPrePrice.multiply(numberPicker.getValue()), 0, 2, false, false));

                        refreshStockInfo();
                        // 原始单价刷新
                        convertOriginalPrice(preSelect, currentUnit);
                        commodityUnitAdapter.notifyDataSetChanged();


                    }
                }
            });
        }


        if (params.isPresentMode()) {
            //出库信息
            if (params.getPresentEntity().hasOut()) {
                outNumsPresent.setVisibility(View.VISIBLE);
                //当前单位 商品数量+
                String currentNum = NumberFormatter.format(params.getPresentEntity().toCurrentUnitNum(params.getPresentEntity().getOutNum(), amountDecimal), 0, amountDecimal, false, true) + params.getPresentEntity().getOriginUnitName();
                outNumsPresent.setText(String.format(StringResources.getString(R.string.yichuku1), currentNum));
            } else {
                outNumsPresent.setVisibility(View.GONE);
            }

        }
        if (params.isCommodityMode()) {
            //出库信息
            if (params.getSalesEntity().hasOut()) {
                outNums.setVisibility(View.VISIBLE);
                //当前单位 商品数量+
                String currentNum = NumberFormatter.format(params.getSalesEntity().toCurrentUnitNum(params.getSalesEntity().getOutNum(), amountDecimal), 0, amountDecimal, false, true) + params.getSalesEntity().getOriginUnitName();
                outNums.setText(String.format(StringResources.getString(R.string.yichuku1), currentNum));
            } else {
                outNums.setVisibility(View.GONE);
            }
        }
        if (params.isPresentMode()) {
            // The picker itself allows up to Long.MAX_VALUE. The real cap of AppConfig.maxAmount
            // is enforced in onPresentNumberChanged.
            numberPresents.setMaxValue(new BigDecimal(Long.MAX_VALUE));
            // The starting value is set before the change listener exists, so it reaches no
            // handler.
            numberPresents.setValue(params.getPresentEntity().getNum());
            numberPresents.setOnChangeListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(BigDecimal value, View view) {
                    onPresentNumberChanged(value);
                }
            });
        }
        if (params.isCommodityMode()) {

            numberPicker.setMaxValue(new BigDecimal(Long.MAX_VALUE));
            numberPicker.setValue(params.getSalesEntity().getNum());
            numberPicker.setOnChangeListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(BigDecimal value, View view) {
                    onCommodityNumberChanged(value);

                }
            });


            // The initial price and subtotal are written before the filters and text listeners are
            // attached.
            priceEt.setText(NumberFormatter.format(params.getSalesEntity().getPrice(), 0, priceDecimal, false, false));
            priceEt.setFilters(new InputFilter[]{priceFilter});
            totalMoneyEt.setText(NumberFormatter.format(params.getSalesEntity().getSubTotal(), 0, 2, false, false));
            totalMoneyEt.setFilters(new InputFilter[]{totalFilter});
            // fromCode separates typing from setText calls. The recalc methods write the other
            // fields from code, and because only user edits trigger recalculation, price and
            // subtotal cannot keep rewriting each other.
            priceEt.addTextChangeListener(new WatchableEditText.TextChangeListener() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after, boolean fromCode) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count, boolean fromCode) {
                }

                @Override
                public void afterTextChanged(Editable s, boolean fromCode) {
                    if (!fromCode) {
                        // 只有用户手动修改的时候才触发其他联动修改
                        recalcTotalFromPrice();
                    }

                }
            });
            priceEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        //判断价格 是否超过最大值一亿
                        String priceStr = priceEt.getText().toString();
                        // compareTo returning 1 means strictly greater, so a value exactly equal
                        // to maxAmount is accepted. A larger one is cut back to maxAmount and the
                        // subtotal is recomputed.
                        if (!TextUtils.isEmpty(priceStr) && new BigDecimal(priceStr).compareTo(AppConfig.maxAmount) == 1) {
                            ToastUtils.show(ModifyOrderItemActivity.this, "输入金额不能超过一亿");
                            priceEt.setText(NumberFormatter.format(AppConfig.maxAmount, 0, priceDecimal, false, false));
                            recalcTotalFromPrice();
                        }
                    }
                }
            });
            totalMoneyEt.addTextChangeListener(new WatchableEditText.TextChangeListener() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after, boolean fromCode) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count, boolean fromCode) {
                }

                @Override
                public void afterTextChanged(Editable s, boolean fromCode) {
                    if (!fromCode) {
                        // A typed subtotal drives the unit price and discount rate back through
                        // recalcPriceFromTotal.
                        recalcPriceFromTotal();
                    }

                }
            });
            totalMoneyEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        //判断价格 是否超过最大值一亿
                        String moneyStr = totalMoneyEt.getText().toString();
                        // Same limit as the price field: anything above maxAmount is reset to
                        // maxAmount at 2 decimals and the price is recomputed from it.
                        if (!TextUtils.isEmpty(moneyStr) && new BigDecimal(moneyStr).compareTo(AppConfig.maxAmount) == 1) {
                            ToastUtils.show(ModifyOrderItemActivity.this, "输入金额不能超过一亿");
                            totalMoneyEt.setText(NumberFormatter.format(AppConfig.maxAmount, 0, 2, false, false));
                            recalcPriceFromTotal();
                        }
                    }
                }
            });

            //计算折扣
            BigDecimal discount = BigDecimal.ZERO;
            // The rate is price / original price at 4 decimals, shown as a percentage. For
            // example, 8 / 10 = 0.8000 → 80.0000. An original price of 0 leaves the rate at 0
            // instead of dividing by zero.
            if (params.getSalesEntity().getOriginalPrice().doubleValue() != 0) {
                discount = params.getSalesEntity().getPrice().divide(params.getSalesEntity().getOriginalPrice(), 4, BigDecimal.ROUND_HALF_UP);
            }

            discountRateNumber.setValue(discount.multiply(new BigDecimal(100)));
            discountRateNumber.setOnChangeListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(BigDecimal value, View view) {
                    onDiscountRateChanged(value);
                }
            });
            // The maximum is applied after the initial value, so the starting rate is written
            // without being checked against it.
            discountRateNumber.setMaxValue(AppConfig.maxAmount);
        }


        // Shows the stock line for the starting quantities, once the pickers hold their values.
        refreshStockInfo();
    }

    /**
     * An empty field counts as 0. For example, price 2.5 × quantity 4 writes subtotal 10.00. With
     * an original price of 5, the rate becomes 2.5 / 5 = 0.5000 × 100 = 50.
     */
    private void recalcTotalFromPrice() {
        String price = priceEt.getText().toString();
        String priceStr = TextUtils.isEmpty(price) ? "0" : price;
        // This local priceDecimal is a BigDecimal price and hides the int field of the same name
        // for the rest of the method.
        BigDecimal priceDecimal = new BigDecimal(Double.valueOf(priceStr));
        BigDecimal totalPrice = priceDecimal.multiply(numberPicker.getValue());
        totalMoneyEt.setText(NumberFormatter.format(totalPrice, 0, 2, false, false));
        BigDecimal discount = BigDecimal.ZERO;
        if (params.getSalesEntity().getOriginalPrice().doubleValue() != 0) {
            discount = priceDecimal.divide(params.getSalesEntity().getOriginalPrice(), 4, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100));
        }
        discountRateNumber.setValue(discount);
    }

    private void recalcPriceFromTotal() {
        // Grouping commas are stripped before parsing.
        String totalStr = totalMoneyEt.getText().toString().replace(",", "");
        totalStr = TextUtils.isEmpty(totalStr) ? "0" : totalStr;
        BigDecimal number = numberPicker.getValue();
        // Nothing changes while the quantity is 0, which avoids dividing by zero. For example,
        // subtotal 10 with quantity 3 and priceDecimal 2 gives a price of 3.33, and the rate is
        // recomputed from that price.
        if (number.doubleValue() != 0) {
            BigDecimal totalDecimal = new BigDecimal(Double.valueOf(totalStr));
            BigDecimal priceDecimal = totalDecimal.divide(number, this.priceDecimal, BigDecimal.ROUND_HALF_UP);
            priceEt.setText(NumberFormatter.format(priceDecimal, 0, this.priceDecimal, false, false));
            BigDecimal discount = BigDecimal.ZERO;
            if (params.getSalesEntity().getOriginalPrice().doubleValue() != 0) {
                discount = priceDecimal.divide(params.getSalesEntity().getOriginalPrice(), 4, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100));
            }
            discountRateNumber.setValue(discount);
        }
    }

    /**
     * Handles sale-quantity edits in order: the maxAmount cap, then the shipped-quantity floor,
     * then the zero check, else a normal subtotal update. The finally block refreshes the stock
     * line even after the early return.
     */
    private void onCommodityNumberChanged(BigDecimal result) {
        try {
            if (result.compareTo(AppConfig.maxAmount) == 1) {
                //最大1亿
                numberPicker.setValue(AppConfig.maxAmount);
                ToastUtils.show(ModifyOrderItemActivity.this, "输入数量不能超过一亿");
                return;
            }
            // Checked only when goods have already left the warehouse and the screen is not from
            // order verification. The new quantity, in minimum units, must not fall below outNum
            // rounded to amountDecimal. If it does, the picker and subtotal are reset to the
            // shipped amount in the current unit. For example, if 1 box converts to 12 and outNum
            // is 24, entering 1 resets the picker to 24 converted back.
            if (params.getSalesEntity().hasOut() && !params.isFromOrderVerfy
                    && params.getSalesEntity().toMinUnitNum(result, amountDecimal)
                    .compareTo(params.getSalesEntity().getOutNum().setScale(amountDecimal, BigDecimal.ROUND_HALF_UP)) == -1) {
                //当前修改数量 小于 已出库数量 提示
                //商品数量不能变小于已出库0
                AlertDialogHelper.showMessage(this, "修改商品数量不能小于已出库" + NumberFormatter.format(params.getSalesEntity().toCurrentUnitNum(params.getSalesEntity().getOutNum(), amountDecimal), 0, amountDecimal, false, true) + params.getSalesEntity().getOriginUnitName());
                BigDecimal currentOutNum = params.getSalesEntity().toCurrentUnitNum(params.getSalesEntity().getOutNum(), amountDecimal);
                numberPicker.setValue(currentOutNum);
                BigDecimal multi = new BigDecimal(Double.valueOf(TextUtils.isEmpty(priceEt.getText().toString()) ? "0" : priceEt.getText().toString())).multiply(currentOutNum);
                totalMoneyEt.setText(NumberFormatter.format(multi, 0, 2, false, false));
            } else {
                // Zero is refused. The picker falls back to the smallest positive step from
                // getMinimumNum, and the subtotal is recomputed for it.
                if (result.compareTo(BigDecimal.ZERO) == 0) {
                    //如果输入值为0 提示
                    AlertDialogHelper.showMessage(this, StringResources.getString(R.string.shangpinshuliangbunengweiling));
                    BigDecimal originValue = getMinimumNum();
                    numberPicker.setValue(originValue);
                    BigDecimal multi = new BigDecimal(Double.valueOf(TextUtils.isEmpty(priceEt.getText().toString()) ? "0" : priceEt.getText().toString())).multiply(originValue);
                    totalMoneyEt.setText(NumberFormatter.format(multi, 0, 2, false, false));
                } else {


                    //修改商品金额 并刷新
                    BigDecimal multi = new BigDecimal(Double.valueOf(TextUtils.isEmpty(priceEt.getText().toString()) ? "0" : priceEt.getText().toString())).multiply(result);
                    totalMoneyEt.setText(NumberFormatter.format(multi, 0, 2, false, false));
                }
            }
        } finally {
            refreshStockInfo();
        }
    }

    /**
     * Gift counterpart of onCommodityNumberChanged. It has the same cap and shipped-quantity floor
     * but no subtotal, since gifts carry no price.
     */
    private void onPresentNumberChanged(BigDecimal result) {
        try {
            //赠送值变化 库存变化
            if (result.compareTo(AppConfig.maxAmount) == 1) {
                //最大1亿
                numberPresents.setValue(AppConfig.maxAmount);
                ToastUtils.show(ModifyOrderItemActivity.this, "输入数量不能超过一亿");
                return;
            }
            if (params.getPresentEntity().hasOut() && !params.isFromOrderVerfy
                    && params.getPresentEntity().toMinUnitNum(result, amountDecimal)
                    .compareTo(params.getPresentEntity().getOutNum().setScale(amountDecimal, BigDecimal.ROUND_HALF_UP)) == -1) {
                //当前修改数量 小于 已出库数量 提示
                //商品数量不能变小于已出库0
                AlertDialogHelper.showMessage(this, "修改商品数量不能小于已出库" + NumberFormatter.format(params.getPresentEntity().toCurrentUnitNum(params.getPresentEntity().getOutNum(), amountDecimal), 0, amountDecimal, false, true) + params.getPresentEntity().getCurrentUnitName());
                BigDecimal currentOutNum = params.getPresentEntity().toCurrentUnitNum(params.getPresentEntity().getOutNum(), amountDecimal);
                numberPresents.setValue(currentOutNum);

            } else {
                // A zero gift quantity is refused only when coming from order verification with an
                // OLD entity type. In every other case 0 is accepted.
                if (params.isFromOrderVerfy && params.getPresentEntity().getType() == ModifyCommodityEntity.ModifyType.OLD) {
                    if (result.compareTo(BigDecimal.ZERO) == 0) {
                        //如果输入值为0 提示
                        AlertDialogHelper.showMessage(this, StringResources.getString(R.string.shangpinshuliangbunengweiling));
                        BigDecimal originValue = getMinimumNum();
                        numberPresents.setValue(originValue);
                    }
                }
            }
        } finally {
            refreshStockInfo();
        }
    }

    /**
     * The new price is the original price × (rate / RATE_BASE), with the ratio rounded to 4
     * decimals, and the subtotal follows at the current quantity. The price is written from code,
     * so its listener does not recompute the rate again.
     */
    private void onDiscountRateChanged(BigDecimal result) {
        BigDecimal price = params.getSalesEntity().getOriginalPrice().multiply(result.divide(NumberFormatter.RATE_BASE, 4, BigDecimal.ROUND_HALF_UP));
        priceEt.setText(NumberFormatter.format(price, 0, priceDecimal, false, false));
        BigDecimal multi = price.multiply(numberPicker.getValue());
        totalMoneyEt.setText(NumberFormatter.format(multi, 0, 2, false, false));
    }

    /**
     * incrementValue is used only in mixed mode. There the stock limit and the combined
     * sale-plus-gift total are both shown in the sales entity's minimum unit. Single-part modes
     * instead convert the limit into the current unit of their one entity.
     */
    private void refreshWarehouseInfo(BigDecimal incrementValue) {
        if (notAllowOrderWhenNoStock) {
            warehouseInfo.setVisibility(View.VISIBLE);
            if (params.isMixedMode()) {
                //可用库存
                StringBuilder builder = new StringBuilder(String.format(StringResources.getString(R.string.keyongkucun1), NumberFormatter.format(params.getStorageLimit(), 0, amountDecimal, false, false), params.getSalesEntity().getMinUnitName()));
                builder.append("   ");
                String count = NumberFormatter.format(incrementValue, 0, amountDecimal, false, false);
                builder.append(String.format(StringResources.getString(R.string.goumaizengsongshuliangheji), count, params.getSalesEntity().getMinUnitName()));
                warehouseInfo.setText(builder.toString());
            } else if (params.isCommodityMode()) {
                String available = NumberFormatter.format(params.getSalesEntity().toCurrentUnitNum(params.getStorageLimit(), amountDecimal), 0, amountDecimal, false, false);
                warehouseInfo.setText(String.format(StringResources.getString(R.string.keyongkucun1), available, params.getSalesEntity().getCurrentUnitName()));
            } else {
                String available = NumberFormatter.format(params.getPresentEntity().toCurrentUnitNum(params.getStorageLimit(), amountDecimal), 0, amountDecimal, false, false);
                warehouseInfo.setText(String.format(StringResources.getString(R.string.keyongkucun1), available, params.getPresentEntity().getCurrentUnitName()));
            }
        } else {
            warehouseInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Every caller passes the current combined total in minimum units, so the mixed-mode line
     * always matches the pickers.
     */
    private void refreshStockInfo() {
        //刷新库存信息
        refreshWarehouseInfo(getTotalMinUnitNum());
    }

    /**
     * One handler serves three views: the back text closes without a result, the save text
     * validates and returns, and use_system_price resets the price.
     */
    @OnClick({R.id.top_left_text, R.id.use_system_price, R.id.top_right_text})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_text:
                finish();
                break;
            case R.id.top_right_text:
                submitAndFinish();
                break;
            case R.id.use_system_price:
                useSystemPrice();

        }
    }

    /**
     * Sets the price back to the original price and the rate to 100. The subtotal is left alone
     * when the quantity is 0.
     */
    private void useSystemPrice() {
        if (params.isCommodityMode()) {
            BigDecimal systemPrice = params.getSalesEntity().getOriginalPrice();
            priceEt.setText(NumberFormatter.format(systemPrice, 0, priceDecimal, false, false));
            BigDecimal numValue = numberPicker.getValue();
            if (numValue.doubleValue() != 0) {
                BigDecimal multi = systemPrice.multiply(numValue);
                totalMoneyEt.setText(NumberFormatter.format(multi, 0, 2, false, false));
            }
            discountRateNumber.setValue(new BigDecimal(100));
        }
    }

    /**
     * On any failed check the method returns and the screen stays open. Only a full pass sets
     * RESULT_OK.
     */
    private void submitAndFinish() {
        if (!params.isFromOrderVerfy) {
            //开启售罄不可下单
            //开启后 不允许库存不足，增加数量，修改数量 判断库存、
            if (notAllowOrderWhenNoStock && getTotalMinUnitNum().compareTo(params.getStorageLimit().setScale(amountDecimal, BigDecimal.ROUND_HALF_UP)) == 1) {
                Toast.makeText(this, StringResources.getString(R.string.goumaizengsongshulianghejibunengchaoguokeyongkucun), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        BigDecimal presentLastNum = numberPresents.getValue();
        BigDecimal commodityLastNum = numberPicker.getValue();
        if (params.isCommodityMode()) {

            // A zero sale quantity stops the save silently; the picker is only asked to relayout.
            if (commodityLastNum.doubleValue() == 0) {

                //不能为0
                numberPicker.requestLayout();
                return;
            }
        }
        String priceStr = priceEt.getText().toString();
        String lastTotalStr = totalMoneyEt.getText().toString().replace(",", "");
        // Parsed from the text with the String constructor, unlike the recalc methods, which go
        // through Double.
        BigDecimal lastPrice = new BigDecimal(TextUtils.isEmpty(priceStr) ? "0" : priceStr);
        BigDecimal lastTotal = new BigDecimal(TextUtils.isEmpty(lastTotalStr) ? "0" : lastTotalStr);

        long commodityLastSelectUnitId = 0L;
        // The last checked unit wins, and 0 is saved when none is checked. Only the unit id is
        // stored for the sale part, while the gift part also stores the unit name.
        for (CommodityUnit unit : commodityUnits) {
            commodityLastSelectUnitId = unit.isChecked() ? unit.getUnitId() : commodityLastSelectUnitId;
        }
        String presentLastUnitName = "";
        long presentLastSelectUnitId = 0L;
        for (CommodityUnit unit : presentUnits) {
            if (unit.isChecked()) {
                presentLastSelectUnitId = unit.getUnitId();
                presentLastUnitName = unit.getUnitName();
            }
        }

        Intent intent = new Intent();
        if (params.isCommodityMode()) {
            params.getSalesEntity().setNum(commodityLastNum);
            params.getSalesEntity().setPrice(lastPrice);
            params.getSalesEntity().setSubTotal(lastTotal);
            params.getSalesEntity().setUnitId(commodityLastSelectUnitId);

        }

        if (params.isPresentMode()) {
            params.getPresentEntity().setNum(presentLastNum);
            params.getPresentEntity().setUnitId(presentLastSelectUnitId);
            params.getPresentEntity().setUnitName(presentLastUnitName);
        }
        // The mutated params object goes back under the same "param" key used to read it in
        // initData.
        intent.putExtra("param", params);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private BigDecimal getMinimumNum() {
        // Returns one step at the configured quantity precision. For example, amountDecimal 2
        // gives 1 / 100 = 0.01, and amountDecimal 0 gives 1.
        return amountDecimal == 0 ? BigDecimal.ONE : BigDecimal.ONE.divide(new BigDecimal(Math.pow(10, amountDecimal)), amountDecimal, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 购买与赠送数量换算为最小单位后的合计。并不比较大小
     */
    private BigDecimal getTotalMinUnitNum() {
        BigDecimal sales = BigDecimal.ZERO;
        BigDecimal present = BigDecimal.ZERO;
        // Each part counts only when its mode bit is set, so a picker outside the current mode
        // adds nothing. Each value is converted by its own entity.
        if (params.isCommodityMode()) {
            sales = params.getSalesEntity().toMinUnitNum(numberPicker.getValue(), amountDecimal);
        }

        if (params.isPresentMode()) {
            present = params.getPresentEntity().toMinUnitNum(numberPresents.getValue(), amountDecimal);
        }
        return sales.add(present);
    }

    // 原始单价重算
    private void convertOriginalPrice(CommodityUnit preSelect, CommodityUnit currentUnit) {
        // Same exchange-rate ratio as the price conversion, but rounded to 4 decimals after the
        // division. For example, 12 / 12 = 1.0000 × 1. The result is stored back into the sales
        // entity.
        BigDecimal newPrice = params.getSalesEntity().getOriginalPrice().divide(preSelect.getExchangeRate(), 4, BigDecimal.ROUND_HALF_UP)
                .multiply(currentUnit.getExchangeRate());
        params.getSalesEntity().setOriginalPrice(newPrice);
        refreshSystemPrice();
    }

    private void refreshSystemPrice() {
        //是否为含税单价
        if (params.hasTaxRate) {
            systemPriceLabel.setText(R.string.xiadanshixitongdingjiahanshui);
        } else {
            systemPriceLabel.setText(R.string.xiadanshixitongdingjia);
        }
        String systemPriceText = NumberFormatter.format(params.getSalesEntity().getOriginalPrice(), 0, priceDecimal, true, false);
        systemPrice.setText(systemPriceText);

    }
}
