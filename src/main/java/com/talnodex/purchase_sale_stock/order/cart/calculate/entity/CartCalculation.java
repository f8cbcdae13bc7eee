/*
 * Holds the outcome of a cart calculation: total, discount and payable amounts, the cart items,
 * promotion and free gifts, the custom discount, weight, and the order-level and item-level
 * promotion tips. The amounts, the weight and most lists start as zero or empty. giftList, the
 * custom discount fields, weightUnit, totalNum and the tips start null, so readers must check
 * those.
 */
package com.talnodex.purchase_sale_stock.order.cart.calculate.entity;

import com.talnodex.commodity.order.entity.ModifyOrderEntityFromNet;
import com.talnodex.purchase_sale_stock.order.data.enums.CodeVersion;
import com.talnodex.purchase_sale_stock.order.data.enums.DiscountType;
import cn.talnodex.promotion.PromotionTip;
import com.lidroid.xutils.db.annotation.Transient;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：计算结果
 *
 */
public class CartCalculation {
    /**
     * 订单总金额
     */
    public BigDecimal orderAmount = new BigDecimal(0);

    /**
     * 优惠金额
     */
    public BigDecimal discountAmount = new BigDecimal(0);

    /**
     * 应付金额
     */
    public BigDecimal payAmount = new BigDecimal(0);

    /**
     * 购物车商品
     */
    public List<CartItem> modelList = new ArrayList<>();

    /**
     * 促销赠品
     */
    @Transient
    public List<CartItem> giftList;

    /**
     * 自由赠品
     */
    public List<ModifyOrderEntityFromNet.GiveAwayBean> giveawayList = new ArrayList<>();

    /**
     * 个性折扣类型
     */
    public DiscountType customizeDiscountType;
    /**
     * 个性折扣直接减少的金额，type=1时使用的属性
     */
    public BigDecimal customizeDiscountAmount;
    /**
     * 个性折扣打折比例，type=2时使用的属性
     */
    public BigDecimal customizeDiscountRate;
    /**
     * 重量
     */
    public BigDecimal weight = new BigDecimal(0);
    /**
     * 重量单位
     */
    public String weightUnit;

    /**
     * Uses the same numbering as OrderMethod.ORDER_MODE_FREE (1) and ORDER_MODE_SYSTEM (0), and as
     * the PriceMode codes "1" and "0".
     */
    public int orderMethod;//订货方式  1：自由（自由报价） 0：系统（系统定价）
    public int modelNum;//购物车商品种类数
    /**
     * Stays null until assigned, unlike the amounts above, which start at zero.
     */
    public BigDecimal totalNum;//交易总数
    /**
     * When read with Gson, "0" and "1" map to CodeVersion.OLD and NEW.
     */
    public CodeVersion codeVerion;
    public int hasSysGiveaway;

    public PromotionTip orderPromotion;//订单级别活动提示

    //商品级别活动提示
    public List<PromotionModel> promotionModelList = new ArrayList<>();

}
