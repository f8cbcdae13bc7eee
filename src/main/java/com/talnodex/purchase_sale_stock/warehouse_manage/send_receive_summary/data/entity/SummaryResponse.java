/*
 * Maps the summary reply. pagination carries the rows and the page count, and summary carries the
 * four cost totals of the whole period. Each row holds its model, its warehouse and its specs,
 * plus a CostBlock with a quantity and cost for the beginning, in, out and end.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.data.entity;

import java.math.BigDecimal;
import java.util.List;

/**
 * A page of the goods in/out summary: one row per model and warehouse, and the cost totals of all
 * rows.
 */
public class SummaryResponse {
    private Pagination pagination;
    private SummaryBlock summary;

    public Pagination getPagination() {
        return pagination;
    }

    public SummaryBlock getSummary() {
        return summary;
    }

    public static class Pagination {
        private List<SummaryItem> result;
        /**
         * The list screen asks for no further page once its page number reaches this count.
         */
        private int totalPages;

        public List<SummaryItem> getResult() {
            return result;
        }

        public int getTotalPages() {
            return totalPages;
        }
    }

    /** Costs of the beginning stock, of what came in and went out in the period, of the final stock. */
    public static class SummaryBlock {
        /**
         * The screen shows all four totals on page one; if any of them has an absolute value of
         * 10000 or more, the screen switches to 万.
         */
        private BigDecimal beginningCost;
        private BigDecimal inStorageCost;
        private BigDecimal outStorageCost;
        private BigDecimal finalCost;

        public BigDecimal getBeginningCost() {
            return beginningCost;
        }

        public BigDecimal getInStorageCost() {
            return inStorageCost;
        }

        public BigDecimal getOutStorageCost() {
            return outStorageCost;
        }

        public BigDecimal getFinalCost() {
            return finalCost;
        }
    }

    /** A quantity and its cost. */
    public static class Cost {
        /**
         * num and cost may carry trailing zeros or extra places; the table cell strips zeros from
         * num and rounds cost to two places.
         */
        private BigDecimal num;
        private BigDecimal cost;

        public BigDecimal getNum() {
            return num;
        }

        public BigDecimal getCost() {
            return cost;
        }
    }

    public static class SummaryItem {
        private String modelCode;
        private long modelId;
        private String commodityName;
        private long warehouseId;
        private String warehouseName;
        private String unitName;
        private List<SpecItem> spec;
        /**
         * Any of the four Cost entries may be null, and the table then shows an empty cell for it.
         */
        private CostBlock costs;

        public String getModelCode() {
            return modelCode;
        }

        public long getModelId() {
            return modelId;
        }

        public String getCommodityName() {
            return commodityName;
        }

        public long getWarehouseId() {
            return warehouseId;
        }

        public String getWarehouseName() {
            return warehouseName;
        }

        public String getUnitName() {
            return unitName;
        }

        public List<SpecItem> getSpec() {
            return spec;
        }

        public CostBlock getCosts() {
            return costs;
        }

        /**
         * Begin and end are stock levels at the edges of the period, while inStorage and
         * outStorage are the movements within it.
         */
        public static class CostBlock {
            private Cost begin;
            private Cost end;
            private Cost inStorage;
            private Cost outStorage;

            public Cost getBegin() {
                return begin;
            }

            public Cost getEnd() {
                return end;
            }

            public Cost getInStorage() {
                return inStorage;
            }

            public Cost getOutStorage() {
                return outStorage;
            }
        }
    }
}
