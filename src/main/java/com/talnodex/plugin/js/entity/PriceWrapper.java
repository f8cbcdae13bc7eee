/*
 * Models product pricing: a wrapper holding the same ProductPriceInfo type under both data and
 * params, the price info with its per-customer price rows, and a small switch config. Yes/no flags
 * are stored as "y"/"n" strings, and the boolean helpers compare them with TextUtils.equals, so
 * null or any other string reads as false. Order quantities stay strings and are parsed only when
 * hasMinOrderQuantity or hasMaxOrderQuantity is called.
 */
package com.talnodex.plugin.js.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class PriceWrapper extends ParamBase implements Serializable {
    private ProductPriceInfo data;
    private ProductPriceInfo params;

    /**
     * Always valid, so either or both of data and params may be null.
     */
    @Override
    public boolean isValid() {
        return true;
    }

    public ProductPriceInfo getParams() {
        return params;
    }

    public void setParams(ProductPriceInfo params) {
        this.params = params;
    }

    public ProductPriceInfo getData() {
        return data;
    }

    public void setData(ProductPriceInfo data) {
        this.data = data;
    }

    /**
     * Price info for one unit: market and cost prices as strings plus a list of customer price
     * rows. The customer switch is on only when isPermitCustomerCode is exactly "y".
     */
    public static class ProductPriceInfo implements Serializable {
        private String unitName;
        private String marketPrice;
        private String costPrice;
        private String isPermitCustomerCode;
        private List<CustomerPriceConfig> priceList;

        public String getIsPermitCustomerCode() {
            return isPermitCustomerCode;
        }

        public void setIsPermitCustomerCode(String isPermitCustomerCode) {
            this.isPermitCustomerCode = isPermitCustomerCode;
        }

        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public String getMarketPrice() {
            return marketPrice;
        }

        public void setMarketPrice(String marketPrice) {
            this.marketPrice = marketPrice;
        }

        public String getCostPrice() {
            return costPrice;
        }

        public void setCostPrice(String costPrice) {
            this.costPrice = costPrice;
        }

        public List<CustomerPriceConfig> getPriceList() {
            return priceList;
        }

        public void setPriceList(List<CustomerPriceConfig> priceList) {
            this.priceList = priceList;
        }

        /**
         * Exact, case-sensitive match: "y" gives true, while "Y", "n" or null give false.
         */
        public boolean isEnableCustomerSwitch() {
            return TextUtils.equals(isPermitCustomerCode, "y");
        }
    }

    /**
     * Stores the switch as "y" or "n" from a boolean, so isEnableCustomerSwitch returns whatever
     * was last passed to the constructor or the setter.
     */
    public static class CustomerSwitchConfig implements Serializable {

        private String isPermitCustomerCode;

        public CustomerSwitchConfig(boolean isEnableCustomerSwitch) {
            this.isPermitCustomerCode = isEnableCustomerSwitch ? "y" : "n";
        }

        public boolean isEnableCustomerSwitch() {
            return TextUtils.equals(this.isPermitCustomerCode, "y");
        }

        public void setEnableCustomerSwitch(boolean isEnableCustomerSwitch) {
            this.isPermitCustomerCode = isEnableCustomerSwitch ? "y" : "n";
        }
    }

    /**
     * One price row that applies either to a customer level or to a single customer, with order
     * permission, price, quantity limits and discount.
     */
    public static class CustomerPriceConfig implements Serializable {
        /**
         * isLevel compares priceType against TYPE_LEVEL.
         */
        public final static String TYPE_LEVEL = "1";
        public final static String TYPE_CUSTOMER = "2";
        private String customerCode;
        private String customerName;
        private String isPermitOrder;
        private String orderPrice;
        private String minOrderQuantity;
        private String maxOrderQuantity;
        private String customerLevelCode;
        private String customerLevelName;
        /**
         * Primitive, so it defaults to 0.0 when never set.
         */
        private double discount;
        // 1 customer基于客户等级 2 customerCode基于客户
        private String priceType;
        /**
         * Primitive flag that stays false until setNewAddCustomerType is called.
         */
        private boolean isNewAddCustomerType;

        public boolean isNewAddCustomerType() {
            return isNewAddCustomerType;
        }

        public void setNewAddCustomerType(boolean newAddCustomerType) {
            isNewAddCustomerType = newAddCustomerType;
        }

        public String getPriceType() {
            return priceType;
        }

        public void setPriceType(String priceType) {
            this.priceType = priceType;
        }

        public String getCustomerCode() {
            return customerCode;
        }

        public void setCustomerCode(String customerCode) {
            this.customerCode = customerCode;
        }

        public String getCustomerName() {
            return customerName;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public String getIsPermitOrder() {
            return isPermitOrder;
        }

        public void setIsPermitOrder(String isPermitOrder) {
            this.isPermitOrder = isPermitOrder;
        }

        public String getOrderPrice() {
            return orderPrice;
        }

        public void setOrderPrice(String orderPrice) {
            this.orderPrice = orderPrice;
        }

        public String getMinOrderQuantity() {
            return minOrderQuantity;
        }

        public void setMinOrderQuantity(String minQuantity) {
            this.minOrderQuantity = minQuantity;
        }

        public String getMaxOrderQuantity() {
            return maxOrderQuantity;
        }

        public void setMaxOrderQuantity(String maxOrderQuantity) {
            this.maxOrderQuantity = maxOrderQuantity;
        }

        public String getCustomerLevelCode() {
            return customerLevelCode;
        }

        public void setCustomerLevelCode(String customerLevelCode) {
            this.customerLevelCode = customerLevelCode;
        }

        public String getCustomerLeverlName() {
            return customerLevelName;
        }

        public void setCustomerLeverlName(String customerLevelName) {
            this.customerLevelName = customerLevelName;
        }

        public double getDiscount() {
            return discount;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }

        /**
         * True only for exactly "y"; null or "n" read as not orderable.
         */
        public boolean isOrder() {
            return TextUtils.equals(getIsPermitOrder(), "y");
        }

        /**
         * Writes "y" or "n" back, so isOrder then returns the same boolean.
         */
        public void setOrderEnable(boolean isOrder) {
            setIsPermitOrder(isOrder ? "y" : "n");
        }

        /**
         * Returns false for null or empty, and true for any parsed value not below zero. It also
         * returns true when parsing throws, after printing the trace. Examples: "5" and "0" give
         * true, "-1" gives false, and "abc" gives true. "NaN" also gives true, since NaN < 0 is
         * false.
         */
        public boolean hasMinOrderQuantity() {
            if (!TextUtils.isEmpty(getMinOrderQuantity())) {
                try {
                    return !(Double.valueOf(getMinOrderQuantity()) < 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            }
            return false;
        }

        /**
         * Applies the same rule as hasMinOrderQuantity to maxOrderQuantity.
         */
        public boolean hasMaxOrderQuantity() {
            if (!TextUtils.isEmpty(getMaxOrderQuantity())) {
                try {
                    return !(Double.valueOf(getMaxOrderQuantity()) < 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }

            }
            return false;
        }

        /**
         * Decided only by a non-empty customerName, not by priceType.
         */
        public boolean isByCustomerPriceList() {
            return !TextUtils.isEmpty(customerName);
        }

        /**
         * True only when priceType is exactly "1"; null or "2" give false.
         */
        public boolean isLevel() {
            return TextUtils.equals(getPriceType(), TYPE_LEVEL);
        }
    }
}
