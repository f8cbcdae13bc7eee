/*
 * Serializable record of a commodity taking part in a promotion: ids, code, name, spec, market and
 * cost prices, unit, weight, latest stock, picture, pre-buy count and a raw JSON parameter. Only
 * the identifying and display fields have getters; the remaining values are held for
 * serialization.
 */
package cn.talnodex.promotion;

import com.google.gson.JsonElement;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;
import java.math.BigDecimal;

public class PromotionCommodity implements Serializable {

    private static final long serialVersionUID = 4597098814842727758L;

    private String commodityId;
    // 模板id
    private String modelId;
    // 商品编码
    private String commodityCode;
    // 商品名称
    private String commodityName;
    // 商品规格
    private String spec;
    private BigDecimal marketPrice;
    private BigDecimal costPrice;

    private String unitId;
    // 单位名称
    private String commodityUnitName;
    private BigDecimal weight;
    // 商品的最新库存
    private BigDecimal inventory;
    private String commodityPicture;
    private BigDecimal preBuyCount;

    /**
     * Marked with the xUtils database Transient annotation, so that library's table mapping leaves
     * out this Gson element.
     */
    @Transient
    private JsonElement parameter;

    public String getCommodityId() {
        return commodityId;
    }

    public String getModelId() {
        return modelId;
    }

    public String getCommodityCode() {
        return commodityCode;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public String getSpec() {
        return spec;
    }

    public String getCommodityPicture() {
        return commodityPicture;
    }
}
