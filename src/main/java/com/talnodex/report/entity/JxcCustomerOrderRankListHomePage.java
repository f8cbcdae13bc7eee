package com.talnodex.report.entity;

import com.talnodex.report.firstpage.ServerStateBase;
import java.io.Serializable;
import java.util.List;

/**
 * The home card's customer order ranking: the customers by order amount, and how many customers ordered or did not.
 */
public class JxcCustomerOrderRankListHomePage extends ServerStateBase {
    private List<ListBean> list;
    private Integer orderCustomerNum;
    private Integer noOrderCustomerNum;

    public List<ListBean> getList() {
        return list;
    }

    public Integer getOrderCustomerNum() {
        return orderCustomerNum;
    }

    public Integer getNoOrderCustomerNum() {
        return noOrderCustomerNum;
    }

    public static class ListBean implements Serializable {
        private String customerName;
        private Double orderAmount;

        public String getCustomerName() {
            return customerName;
        }

        public Double getOrderAmount() {
            return orderAmount;
        }
    }
}
