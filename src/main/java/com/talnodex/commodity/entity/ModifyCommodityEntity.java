/*
 * Holds one editable order line and passes it between components as a Parcelable. The line carries
 * ids, quantity, shipped quantity, available stock, prices, subtotal, a unit list, a sale-or-gift
 * source and a new-or-old type. Three constructors fill it from a line of the fetched order, a
 * gift line or a cart item, and each sets source and type. The unit list is shared state: its
 * checked flag marks the unit the quantity is counted in. toMinUnitNum, toCurrentUnitNum and
 * getCurrentUnitName read that flag, while getOriginUnitName goes by unitId.
 */
package com.talnodex.commodity.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.talnodex.commodity.entity.CommodityUnit;
import com.talnodex.commodity.order.entity.ModifyOrderEntityFromNet;
import com.talnodex.purchase_sale_stock.order.format.OrderDisplayHelper;
import com.talnodex.util.CollectionUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class ModifyCommodityEntity implements Parcelable {

    /**
     * 商品ID
     */
    private long modelId;
    /**
     * 单位ID
     */
    private long unitId;
    /**
     * 购买数量
     */
    private BigDecimal num;
    /**
     * 已出货数量
     */
    private BigDecimal outNum;
    /**
     * 可用库存
     */
    private BigDecimal availableStorageNum;
    /**
     * 修改单价
     */
    private BigDecimal price;
    /**
     * 修改小计
     */
    private BigDecimal subTotal;
    /**
     * 原单价
     */
    private BigDecimal originalPrice;
    /**
     * 单位列表
     */
    private List<CommodityUnit> unitListBeanList = new ArrayList<>();
    /**
     * 商品赠品标示
     * 0:商品 1:赠品
     */
    private ModifySource source;
    /**
     * 新老商品标识
     * 0：老商品 1:新商品
     */
    private ModifyType type;

    private String name;
    /**
     * 商品规格描述
     */
    private String specDesc;
    /**
     * 商品单位名称
     */
    private String unitName;

    /**
     * 促销活动数据
     */
    private ModifyOrderEntityFromNet.PromotionBean promotionBean;

    /**
     * Builds the line from a line of the fetched order, taking the modified quantity, unit price
     * and subtotal. Each unit in the list returned by getUnitList() is marked checked only when
     * its id equals unitId, and a null list fails in that loop.
     */
    public ModifyCommodityEntity(ModifyOrderEntityFromNet.Commodity commodity) {
        this.modelId = commodity.getModelId();
        this.unitId = commodity.getUnitId();
        this.num = commodity.getModifiedNum();
        this.outNum = commodity.getOutNum();
        this.availableStorageNum = commodity.getAvailableStorageNum();
        this.price = commodity.getModifiedUnitPrice();
        this.subTotal = commodity.getModifiedSubtotal();
        this.unitListBeanList = commodity.getUnitList();
        for (CommodityUnit commodityUnit : unitListBeanList) {
            commodityUnit.setChecked(this.unitId == commodityUnit.getUnitId());
        }
        // A line built by this constructor is always SALES and OLD.
        this.source = ModifySource.SALES;
        this.type = ModifyType.OLD;
        this.specDesc = commodity.getSpecDesc();
        this.promotionBean = commodity.getPromotion();
        this.name = commodity.getCommodityName();
        this.originalPrice = commodity.getOriginalPrice();
    }

    /**
     * Builds the line from a gift. The price is the smallest-unit price, and the subtotal is the
     * smallest-unit quantity times that price, for example 3 × 2.50 = 7.50. originalPrice and
     * promotionBean stay null, and type follows isNew().
     */
    public ModifyCommodityEntity(ModifyOrderEntityFromNet.GiveAwayBean giveAwayBean) {
        this.modelId = giveAwayBean.getModelId();
        this.unitId = giveAwayBean.getUnitId();
        this.num = giveAwayBean.getNum();
        this.outNum = giveAwayBean.getOutNum();
        this.availableStorageNum = giveAwayBean.getAvailableStorageNum();
        this.price = giveAwayBean.getMinUnitPrice();
        this.subTotal = giveAwayBean.getMinUnitNum().multiply(giveAwayBean.getMinUnitPrice());
        this.unitListBeanList = giveAwayBean.getUnitList();
        for (CommodityUnit commodityUnit : unitListBeanList) {
            commodityUnit.setChecked(this.unitId == commodityUnit.getUnitId());
        }
        this.source = ModifySource.PRESENTS;
        this.type = giveAwayBean.isNew() ? ModifyType.NEW : ModifyType.OLD;
        this.name = giveAwayBean.getCommodityName();
        // The spec text is joined from the gift's spec list rather than read as a single string.
        this.specDesc = OrderDisplayHelper.joinSpecInfoValues(giveAwayBean.getSpecList());
    }

    /**
     * Builds the line from a cart item. outNum is zero, so hasOut() returns false, and the type is
     * always NEW.
     */
    public ModifyCommodityEntity(CartItemDetail cartItemDetail) {
        this.modelId = cartItemDetail.getCartItem().getModelId();
        this.unitId = cartItemDetail.getUnitId();
        this.num = cartItemDetail.getNum();
        this.outNum = BigDecimal.ZERO;

        this.availableStorageNum = cartItemDetail.getCartItem().getModelAvailableInventoryQuantity();
        this.price = cartItemDetail.getPrice();
        this.subTotal = cartItemDetail.getTotalMoney();

        List<CommodityUnit> commodityUnitList = cartItemDetail.getCartItem().getUnitList();
        // New CommodityUnit objects are built here, so setting their checked flags leaves the cart
        // item's units untouched; a null or empty source list leaves this list empty.
        List<CommodityUnit> unitListBeanList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(commodityUnitList)) {
            for (CommodityUnit commodityUnit : commodityUnitList) {
                CommodityUnit itemBean = new CommodityUnit();
                itemBean.setUnitId(commodityUnit.getUnitId());
                itemBean.setUnitName(commodityUnit.getUnitName());
                itemBean.setExchangeRate(commodityUnit.getExchangeRate());
                itemBean.setChecked(this.unitId == commodityUnit.getUnitId());
                itemBean.setIsPermitOrder(commodityUnit.getIsPermitOrder());
                itemBean.setIsMinUnit(commodityUnit.getIsMinUnit());
                unitListBeanList.add(itemBean);
            }
        }
        this.unitListBeanList = unitListBeanList;
        this.source = ModifySource.SALES;
        this.type = ModifyType.NEW;
        this.specDesc = cartItemDetail.getCartItem().getSpecDesc();
        this.name = cartItemDetail.getCartItem().getCommodityName();
        // originalPrice comes from getUnitPrice() while price comes from getPrice(), so the two
        // can differ.
        this.originalPrice = cartItemDetail.getUnitPrice();
    }

    public long getModelId() {
        return modelId;
    }

    public void setModelId(long modelId) {
        this.modelId = modelId;
    }

    public long getUnitId() {
        return unitId;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    public BigDecimal getNum() {
        return num;
    }

    public void setNum(BigDecimal num) {
        this.num = num;
    }

    public BigDecimal getOutNum() {
        return outNum;
    }

    public void setOutNum(BigDecimal outNum) {
        this.outNum = outNum;
    }

    public BigDecimal getAvailableStorageNum() {
        return availableStorageNum;
    }

    public void setAvailableStorageNum(BigDecimal availableStorageNum) {
        this.availableStorageNum = availableStorageNum;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(BigDecimal subTotal) {
        this.subTotal = subTotal;
    }

    public List<CommodityUnit> getUnitListBeanList() {
        return unitListBeanList;
    }

    public void setUnitListBeanList(List<CommodityUnit> unitListBeanList) {
        this.unitListBeanList = unitListBeanList;
    }

    public ModifySource getSource() {
        return source;
    }

    public void setSource(ModifySource source) {
        this.source = source;
    }

    public ModifyType getType() {
        return type;
    }

    public void setType(ModifyType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpecDesc() {
        return specDesc;
    }

    public void setSpecDesc(String specDesc) {
        this.specDesc = specDesc;
    }

    public ModifyOrderEntityFromNet.PromotionBean getPromotionBean() {
        return promotionBean;
    }

    public void setPromotionBean(ModifyOrderEntityFromNet.PromotionBean promotionBean) {
        this.promotionBean = promotionBean;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getUnitName() {
        return unitName;
    }

    /**
     * None of the three constructors set unitName; it is filled only through this setter or from a
     * parcel.
     */
    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    /**
     * Converts a count in the checked unit to the smallest unit by multiplying by that unit's
     * exchange rate and rounding half up to digital places. For example, 2 at rate 12 with digital
     * 0 gives 24. With no checked unit, the count is returned unscaled. If several units are
     * checked, the loop uses the last one.
     */
    public BigDecimal toMinUnitNum(final BigDecimal countInCurrentUnit, int digital) {
        CommodityUnit currentUnit = null;
        for (CommodityUnit unit : unitListBeanList) {
            if (unit.isChecked()) {
                currentUnit = unit;
            }
        }

        // A negative digital goes to setScale unchanged, which rounds to tens or higher, whereas
        // toCurrentUnitNum replaces a negative value with 2.
        return currentUnit == null ? countInCurrentUnit :
                countInCurrentUnit.multiply(currentUnit.getExchangeRate()).setScale(digital, RoundingMode.HALF_UP);
    }

    /**
     * Does the reverse conversion by dividing by the last checked unit's exchange rate. For
     * example, 25 at rate 12 with digital 2 gives 2.08. An exchange rate of zero makes divide
     * throw ArithmeticException.
     */
    public BigDecimal toCurrentUnitNum(final BigDecimal countInMinUnit, int digital) {
        CommodityUnit currentUnit = null;
        for (CommodityUnit unit : unitListBeanList) {
            if (unit.isChecked()) {
                currentUnit = unit;
            }
        }
        BigDecimal returnCount = countInMinUnit;
        if (currentUnit != null) {
            if (digital < 0) {
                digital = 2;//未指定精度按2处理
            }
            returnCount = countInMinUnit.divide(currentUnit.getExchangeRate(), digital, RoundingMode.HALF_UP);
        }

        return returnCount;
    }

    /**
     * Returns the name of the first unit whose minimum-unit flag is "y", or "" if there is none.
     */
    public String getMinUnitName() {
        String unitName = "";
        for (CommodityUnit unit : unitListBeanList) {
            if ("y".equals(unit.getIsMinUnit())) {
                unitName = unit.getUnitName();
                break;
            }
        }
        return unitName;
    }

    /**
     * Finds the unit by unitId rather than by the checked flag, so it still names the stored unit
     * after another unit is checked.
     */
    public String getOriginUnitName() {
        String unitName = "";
        for (CommodityUnit unit : unitListBeanList) {
            if (this.unitId == unit.getUnitId()) {
                unitName = unit.getUnitName();
                break;
            }
        }
        return unitName;
    }

    /**
     * Uses the first checked unit, while the two conversion methods use the last; they agree when
     * exactly one unit is checked.
     */
    public String getCurrentUnitName() {
        String unitName = "";
        for (CommodityUnit unit : unitListBeanList) {
            if (unit.isChecked()) {
                unitName = unit.getUnitName();
                break;
            }
        }
        return unitName;
    }

    public boolean hasOut() {
        //出货数量大于0时为true
        boolean result = false;
        if (outNum != null) {
            // compareTo gives 1 only when outNum is above zero, so 0 gives false and 0.5 gives
            // true; a null outNum also gives false.
            result = outNum.compareTo(BigDecimal.ZERO) == 1;
        }
        return result;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; source and type are rebuilt
     * from ordinals, with -1 meaning null.
     */
    protected ModifyCommodityEntity(Parcel in) {
        this.unitListBeanList = new ArrayList<>();
        this.modelId = in.readLong();
        this.unitId = in.readLong();
        this.num = (BigDecimal) in.readSerializable();
        this.outNum = (BigDecimal) in.readSerializable();
        this.availableStorageNum = (BigDecimal) in.readSerializable();
        this.price = (BigDecimal) in.readSerializable();
        this.subTotal = (BigDecimal) in.readSerializable();
        this.originalPrice = (BigDecimal) in.readSerializable();
        this.unitListBeanList = new ArrayList<>();
        // The units are read into a fresh ArrayList using CommodityUnit's class loader, so the
        // restored units are new objects.
        in.readList(this.unitListBeanList, CommodityUnit.class.getClassLoader());
        int tmpSource = in.readInt();
        this.source = tmpSource == -1 ? null : ModifySource.values()[tmpSource];
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : ModifyType.values()[tmpType];
        this.name = in.readString();
        this.specDesc = in.readString();
        this.unitName = in.readString();
        // A promotionBean written as null is read back as null.
        this.promotionBean = in.readParcelable(ModifyOrderEntityFromNet.PromotionBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.modelId);
        dest.writeLong(this.unitId);
        dest.writeSerializable(this.num);
        dest.writeSerializable(this.outNum);
        dest.writeSerializable(this.availableStorageNum);
        dest.writeSerializable(this.price);
        dest.writeSerializable(this.subTotal);
        dest.writeSerializable(this.originalPrice);
        dest.writeList(this.unitListBeanList);
        // The enums are written with ordinal(), not their value field; the two match only because
        // the constants are declared in value order.
        dest.writeInt(this.source == null ? -1 : this.source.ordinal());
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(this.name);
        dest.writeString(this.specDesc);
        dest.writeString(this.unitName);
        dest.writeParcelable(this.promotionBean, flags);
    }

    public static final Creator<ModifyCommodityEntity> CREATOR = new Creator<ModifyCommodityEntity>() {
        @Override
        public ModifyCommodityEntity createFromParcel(Parcel source) {
            return new ModifyCommodityEntity(source);
        }

        @Override
        public ModifyCommodityEntity[] newArray(int size) {
            return new ModifyCommodityEntity[size];
        }
    };

    /**
     * value holds the numeric code from the field comment (SALES 0, PRESENTS 1); nothing in this
     * class reads it.
     */
    public enum ModifySource {
        SALES(0), PRESENTS(1);
        int value;

        ModifySource(int value) {
            this.value = value;
        }
    }

    /**
     * OLD is 0 and NEW is 1, which matches their ordinals.
     */
    public enum ModifyType {
        OLD(0), NEW(1);
        int value;

        ModifyType(int value) {
            this.value = value;
        }
    }
}
