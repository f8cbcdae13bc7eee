/*
 * A mutable bean of one commodity model. It holds codes and descriptive strings, prices and weight
 * as BigDecimal, and lists of pictures, specs, units, tags, prices and promotions, each read and
 * written through a plain getter and setter. The fields marked @Transient hold the related objects
 * and the stock figures, and the rest are plain values. The only logic is getSpecDesc, which joins
 * the values of specList into one bracketed label, so the order of that list sets the order inside
 * the label.
 */
package cn.talnodex.commodity.entity;

import cn.talnodex.biz.model.base.BaseEntity;
import cn.talnodex.collie.hqt.core.dao.annotation.Table;
import cn.talnodex.collie.hqt.core.dao.annotation.Transient;
import cn.talnodex.promotion.Promotion;

import java.math.BigDecimal;
import java.util.List;

/**
 * 商品型号(一个规格组合), 价格、库存、促销按型号给出
 */
@Table("T_H_COMMODITY_MODEL")
public class CommodityModel extends BaseEntity {

    /**
     * Attachment and picture lists are kept by reference: the getters hand out the stored list
     * itself, so a caller that edits the returned list edits this model.
     */
    private List<String> attachList;
    private String barcode;
    /**
     * A primitive long, so a model whose brand was never set reads 0 rather than null; commodityId
     * behaves the same way.
     */
    private long brandId;
    private String code;
    /**
     * The parent commodity object, held apart from commodityId: setting one never updates the
     * other, so a caller that changes the parent has to set both.
     */
    @Transient
    private CommodityEntity commodity;
    private long commodityId;
    private String commodityName;
    /**
     * Cost and market prices are BigDecimal and stay null until set; no scale or rounding is
     * applied here.
     */
    private BigDecimal costPrice;
    private String createdBy;
    /**
     * Creation and update times are plain strings, stored and returned without any parsing.
     */
    private String createdOn;
    private String detail;
    /**
     * Kept as a String flag; this class reads no meaning into its value, nor into shelve or
     * status.
     */
    private String isPermitCustomerCode;
    private String keyword;
    private String lastUpdatedBy;
    private String lastUpdatedOn;
    private String mainPicture;
    private BigDecimal marketPrice;
    /**
     * The six model* stock figures are BigDecimal and stay null, not zero, until set, so readers
     * must handle null before doing arithmetic with them.
     */
    @Transient
    private BigDecimal modelAvailableInventoryQuantity;
    @Transient
    private BigDecimal modelIntransitQuantity;
    @Transient
    private BigDecimal modelInventory;
    @Transient
    private BigDecimal modelInventoryCost;
    @Transient
    private BigDecimal modelInventoryQuantity;
    @Transient
    private BigDecimal modelPrepurchaseQuantity;
    private String moneyCode;
    private List<String> pictureList;
    /**
     * One PriceItem per price entry, each carrying an order price with its minimum and maximum
     * order quantities.
     */
    @Transient
    private List<PriceItem> priceList;
    /**
     * Promotion ids, promotion tags and promotion objects are three separate lists, and nothing
     * here keeps them in step with one another.
     */
    @Transient
    private List<Long> promoIdList;
    @Transient
    private List<PromoTag> promoTagList;
    @Transient
    private List<Promotion> promotionVOList;
    private String shelve;
    /**
     * An int that reads 0 when never set.
     */
    private int sortNum;
    /**
     * Source of getSpecDesc: the getSpecVal of each element becomes one part of the label, in list
     * order.
     */
    @Transient
    private List<ModelSpec> specList;
    private String status;
    @Transient
    private List<CommodityTag> tagList;
    /**
     * Stored and returned as one opaque string; the class never parses it.
     */
    private String templateData;
    private String title;
    @Transient
    private List<CommodityUnit> unitList;
    /**
     * BigDecimal, null until set; no unit is fixed here.
     */
    private BigDecimal weight;

    public List<String> getAttachList() {
        return attachList;
    }

    public void setAttachList(List<String> attachList) {
        this.attachList = attachList;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public long getBrandId() {
        return brandId;
    }

    public void setBrandId(long brandId) {
        this.brandId = brandId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public CommodityEntity getCommodity() {
        return commodity;
    }

    public void setCommodity(CommodityEntity commodity) {
        this.commodity = commodity;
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

    public BigDecimal getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(BigDecimal costPrice) {
        this.costPrice = costPrice;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getIsPermitCustomerCode() {
        return isPermitCustomerCode;
    }

    public void setIsPermitCustomerCode(String isPermitCustomerCode) {
        this.isPermitCustomerCode = isPermitCustomerCode;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getLastUpdatedBy() {
        return lastUpdatedBy;
    }

    public void setLastUpdatedBy(String lastUpdatedBy) {
        this.lastUpdatedBy = lastUpdatedBy;
    }

    public String getLastUpdatedOn() {
        return lastUpdatedOn;
    }

    public void setLastUpdatedOn(String lastUpdatedOn) {
        this.lastUpdatedOn = lastUpdatedOn;
    }

    public String getMainPicture() {
        return mainPicture;
    }

    public void setMainPicture(String mainPicture) {
        this.mainPicture = mainPicture;
    }

    public BigDecimal getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(BigDecimal marketPrice) {
        this.marketPrice = marketPrice;
    }

    public BigDecimal getModelAvailableInventoryQuantity() {
        return modelAvailableInventoryQuantity;
    }

    public void setModelAvailableInventoryQuantity(BigDecimal modelAvailableInventoryQuantity) {
        this.modelAvailableInventoryQuantity = modelAvailableInventoryQuantity;
    }

    public BigDecimal getModelIntransitQuantity() {
        return modelIntransitQuantity;
    }

    public void setModelIntransitQuantity(BigDecimal modelIntransitQuantity) {
        this.modelIntransitQuantity = modelIntransitQuantity;
    }

    public BigDecimal getModelInventory() {
        return modelInventory;
    }

    public void setModelInventory(BigDecimal modelInventory) {
        this.modelInventory = modelInventory;
    }

    public BigDecimal getModelInventoryCost() {
        return modelInventoryCost;
    }

    public void setModelInventoryCost(BigDecimal modelInventoryCost) {
        this.modelInventoryCost = modelInventoryCost;
    }

    public BigDecimal getModelInventoryQuantity() {
        return modelInventoryQuantity;
    }

    public void setModelInventoryQuantity(BigDecimal modelInventoryQuantity) {
        this.modelInventoryQuantity = modelInventoryQuantity;
    }

    public BigDecimal getModelPrepurchaseQuantity() {
        return modelPrepurchaseQuantity;
    }

    public void setModelPrepurchaseQuantity(BigDecimal modelPrepurchaseQuantity) {
        this.modelPrepurchaseQuantity = modelPrepurchaseQuantity;
    }

    public String getMoneyCode() {
        return moneyCode;
    }

    public void setMoneyCode(String moneyCode) {
        this.moneyCode = moneyCode;
    }

    public List<String> getPictureList() {
        return pictureList;
    }

    public void setPictureList(List<String> pictureList) {
        this.pictureList = pictureList;
    }

    public List<PriceItem> getPriceList() {
        return priceList;
    }

    public void setPriceList(List<PriceItem> priceList) {
        this.priceList = priceList;
    }

    public List<Long> getPromoIdList() {
        return promoIdList;
    }

    public void setPromoIdList(List<Long> promoIdList) {
        this.promoIdList = promoIdList;
    }

    public List<PromoTag> getPromoTagList() {
        return promoTagList;
    }

    public void setPromoTagList(List<PromoTag> promoTagList) {
        this.promoTagList = promoTagList;
    }

    public List<Promotion> getPromotionVOList() {
        return promotionVOList;
    }

    public void setPromotionVOList(List<Promotion> promotionVOList) {
        this.promotionVOList = promotionVOList;
    }

    public String getShelve() {
        return shelve;
    }

    public void setShelve(String shelve) {
        this.shelve = shelve;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public List<ModelSpec> getSpecList() {
        return specList;
    }

    /**
     * Replacing the list changes the next getSpecDesc result at once, because the label is built
     * on every call and never cached.
     */
    public void setSpecList(List<ModelSpec> specList) {
        this.specList = specList;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<CommodityTag> getTagList() {
        return tagList;
    }

    public void setTagList(List<CommodityTag> tagList) {
        this.tagList = tagList;
    }

    public String getTemplateData() {
        return templateData;
    }

    public void setTemplateData(String templateData) {
        this.templateData = templateData;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<CommodityUnit> getUnitList() {
        return unitList;
    }

    public void setUnitList(List<CommodityUnit> unitList) {
        this.unitList = unitList;
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public void setWeight(BigDecimal weight) {
        this.weight = weight;
    }

    /**
     * 规格描述, 如 【红-L】; 没有规格时为空串
     */
    public String getSpecDesc() {
        // A null list and an empty list both give "", so callers can show the result without
        // checking it first.
        if (specList == null || specList.isEmpty()) {
            return "";
        }
        // The opening 【 is written only when there is at least one spec.
        StringBuilder builder = new StringBuilder("【");
        for (int i = 0; i < specList.size(); i++) {
            // A dash goes before every value except the first: for the values 红 and L the builder
            // holds 【红, then 【红-L.
            if (i > 0) {
                builder.append("-");
            }
            // StringBuilder.append writes the text null for a null spec value, so such a spec
            // shows up as null inside the label.
            builder.append(specList.get(i).getSpecVal());
        }
        // The closing bracket completes the label: 【红-L】 for two specs, 【红】 for one.
        return builder.append("】").toString();
    }
}
