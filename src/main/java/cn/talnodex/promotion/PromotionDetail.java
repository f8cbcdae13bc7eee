/*
 * One ladder tier of a promotion: money and amount thresholds, a discount price, a promotion
 * price, a give amount, a percent and the gifts granted at that tier. Getters expose the amount,
 * percent, price and gifts.
 */
package cn.talnodex.promotion;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 
 * 梯度
 * 
 */
public class PromotionDetail implements Serializable {
	
	private static final long serialVersionUID = 1755828437281394571L;

	/** 达到金额 */
	private BigDecimal meetMoney;

	private BigDecimal meetAmount;
	private BigDecimal discountPrice;
	/** 促销价 */
	private BigDecimal promotionPrice;
	/** 赠送金额 */
	private BigDecimal giveAmount;
	/** 赠送百分比 */
	private int discountPercent;

	/**
	 * Gifts granted at this tier, each pairing a commodity with a count.
	 */
	private List<PromotionGift> presents;

	public BigDecimal getMeetAmount() {
		return meetAmount;
	}

	public int getDiscountPercent() {
		return discountPercent;
	}

	public BigDecimal getPromotionPrice() {
		return promotionPrice;
	}

	public List<PromotionGift> getPresents() {
		return presents;
	}
}
