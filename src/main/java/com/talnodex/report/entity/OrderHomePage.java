package com.talnodex.report.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The home card's order trend (订单跟踪): the figures of the period, the daily records, and which ranking index (order_stattype) they were asked for.
 * The cancelled-order card's page (JxcOrderHomePage) is fetched as this one, so this one is that.
 */
public class OrderHomePage extends JxcOrderHomePage {
    private int dataIndex;

    public int getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(int dataIndex) {
        this.dataIndex = dataIndex;
    }

    public static class CardBean implements Serializable {
        private ItemBean leftItem;
        private ItemBean midItem;
        private ItemBean rightItem;

        public ItemBean getLeftItem() {
            return leftItem;
        }

        public ItemBean getMidItem() {
            return midItem;
        }

        public ItemBean getRightItem() {
            return rightItem;
        }
    }

    public static class ItemBean implements Serializable {
        private String num;
        private String compare;
        private String value;

        public String getNum() {
            return num;
        }

        public String getCompare() {
            return compare;
        }

        public String getValue() {
            return value;
        }
    }

    public static class DataListBean implements Serializable {
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public static class RecordsBean implements Serializable {
            private String label;
            private double value;

            public String getLabel() {
                return label;
            }

            public double getValue() {
                return value;
            }
        }
    }
}
