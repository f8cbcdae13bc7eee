/*
 * Represents one cart line: a commodity model, the unit it is ordered in, the quantity in that
 * unit, and its prices and order limits. Prices are kept both per minimum unit (minUnitPrice,
 * minOriginalPrice) and per chosen unit (unitPrice, originalPrice), where the chosen-unit price is
 * the minimum-unit price times that unit's exchange rate from unitList. Instances are built from a
 * commodity, a model, a search result or a give-away record. Constructors that read prices take
 * limits and price from the first PriceItem, then call initUnitRelated to fill in the minimum
 * unit, a default orderable unit and the count of orderable units. Several getters fill cached
 * fields (permitOrderUnitCount, minUnitId) from unitList on demand, so unitList must be set before
 * they run.
 */
package com.talnodex.purchase_sale_stock.order.cart.calculate.entity;

import android.text.TextUtils;
import android.util.Log;

import cn.talnodex.commodity.entity.CommodityEntity;
import cn.talnodex.commodity.entity.CommodityModel;
import cn.talnodex.commodity.entity.CommodityUnit;
import cn.talnodex.commodity.entity.ModelSpec;
import cn.talnodex.commodity.entity.PriceItem;
import cn.talnodex.commodity.entity.UnitCount;
import cn.talnodex.promotion.Promotion;
import cn.talnodex.promotion.PromotionTip;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.google.gson.annotations.SerializedName;
import com.talnodex.commodity.order.entity.ModifyOrderEntityFromNet;
import com.talnodex.purchase_sale_stock.goods.data.entity.ModelSingleUnitWrapper;
import com.talnodex.purchase_sale_stock.order.page.cart.update.CartType;
import com.talnodex.util.CollectionUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.math.BigDecimal;
import java.util.List;

/**
 * Plain CartItem instances compare equal and hash by modelId alone, so two lines for the same
 * model in different units count as the same item in collections.
 */
public class CartItem extends SectionEntity implements Comparable<CartItem> {
    /**
     * Filled from the JSON key availableStorageNum; the search constructor instead derives it as
     * inventory minus prepurchase quantity.
     */
    @SerializedName("availableStorageNum")
    private BigDecimal modelAvailableInventoryQuantity;
    private String barcode;
    private List<Long> promoIdList;

    /**
     * 0 marks a common line, as isCommonType checks; the give-away constructor sets 1.
     */
    int type;
    private long commodityId;
    private String commodityName;
    private String commodityPicUrl;
    private String modelCode;
    private long modelId;
    private long unitId;
    private String unitName;
    private BigDecimal unitPrice;
    private BigDecimal originalPrice;//单位原价
    /**
     * Order price for one minimum unit; unitPrice is this times the exchange rate of the unit in
     * unitId.
     */
    private BigDecimal minUnitPrice;
    private long minUnitId;
    private BigDecimal minOriginalPrice;// 最小单位原价，用于根据各种单位，算出不同单位对应的价格
    private String minUnitName;//录入的最小单位
    private BigDecimal minUnitNum;
    private String comment;
    /**
     * Filled from the JSON key subWeight.
     */
    @SerializedName("subWeight")
    private BigDecimal weight;
    private String weightUnit;
    private BigDecimal subtotal;
    private PromotionTip promotion;
    private List<CommodityUnit> unitList;
    private List<ModelSpec> specList;
    private List<Promotion> promoList;
    /**
     * Quantity counted in the unit given by unitId, not in minimum units. It starts at zero, so
     * getMinUnitCount can compare it without a null check.
     */
    private BigDecimal num = BigDecimal.ZERO;
    private BigDecimal maxOrderQuantity, minOrderQuantity;
    /**
     * Cached count where 0 means not counted yet, so getPermitUnitCount counts again whenever it
     * is still zero.
     */
    private int permitOrderUnitCount = 0;
    boolean isSelected;
    private boolean editable = true;
    /**
     * Holds one of the STATE_ codes. Its default of 0 equals STATE_UNKNOW, not STATE_NO_ERRO.
     */
    private int erroState;

    /**
     * Starts as a non-header section entry with no header text; every other constructor chains
     * here, directly or through an overload.
     */
    public CartItem() {
        super(false, null);
    }

    public boolean isCommonType() {
        return type == 0;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    //可及订货单位个数
    public int getPermitUnitCount(CartType type) {
        int result = 0;
        // A non-zero cached value is returned whatever the cart type, so the first computed count
        // also answers later calls with another type. Constructors that run initUnitRelated have
        // already counted orderable units. For a refund cart every unit counts. Otherwise only
        // units flagged as orderable count: three units with two orderable gives 2.
        if (permitOrderUnitCount != 0) {
            result = permitOrderUnitCount;
        } else {
            if (type.isRefund()) {
                permitOrderUnitCount = unitList.size();
                result = permitOrderUnitCount;
            } else {
                for (CommodityUnit temp : this.unitList) {
                    if (temp.isPermitOrder()) {
                        permitOrderUnitCount++;
                    }
                }
                result = permitOrderUnitCount;
            }
        }
        return result;
    }

    public CommodityUnit getUnitByID(long unitID) {
        // Linear search by id; when nothing matches it logs an error and falls back to the first
        // unit, so an empty unitList ends in an IndexOutOfBoundsException.
        for (CommodityUnit unit : unitList) {
            if (unitID == unit.getUnitId()) {
                return unit;
            }
        }
        Log.e("cartitem", "错误：com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItem.getUnitByID()");
        return unitList.get(0);
    }

    public boolean hasSpec() {
        return specList != null && specList.size() > 0;
    }

    public List<Long> getPromoIdList() {
        return promoIdList;
    }

    public void setPromoIdList(List<Long> promoIdList) {
        this.promoIdList = promoIdList;
    }

    public List<Promotion> getPromoList() {
        return promoList;
    }

    public void setPromoList(List<Promotion> promoList) {
        this.promoList = promoList;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(long commodityId) {
        this.commodityId = commodityId;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getCommodityPicUrl() {
        return commodityPicUrl;
    }

    public void setCommodityPicUrl(String commodityPicUrl) {
        this.commodityPicUrl = commodityPicUrl;
    }

    public String getModelCode() {
        return modelCode;
    }

    public void setModelCode(String modelCode) {
        this.modelCode = modelCode;
    }

    public long getModelId() {
        return modelId;
    }

    public void setModelId(long modelId) {
        this.modelId = modelId;
    }

    public long getMinUnitId() {
        // Zero means unknown. The first unit flagged as minimum fills both id and name. If none is
        // flagged, the id stays 0 and the scan repeats on the next call, which needs a non-null
        // unitList.
        if (minUnitId == 0) {
            for (CommodityUnit commodityUnit : unitList) {
                if (commodityUnit.isMinUnit()) {
                    minUnitName = commodityUnit.getUnitName();
                    minUnitId = commodityUnit.getUnitId();
                    break;
                }
            }
        }
        return minUnitId;
    }

    public void setMinUnitId(long minUnitId) {
        this.minUnitId = minUnitId;
    }

    public String getMinUnitName() {
        return minUnitName;
    }

    public void setMinUnitName(String minUnitName) {
        this.minUnitName = minUnitName;
    }

    public BigDecimal getMinUnitNum() {
        return minUnitNum;
    }

    public void setMinUnitNum(BigDecimal minUnitNum) {
        this.minUnitNum = minUnitNum;
    }

    public BigDecimal getMinUnitPrice() {
        return minUnitPrice;
    }

    public void setMinUnitPrice(BigDecimal minUnitPrice) {
        this.minUnitPrice = minUnitPrice;
    }

    public void setMinUnitPrice(BigDecimal minUnitPrice, boolean updateUnitPrice) {
        setMinUnitPrice(minUnitPrice);
        // Rescales unitPrice to the current unit: a minimum price of 2.50 and an exchange rate of
        // 12 give 30.00. If no unit has unitId, unitPrice keeps its old value.
        if (updateUnitPrice) {
            for (CommodityUnit unit : unitList) {
                if (unitId == unit.getUnitId()) {
                    unitPrice = minUnitPrice.multiply(unit.getExchangeRate());
                    break;
                }
            }
        }
    }


    public BigDecimal getNum() {
        return num;
    }

    public void setNum(BigDecimal num) {
        this.num = num;
    }

    public long getUnitId() {
        return unitId;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        this.unitPrice = unitPrice;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }

    public BigDecimal getMinOriginalPrice() {
        return minOriginalPrice;
    }

    public void setMinOriginalPrice(BigDecimal minOriginalPrice) {
        this.minOriginalPrice = minOriginalPrice;
    }

    public void setMinOriginalPrice(BigDecimal originalPrice, boolean updateOriginalPrice) {
        setMinOriginalPrice(originalPrice);
        // Same scaling as setMinUnitPrice, applied to originalPrice. It is left unchanged when
        // unitId matches no unit.
        if (updateOriginalPrice) {
            for (CommodityUnit unit : unitList) {
                if (unitId == unit.getUnitId()) {
                    this.originalPrice = originalPrice.multiply(unit.getExchangeRate());
                    break;
                }
            }
        }
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public void setWeight(BigDecimal weight) {
        this.weight = weight;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    public BigDecimal getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(BigDecimal subtotal) {
        this.subtotal = subtotal;
    }

    public PromotionTip getPromotion() {
        return promotion;
    }

    public void setPromotion(PromotionTip promotion) {
        this.promotion = promotion;
    }

    public List<CommodityUnit> getUnitList() {
        return unitList;
    }

    public void setUnitList(List<CommodityUnit> unitList) {
        this.unitList = unitList;
    }

    public List<ModelSpec> getSpecList() {
        return specList;
    }

    public void setSpecList(List<ModelSpec> specList) {
        this.specList = specList;
    }

    public BigDecimal getMaxOrderQuantity() {
        return maxOrderQuantity;
    }

    public void setMaxOrderQuantity(BigDecimal maxOrderQuantity) {
        this.maxOrderQuantity = maxOrderQuantity;
    }

    public BigDecimal getMinOrderQuantity() {
        // A missing minimum gives a new zero so callers can compare directly; maxOrderQuantity has
        // no such default and may be null.
        return minOrderQuantity == null ? new BigDecimal(0) : minOrderQuantity;
    }

    public void setMinOrderQuantity(BigDecimal minOrderQuantity) {
        this.minOrderQuantity = minOrderQuantity;
    }

    public BigDecimal getModelAvailableInventoryQuantity() {
        return modelAvailableInventoryQuantity;
    }

    public void setModelAvailableInventoryQuantity(BigDecimal modelAvailableInventoryQuantity) {
        this.modelAvailableInventoryQuantity = modelAvailableInventoryQuantity;
    }

    public CartItem(CommodityModel model, UnitCount unitCount) {
        this(model, unitCount, true);
    }

    public CartItem(CommodityModel model, UnitCount unitCount, boolean withPrice) {
        this();
        // With withPrice false, prices and order limits stay null and initUnitRelated is skipped,
        // so minUnitId and permitOrderUnitCount are only filled later by their lazy getters.
        promoList = model.getPromotionVOList();
        CommodityEntity com = model.getCommodity();
        // Units come from the attached commodity when there is one, otherwise from the model
        // itself.
        this.unitList = com == null ? model.getUnitList() : com.getUnitList();
        commodityId = model.getCommodityId();
        commodityName = model.getCommodityName();
        modelCode = model.getCode();
        commodityPicUrl = model.getMainPicture();
        modelId = model.getId();
        this.specList = model.getSpecList();
        weight = model.getWeight();
        if (withPrice) {
            this.minOriginalPrice = model.getMarketPrice();
            this.originalPrice = model.getMarketPrice();

            List<PriceItem> priceList = model.getPriceList();
            if (CollectionUtils.isEmpty(priceList)) {
                throw new IllegalArgumentException(model.getCommodityName() + "priceList 没有数据，无法获取起订量限购量信息！");
            }
            // Only the first price entry is used for limits and the minimum-unit order price.
            PriceItem priceItem = priceList.get(0);
            this.minOrderQuantity = priceItem.getMinOrderQuantity();
            this.maxOrderQuantity = priceItem.getMaxOrderQuantity();
            minUnitPrice = priceItem.getOrderPrice();

            initUnitRelated();
            // Recomputed after initUnitRelated so the prices match the unit from unitCount rather
            // than the first orderable unit.
            unitPrice = unitCount.getUnit().getExchangeRate().multiply(minUnitPrice);
            if (minOriginalPrice != null) {
                originalPrice = unitCount.getUnit().getExchangeRate().multiply(minOriginalPrice);
            }
        }
        // Overwrites num, unitId and unitName with the caller's unit and count, replacing the unit
        // initUnitRelated chose.
        setGoodsUnitCount(unitCount);
    }

    public CartItem(CommodityEntity commodity, CommodityModel model) {
        this();
        promoIdList = model.getPromoIdList();
        modelAvailableInventoryQuantity = model.getModelAvailableInventoryQuantity();
        promoList = model.getPromotionVOList();
        commodityId = model.getCommodityId();
        // Falls back to the commodity's name when the model carries an empty one.
        commodityName = TextUtils.isEmpty(model.getCommodityName()) ? commodity.getName() : model.getCommodityName();
        modelCode = model.getCode();
        commodityPicUrl = model.getMainPicture();
        modelId = model.getId();
        this.unitList = commodity.getUnitList();
        this.specList = model.getSpecList();
        weight = model.getWeight();

        this.minOriginalPrice = model.getMarketPrice();
        this.originalPrice = model.getMarketPrice();
        List<PriceItem> priceList = model.getPriceList();
        if (CollectionUtils.isEmpty(priceList)) {
            throw new IllegalArgumentException(model.getCommodityName() + "priceList 没有数据，无法获取起订量限购量信息！");
        }
        PriceItem priceItem = priceList.get(0);
        this.minOrderQuantity = priceItem.getMinOrderQuantity();
        this.maxOrderQuantity = priceItem.getMaxOrderQuantity();
        // All four prices start as the first entry's order price, which is per minimum unit.
        // Because unitId is still 0, initUnitRelated then scales unitPrice and originalPrice to
        // the first orderable unit when there are several units.
        this.minUnitPrice = priceItem.getOrderPrice();
        this.unitPrice = priceItem.getOrderPrice();
        this.minOriginalPrice = priceItem.getOrderPrice();
        this.originalPrice = priceItem.getOrderPrice();

        initUnitRelated();
    }

    private void initUnitRelated() {
        // Requires a non-empty unitList and throws IllegalArgumentException otherwise. It is
        // called once per constructor on a fresh object, so the counter starts from 0.
        if (unitList == null || unitList.size() == 0) {
            throw new IllegalArgumentException(commodityName + "__没有可用的单位（unitList）");
        }
        // A single unit serves as both order unit and minimum unit, and the prices are not scaled.
        if (unitList.size() == 1) {
            CommodityUnit unit = unitList.get(0);
            unitName = unit.getUnitName();
            unitId = unit.getUnitId();
            minUnitName = unit.getUnitName();
            minUnitId = unit.getUnitId();
            permitOrderUnitCount++;
        } else {
            // The loop does not break, so the last unit flagged as minimum wins, and every
            // orderable unit adds to permitOrderUnitCount.
            for (CommodityUnit temp : unitList) {
                if (temp.isMinUnit()) {
                    this.minUnitName = temp.getUnitName();
                    this.minUnitId = temp.getUnitId();
                }
                if (temp.isPermitOrder()) {
                    permitOrderUnitCount++;
                    // Only the first orderable unit becomes the order unit while unitId is still
                    // 0: a minimum price of 1.20 and a rate of 6 give 7.20. If no unit is
                    // orderable, unitId stays 0 and prices stay per minimum unit. minUnitPrice
                    // must be set before this point.
                    if (unitId == 0) {
                        this.unitName = temp.getUnitName();
                        this.unitId = temp.getUnitId();
                        this.unitPrice = minUnitPrice.multiply(temp.getExchangeRate());
                        if (minOriginalPrice != null) {
                            this.originalPrice = minOriginalPrice.multiply(temp.getExchangeRate());
                        }
                    }
                }
            }
        }
    }

    public CartItem(CommodityEntity commodity) {
        this();
        CommodityModel model = commodity.getModel();
        // A commodity whose getModel returns null is rejected with IllegalArgumentException.
        if (model == null) {
            throw new IllegalArgumentException("调用CartItem(Commodity commodity) 参数错误：" + commodity.getName() + "商品有多个model");
        }
        promoIdList = model.getPromoIdList();
        promoList = model.getPromotionVOList();
        commodityId = model.getCommodityId();
        commodityName = model.getCommodityName();
        modelCode = model.getCode();
        commodityPicUrl = model.getMainPicture();
        modelId = model.getId();
        this.unitList = commodity.getUnitList();
        this.specList = model.getSpecList();
        weight = model.getWeight();
        modelAvailableInventoryQuantity = model.getModelAvailableInventoryQuantity();

        // originalPrice starts at the market price while minOriginalPrice is the order price. With
        // several units, initUnitRelated replaces originalPrice with the scaled order price; with
        // one unit the market price stays.
        this.originalPrice = model.getMarketPrice();
        List<PriceItem> priceList = model.getPriceList();
        if (CollectionUtils.isEmpty(priceList)) {
            throw new IllegalArgumentException(model.getCommodityName() + "priceList 没有数据，无法获取起订量限购量信息！");
        }
        PriceItem priceItem = priceList.get(0);
        this.minOrderQuantity = priceItem.getMinOrderQuantity();
        this.maxOrderQuantity = priceItem.getMaxOrderQuantity();
        this.minUnitPrice = priceItem.getOrderPrice();
        this.minOriginalPrice = priceItem.getOrderPrice();
        this.unitPrice = priceItem.getOrderPrice();
        initUnitRelated();
    }

    public CartItem(CommodityModel model, boolean fromSearchAdd) {
        this();
        // Passing false throws IllegalStateException instead of building an item.
        if (!fromSearchAdd) {
            throw new IllegalStateException("public CartItem(CommodityModel model,boolean fromSearch) 使用不当,重新检查");
        }
        barcode = model.getBarcode();
        promoIdList = model.getPromoIdList();
        promoList = model.getPromotionVOList();
        commodityId = model.getCommodityId();
        commodityName = model.getCommodityName();
        modelCode = model.getCode();
        commodityPicUrl = model.getMainPicture();
        modelId = model.getId();
        this.unitList = model.getUnitList();
        this.specList = model.getSpecList();
        weight = model.getWeight();
        // Available stock is inventory minus prepurchase, for example 50 − 8 = 42. It is null when
        // either figure is missing.
        modelAvailableInventoryQuantity = model.getModelInventoryQuantity() != null && model.getModelPrepurchaseQuantity() != null
                ? model.getModelInventoryQuantity().subtract(model.getModelPrepurchaseQuantity())
                : null;
        List<PriceItem> priceList = model.getPriceList();
        if (CollectionUtils.isEmpty(priceList)) {
            throw new IllegalArgumentException(model.getCommodityName() + "priceList 没有数据，无法获取起订量限购量信息！");
        }
        PriceItem priceItem = priceList.get(0);
        this.minOrderQuantity = priceItem.getMinOrderQuantity();
        this.maxOrderQuantity = priceItem.getMaxOrderQuantity();
        this.minUnitPrice = priceItem.getOrderPrice();
        this.unitPrice = priceItem.getOrderPrice();
        this.minOriginalPrice = priceItem.getOrderPrice();
        this.originalPrice = priceItem.getOrderPrice();
        initUnitRelated();
    }

    public CartItem(ModifyOrderEntityFromNet.GiveAwayBean giveAwayBean) {
        this();
        // Give-away lines copy unit, quantity and minimum-unit data straight from the record.
        // There is no price list and no initUnitRelated, so order limits stay null and
        // permitOrderUnitCount is filled on demand.
        type = 1;

        commodityId = giveAwayBean.getCommodityId();
        commodityName = giveAwayBean.getCommodityName();
        commodityPicUrl = giveAwayBean.getCommodityPicUrl();
        modelCode = giveAwayBean.getModelCode();
        modelId = giveAwayBean.getModelId();
        unitList = giveAwayBean.getUnitList();
        specList = CollectionUtils.convertList(giveAwayBean.getSpecList(),
                new CollectionUtils.Converter<ModifyOrderEntityFromNet.Commodity.SpecInfoBean, ModelSpec>() {
            @Override
            public ModelSpec convert(int i, ModifyOrderEntityFromNet.Commodity.SpecInfoBean specInfoBean) {
                return ModelSpec.convert(specInfoBean);
            }
        });
        num = giveAwayBean.getNum();
        unitId = giveAwayBean.getUnitId();
        unitName = giveAwayBean.getUnitName();
        modelAvailableInventoryQuantity = giveAwayBean.getAvailableStorageNum();

        minUnitPrice = giveAwayBean.getMinUnitPrice();
        minUnitName = giveAwayBean.getMinUnitName();
        minUnitId = giveAwayBean.getMinUnitId();
        minUnitNum = giveAwayBean.getMinUnitNum();
        // unitPrice is the minimum-unit price times the matching unit's exchange rate. It stays
        // null when no unit has unitId; unitList must be non-null.
        for (CommodityUnit commodityUnit : unitList) {
            if (commodityUnit.getUnitId() == unitId) {
                unitPrice = minUnitPrice.multiply(commodityUnit.getExchangeRate());
                break;
            }
        }
    }

    public UnitCount getGoodsUnitCount() {
        if (unitList == null || unitList.size() == 0) {
            throw new IllegalArgumentException(commodityName + "*******该商品没有单位!");
        }
        // With a single unit, that unit is returned with num whatever unitId holds.
        if (unitList.size() == 1) {
            return new UnitCount(unitList.get(0), num);
        }
        CommodityUnit temp = null;
        // While scanning, temp remembers the last minimum unit seen before a match. It is the
        // fallback, with a count of zero, and is null when no unit is flagged minimum.
        for (CommodityUnit unit : unitList) {
            if (unit.isMinUnit()) {
                temp = unit;
            }
            if (unit.getUnitId() == unitId) {
                return new UnitCount(unit, num);
            }
        }
        // no unit matches the current unit id
        return new UnitCount(temp, BigDecimal.ZERO);
    }

    public void setGoodsUnitCount(UnitCount unitCount) {
        // Only quantity and unit identity change; unitPrice and originalPrice keep their old
        // values, so a unit change also needs something like setMinUnitPrice(price, true).
        this.num = unitCount.getCount();
        this.unitId = unitCount.getUnit().getUnitId();
        this.unitName = unitCount.getUnit().getUnitName();
    }

    // 当前数量换算为最小单位数量
    public BigDecimal getMinUnitCount() {
        // A zero quantity returns early, even when unitList is null.
        if (num.compareTo(BigDecimal.ZERO) == 0) {
            return BigDecimal.ZERO;
        }

        // 3 of a unit with exchange rate 24 gives 72. When unitId matches no unit, num is returned
        // as it is, as if already in minimum units.
        for (CommodityUnit unit : unitList) {
            if (unit.getUnitId() == unitId) {
                return unit.getExchangeRate().multiply(num);
            }
        }
        return num;
    }

    @Override
    public int compareTo(CartItem another) {
        return 0;
    }

    @Deprecated
    public BigDecimal getCurrentUnitPrice() {
        return getUnitPrice();
    }

    @Deprecated
    public BigDecimal getTotalCount() {
        return new BigDecimal(10);
    }

    public static CommodityUnit getMinUnit(CommodityEntity commodity) {
        // Returns null when there are no units. Otherwise it returns the first unit whose
        // isMinUnit flag is the string "y", or the first unit if none has it.
        if (commodity.getUnitList() == null || commodity.getUnitList().size() == 0) {
            return null;
        }
        for (CommodityUnit unit : commodity.getUnitList()) {
            if ("y".equals(unit.getIsMinUnit())) {
                return unit;
            }
        }
        return commodity.getUnitList().get(0);
    }

    public ModelSingleUnitWrapper toSingeUnitWrapper() {
        ModelSingleUnitWrapper modelSingleUnitWrapper = new ModelSingleUnitWrapper(convertToCommodityModel());
        modelSingleUnitWrapper.setCount(num);
        // Index of the unit with unitId (the last match if ids repeat), or 0 when none matches or
        // unitList is null.
        int index = 0;
        if (unitList != null) {
            for (int i = 0; i < unitList.size(); i++) {
                if (unitList.get(i).getUnitId() == unitId) {
                    index = i;
                }
            }
        }
        modelSingleUnitWrapper.setUnitIndex(index);
        return modelSingleUnitWrapper;
    }

    public CommodityModel convertToCommodityModel() {
        // Carries identity, picture, units, specs and promotions only; prices, limits, quantity
        // and barcode are not set on the model.
        CommodityModel model = new CommodityModel();
        model.setCommodityId(commodityId);
        model.setCommodityName(commodityName);
        model.setId(modelId);
        model.setCode(modelCode);
        model.setMainPicture(commodityPicUrl);
        model.setUnitList(unitList);
        model.setSpecList(specList);
        model.setPromotionVOList(promoList);
        return model;
    }

    @Override
    public CartItem clone() {
        // Fields are copied by assignment, so both items share the same lists. type, isSelected,
        // editable, erroState and permitOrderUnitCount are not copied and take the defaults of a
        // new instance.
        CartItem item = new CartItem();
        item.promoIdList = promoIdList;
        item.commodityId = commodityId;
        item.commodityName = commodityName;
        item.commodityPicUrl = commodityPicUrl;
        item.modelCode = modelCode;
        item.modelId = modelId;
        item.minUnitId = minUnitId;
        item.minUnitName = minUnitName;
        item.minUnitNum = minUnitNum;
        item.minUnitPrice = minUnitPrice;
        item.num = num;
        item.unitId = unitId;
        item.unitName = unitName;
        item.unitPrice = unitPrice;
        item.originalPrice = originalPrice;
        item.minOriginalPrice = minOriginalPrice;
        item.comment = comment;
        item.weight = weight;
        item.weightUnit = weightUnit;
        item.subtotal = subtotal;
        item.promotion = promotion;
        item.unitList = unitList;
        item.specList = specList;
        item.minOrderQuantity = minOrderQuantity;
        item.maxOrderQuantity = maxOrderQuantity;
        item.promoList = promoList;
        item.modelAvailableInventoryQuantity = modelAvailableInventoryQuantity;
        item.barcode = barcode;
        item.isHeader = isHeader;
        return item;
    }

    /**
     * -1 marks a line with no error; a new item holds 0 (STATE_UNKNOW) until setErroState is
     * called.
     */
    public static final int STATE_NO_ERRO = -1;
    //商品库存不足
    public static final int STATE_STORAGE_NOT_ENOUGH = 1;
    //商品小于最小起订量
    public static final int STATE_OVERSTEP_MIN_LIMIT = 2;
    //超出限购数量，最大起订量
    public static final int STATE_OVERSTEP_MAX_LIMIT = 3;
    //该单位没有价格信息
    public static final int STATE_NO_PRICEINFO = 4;
    //未知错误
    public static final int STATE_UNKNOW = 0;

    @Override
    public boolean equals(Object o) {
        // Only when both objects are exactly CartItem does equality reduce to modelId; subclasses
        // and other types use SectionEntity's equals.
        if (getClass() == CartItem.class && o.getClass() == CartItem.class) {
            CartItem cartItem = (CartItem) o;
            return getModelId() == cartItem.getModelId();
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Matches equals: plain CartItem instances hash by modelId.
        if (getClass() == CartItem.class) {
            return (int) (modelId ^ (modelId >>> 32));
        }
        return super.hashCode();
    }

    /**
     * Marks ints that carry STATE_ codes. With SOURCE retention and no listed values, it places no
     * limit on which int is passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorState {
    }

    public void setErroState(@ErrorState int erroState) {
        this.erroState = erroState;
    }

    @ErrorState
    public int getErroState() {
        return erroState;
    }

    public String getSpecDesc() {
        // A null or empty spec list gives an empty string.
        if (CollectionUtils.isEmpty(specList)) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("【");
        for (ModelSpec modelSpec : specList) {
            stringBuilder.append(modelSpec.getSpecVal()).append("-");
        }
        // Removes the trailing separator, so the specs red and XL give 【red-XL】.
        stringBuilder.delete(stringBuilder.lastIndexOf("-"), stringBuilder.lastIndexOf("-") + "-".length());
        stringBuilder.append("】");
        return stringBuilder.toString();
    }
}
