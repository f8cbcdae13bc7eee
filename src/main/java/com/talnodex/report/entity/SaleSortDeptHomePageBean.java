/*
 * Holds the department sales card: label and value pairs for the summary, and a ranked list of
 * records with a numeric value each. Card values are text to show as is, while record values are
 * doubles that can be charted or compared. With no setters, both lists stay null unless filled
 * reflectively.
 */
package com.talnodex.report.entity;

import com.talnodex.report.firstpage.ServerStateBase;
import java.io.Serializable;
import java.util.List;

/**
 * The home card's departments by sales (部门销量/额): the summary figures, then the ranked departments.
 */
public class SaleSortDeptHomePageBean extends ServerStateBase {
    private List<CardBean> card;
    private DataListBean dataList;

    public List<CardBean> getCard() {
        return card;
    }

    public DataListBean getDataList() {
        return dataList;
    }

    public static class CardBean implements Serializable {
        private String label;
        private String value;

        public String getLabel() {
            return label;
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
            /**
             * Primitive double, so a record sent without a value reads 0.0.
             */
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
