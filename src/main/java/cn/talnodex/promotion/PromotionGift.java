/*
 * Serializable promotion gift pairing a commodity with a count; only the commodity has a getter.
 */
package cn.talnodex.promotion;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 促销赠品
 */
public class PromotionGift implements Serializable {

	private static final long serialVersionUID = 9102362685388913034L;

	private BigDecimal count;
	private PromotionCommodity commodity;

	public PromotionCommodity getCommodity() {
		return commodity;
	}
}
