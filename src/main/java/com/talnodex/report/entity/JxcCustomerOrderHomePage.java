package com.talnodex.report.entity;

import com.talnodex.report.firstpage.ServerStateBase;
import java.io.Serializable;
import java.util.List;

/**
 * The home card's order amounts by customer level, each with its share (rate, in percent).
 */
public class JxcCustomerOrderHomePage extends ServerStateBase {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String levelName;
        private double rate;
        private Double amount;

        public String getLevelName() {
            return levelName;
        }

        public double getRate() {
            return rate;
        }

        public Double getAmount() {
            return amount;
        }
    }
}
