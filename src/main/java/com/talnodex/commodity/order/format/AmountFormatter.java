/*
 * Turns BigDecimal amounts and prices into display strings, using decimal counts read from the
 * cached commodity config. Results can carry the currency symbol or be masked as "***" when the
 * user lacks the price-check permission. All state is static and is filled by refreshSettings,
 * which has to run before formatAmount or formatPrice because their DecimalFormat objects are
 * created there. The plain and symbol forms go through DecimalFormatter instead.
 */
package com.talnodex.commodity.order.format;

import android.support.annotation.NonNull;

import com.talnodex.StringResources;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.report.permission.DecimalFormatter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class AmountFormatter {

    /**
     * One hundred million, both the threshold and the divisor for the yi unit.
     */
    private static BigDecimal yiDivisor = new BigDecimal(100000000);
    private static int amountDecimals;
    private static int priceDecimals;
    private static final String currencySymbol = StringResources.getString(R.string.rmb);
    private static DecimalFormat yiFormat;
    private static DecimalFormat amountFormat;
    private static DecimalFormat priceFormat;

    /**
     * False until refreshSettings runs, so every masked method returns "***" before that.
     */
    private static boolean priceCheckEnabled;

    public static int getAmountDecimals() {
        return amountDecimals;
    }

    /**
     * Re-reads the decimals and the permission on each call but reuses the existing format
     * objects. Amounts show at most amountDecimals places with trailing zeros dropped; prices
     * always show exactly priceDecimals places.
     */
    public static void refreshSettings() {
        amountDecimals = ConfigCache.loadCommodityConfig().getCommodityAmountDecimal();
        priceDecimals = ConfigCache.loadCommodityConfig().getCommodityPriceDecimal();
        if (amountFormat == null) {
            amountFormat = new DecimalFormat(",##0");
        }
        if (priceFormat == null) {
            priceFormat = new DecimalFormat(",##0");
        }
        amountFormat.setMaximumFractionDigits(amountDecimals);
        amountFormat.setMinimumFractionDigits(0);

        priceFormat.setMaximumFractionDigits(priceDecimals);
        priceFormat.setMinimumFractionDigits(priceDecimals);
        priceCheckEnabled = AuthorityManager.getInstance().hasPermission("F_PSI_ORDER", "ORDER_PRICE_CHECK");
    }

    //将金额转换成字符串，去掉无效数字；超过一亿时以亿为单位。
    public static String formatAmount(@NonNull BigDecimal amount) {
        String result;
        // Only values strictly above the threshold switch units: 250,000,000 becomes 2.5000 plus
        // the yi unit string, while exactly 100,000,000 stays on the normal path. Below it, with
        // amountDecimals 2, 1234.5 is scaled to 1234.50 and printed as "1,234.5".
        if (amount.abs().compareTo(yiDivisor) > 0) {
            //这是亿的
            if (yiFormat == null) {
                yiFormat = new DecimalFormat(",##0.0000");
            }
            result = yiFormat.format(amount.divide(yiDivisor, 4, RoundingMode.HALF_UP)) + StringResources.getString(R.string.yiNum);
        } else {
            result = amountFormat.format(amount.setScale(amountDecimals, RoundingMode.HALF_UP));
        }
        return result;
    }

    //将一个数字字符串格式化，解析失败时返回空字符串
    public static String formatAmountString(String s) {
        String result;
        try {
            // Null input also lands in the catch, because the BigDecimal constructor throws on it.
            BigDecimal d = new BigDecimal(s);
            result = formatPlain(d);
        }catch (Exception e){
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    //不带单位的金额
    public static String formatPlain(@NonNull BigDecimal amount) {
        // Uses DecimalFormatter rather than amountFormat, so the plain, symbol and masked-amount
        // results follow that class's rules and never switch to the yi unit.
        return DecimalFormatter.format(amount);
    }

    public static String formatStringOrMask(String s) {
        return priceCheckEnabled ? formatAmountString(s) : "***";
    }

    public static String formatAmountMasked(@NonNull BigDecimal amount) {
        return priceCheckEnabled ? formatPlain(amount) : "***";
    }

    //带有货币符号的金额
    public static String formatWithSymbol(@NonNull BigDecimal amount) {
        return currencySymbol + formatPlain(amount);
    }

    public static String formatWithSymbolMasked(@NonNull BigDecimal amount) {
        return priceCheckEnabled ? formatWithSymbol(amount) : "***";
    }

    public static String formatPrice(@NonNull BigDecimal price) {
        // With priceDecimals 2, 3.1 prints as "3.10" and 1234.567 as "1,234.57" after HALF_UP
        // rounding.
        return priceFormat.format(price.setScale(priceDecimals, RoundingMode.HALF_UP));
    }

    public static String formatPriceMasked(@NonNull BigDecimal price) {
        return priceCheckEnabled ? formatPrice(price) : "***";
    }

    public static String formatPriceWithSymbol(@NonNull BigDecimal amount) {
        return currencySymbol + formatPrice(amount);
    }

    public static String formatPriceWithSymbolMasked(@NonNull BigDecimal amount) {
        return priceCheckEnabled ? formatPriceWithSymbol(amount) : "***";
    }
}
