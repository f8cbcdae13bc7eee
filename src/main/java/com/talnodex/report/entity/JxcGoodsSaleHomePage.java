/*
 * Holds the goods-sale card's answer: a list of slices and one summary whose max and min reuse the
 * slice type, so the highest and lowest entries carry the same name, value and percentage as any
 * slice. No setter or constructor assigns a field, so each keeps its default unless filled
 * reflectively, as by a JSON parser.
 */
package com.talnodex.report.entity;

import com.talnodex.report.firstpage.ServerStateBase;
import java.io.Serializable;
import java.util.List;

/**
 * The home card's goods sale (商品销售概况): the sales by goods category as pie slices, and the highest and lowest.
 */
public class JxcGoodsSaleHomePage extends ServerStateBase {
    private List<PieChartBean> pieChart;
    private StatisticsDataBean statisticsData;

    public List<PieChartBean> getPieChart() {
        return pieChart;
    }

    public StatisticsDataBean getStatisticsData() {
        return statisticsData;
    }

    public static class StatisticsDataBean implements Serializable {
        /**
         * Primitive int, so an absent count reads 0 rather than null, unlike max and min.
         */
        private int count;
        private PieChartBean max;
        private PieChartBean min;

        public int getCount() {
            return count;
        }

        public PieChartBean getMax() {
            return max;
        }

        public PieChartBean getMin() {
            return min;
        }
    }

    public static class PieChartBean implements Serializable {
        private String name;
        private double value;
        private double percentage;

        public String getName() {
            return name;
        }

        public double getValue() {
            return value;
        }

        public double getPercentage() {
            return percentage;
        }
    }
}
