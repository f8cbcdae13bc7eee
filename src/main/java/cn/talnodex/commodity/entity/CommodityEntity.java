/*
 * Commodity record mapped to T_H_COMMODITY, with one-to-many lists of units, specs and models. The
 * fields marked @Transient (tags, image, model code, minimum price, a single model, the
 * multi-price flag and promotion tags) carry extra data next to the mapped columns. Apart from
 * isMultiPrice, every accessor reads or replaces a field as it is, handing list references
 * straight through. Yes/no flags are kept as strings, and only isMultiPrice turns one into a
 * boolean.
 */
package cn.talnodex.commodity.entity;

import android.text.TextUtils;

import cn.talnodex.collie.hqt.core.dao.annotation.OneToMany;
import cn.talnodex.collie.hqt.core.dao.annotation.Table;
import cn.talnodex.collie.hqt.core.dao.annotation.Transient;
import cn.talnodex.biz.model.base.BaseEntity;

import java.math.BigDecimal;
import java.util.List;

@Table("T_H_COMMODITY")
public class CommodityEntity extends BaseEntity {

    private long typeId;
    private String name;
    /**
     * A string flag like isMultiPrice, but this class offers no boolean reading of it.
     */
    private String isMultiUnit;
    /**
     * Each of the three lists is keyed by the COMMODITY_ID column of its own table.
     */
    @OneToMany(targetEntity = CommodityUnit.class, joinColumn = "COMMODITY_ID")
    private List<CommodityUnit> unitList;
    @OneToMany(targetEntity = CommoditySpec.class, joinColumn = "COMMODITY_ID")
    private List<CommoditySpec> specList;
    @OneToMany(targetEntity = CommodityModel.class, joinColumn = "COMMODITY_ID")
    private List<CommodityModel> modelList;
    @Transient
    private List<CommodityTag> tagList;
    @Transient
    private String imgUrl;
    @Transient
    private String modelCode;
    @Transient
    private BigDecimal minPrice;
    /**
     * A single model held apart from modelList; this class does not link the two.
     */
    @Transient
    private CommodityModel model;
    /**
     * This class has no setter for it; isMultiPrice() is its only reader here.
     */
    @Transient
    private String isMultiPrice;
    private int source;
    @Transient
    private List<PromoTag> promoTagList;

    public CommodityModel getModel() {
        return model;
    }

    public void setModel(CommodityModel model) {
        this.model = model;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsMultiUnit() {
        return isMultiUnit;
    }

    public void setIsMultiUnit(String isMultiUnit) {
        this.isMultiUnit = isMultiUnit;
    }

    public long getTypeId() {
        return typeId;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public List<CommodityUnit> getUnitList() {
        return unitList;
    }

    public void setUnitList(List<CommodityUnit> unitList) {
        this.unitList = unitList;
    }

    public List<CommoditySpec> getSpecList() {
        return specList;
    }

    public void setSpecList(List<CommoditySpec> specList) {
        this.specList = specList;
    }

    public List<CommodityModel> getModelList() {
        return modelList;
    }

    public void setModelList(List<CommodityModel> modelList) {
        this.modelList = modelList;
    }

    public List<CommodityTag> getTagList() {
        return tagList;
    }

    public void setTagList(List<CommodityTag> tagList) {
        this.tagList = tagList;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getModelCode() {
        return modelCode;
    }

    public void setModelCode(String modelCode) {
        this.modelCode = modelCode;
    }

    public BigDecimal getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(BigDecimal minPrice) {
        this.minPrice = minPrice;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public List<PromoTag> getPromoTagList() {
        return promoTagList;
    }

    public void setPromoTagList(List<PromoTag> promoTagList) {
        this.promoTagList = promoTagList;
    }

    /**
     * TextUtils.equals is null-safe: only lowercase "y" gives true, while null, "Y" or "yes" give
     * false.
     */
    public boolean isMultiPrice() {
        return TextUtils.equals("y", isMultiPrice);
    }
}
