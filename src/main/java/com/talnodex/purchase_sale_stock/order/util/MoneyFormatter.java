/*
 * Formats an amount as grouped money, with the decimal count read from the commodity config on
 * each call; null is shown as zero.
 */
package com.talnodex.purchase_sale_stock.order.util;

import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.util.NumberFormatter;

import java.math.BigDecimal;

/**
 * 金额显示: grouped, with the enterprise's amount decimals (commodity settings).
 */
public class MoneyFormatter {

    /**
     * Static helper only; no instances are made.
     */
    private MoneyFormatter() {
    }

    public static String format(BigDecimal money) {
        return NumberFormatter.formatMoney(money == null ? BigDecimal.ZERO : money,
                ConfigCache.loadCommodityConfig().getCommodityAmountDecimal());
    }
}
