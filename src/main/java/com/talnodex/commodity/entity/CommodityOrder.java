/*
 * Holds the fund-account part of the order settings as a list of FundSetting entries. Each entry
 * carries a key, a code, a name, a description, an enable value and a payment value.
 */
package com.talnodex.commodity.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 订单设置中的资金账户设置
 */
public class CommodityOrder implements Serializable {
    private List<FundSetting> fundSettings;

    /**
     * 一个资金账户: 编码、名称、说明, 是否启用, 收付款方式
     */
    public static class FundSetting implements Serializable {
        private String key;
        private String code;
        private String value;
        private String desc;
        /**
         * Stored as the numeric value received. isEnable treats only 1 as enabled, so 0, 2 or -1
         * all read as disabled.
         */
        private long enable;
        private long payment;

        public String getKey() {
            return key;
        }

        public String getCode() {
            return code;
        }

        public String getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }

        public boolean isEnable() {
            return enable == 1;
        }

        public void setEnable(long enable) {
            this.enable = enable;
        }

        public long getPayment() {
            return payment;
        }

        public void setPayment(long payment) {
            this.payment = payment;
        }
    }
}
