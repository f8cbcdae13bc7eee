/*
 * Holds one order statistics response: a summary card, an average, a list of rate items and one
 * page of table rows. SummaryCard carries seven figures for the order, return and total sides,
 * each as a SummaryValue pairing a String with a double and an int compare code. RecordPage
 * carries the paging counters and the StatRecord rows. Each StatRecord carries a label, int flags,
 * amounts, goods counts, order and customer counts, and a stored start and end time. StatRecord
 * can also work out start and end milliseconds from its label for three grouping formats through
 * DateFormatUtils.
 */
package com.talnodex.report.module.order.model;

import com.talnodex.util.DateFormatUtils;
import com.talnodex.util.NumberUtils;

import java.util.List;

public class OrderStatistics {
    /**
     * Stays null until set. Its getter returns null in that case, not an empty card.
     */
    private SummaryCard card;
    public SummaryCard getCard() {
        return card;
    }

    public void setCard(SummaryCard card) {
        this.card = card;
    }

    /**
     * A plain double that defaults to 0 when never set.
     */
    private double average;
    public double getAverage() {
        return average;
    }

    public void setAverage(double average) {
        this.average = average;
    }

    /**
     * Kept as set, with no copy, so changes through the returned list show here. It is null until
     * set.
     */
    private List<RateItem> rateSummary;
    public List<RateItem> getRateSummary() {
        return rateSummary;
    }

    public void setRateSummary(List<RateItem> rateSummary) {
        this.rateSummary = rateSummary;
    }

    /**
     * One page of StatRecord rows together with its paging counters.
     */
    private RecordPage tableDataList;
    public RecordPage getTableDataList() {
        return tableDataList;
    }

    public void setTableDataList(RecordPage tableDataList) {
        this.tableDataList = tableDataList;
    }

    /**
     * Each figure is a SummaryValue, so its text, number and compare code travel together. Any of
     * the seven may be null.
     */
    public static class SummaryCard {
        private SummaryValue orderNum;
        private SummaryValue orderCustomerNum;
        private SummaryValue orderAmount;
        private SummaryValue returnNum;
        private SummaryValue returnCustomerNum;
        private SummaryValue returnAmount;
        private SummaryValue totalAmount;

        public SummaryValue getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(SummaryValue orderNum) {
            this.orderNum = orderNum;
        }

        public SummaryValue getOrderCustomerNum() {
            return orderCustomerNum;
        }

        public void setOrderCustomerNum(SummaryValue orderCustomerNum) {
            this.orderCustomerNum = orderCustomerNum;
        }

        public SummaryValue getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(SummaryValue orderAmount) {
            this.orderAmount = orderAmount;
        }

        public SummaryValue getReturnNum() {
            return returnNum;
        }

        public void setReturnNum(SummaryValue returnNum) {
            this.returnNum = returnNum;
        }

        public SummaryValue getReturnCustomerNum() {
            return returnCustomerNum;
        }

        public void setReturnCustomerNum(SummaryValue returnCustomerNum) {
            this.returnCustomerNum = returnCustomerNum;
        }

        public SummaryValue getReturnAmount() {
            return returnAmount;
        }

        public void setReturnAmount(SummaryValue returnAmount) {
            this.returnAmount = returnAmount;
        }

        public SummaryValue getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(SummaryValue totalAmount) {
            this.totalAmount = totalAmount;
        }

        /**
         * value is a String and num a double. Nothing here keeps the two in step, and compare is
         * any int as set.
         */
        public static class SummaryValue {
            private String value;
            private double num;
            private int compare;

            public double getNum() {
                return num;
            }

            public void setNum(double num) {
                this.num = num;
            }

            public int getCompare() {
                return compare;
            }

            public void setCompare(int compare) {
                this.compare = compare;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }

    /**
     * A plain holder for label, value, type, rate and code. Nothing checks that rate agrees with
     * value.
     */
    public static class RateItem {
        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public double getValue() {
            return value;
        }

        public void setValue(double value) {
            this.value = value;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public double getRate() {
            return rate;
        }

        public void setRate(double rate) {
            this.rate = rate;
        }

        private String label;
        private double value;
        private int type;
        private double rate;
        private String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }

    /**
     * The counters are stored as given. Nothing checks that the records list size fits pageSize or
     * that pageIndex is at most pageCount.
     */
    public static class RecordPage {
        private int pageCount;
        private int pageIndex;
        private int pageSize;
        private int recordCound;

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getRecordCound() {
            return recordCound;
        }

        public void setRecordCound(int recordCound) {
            this.recordCound = recordCound;
        }

        public List<StatRecord> getRecords() {
            return records;
        }

        public void setRecords(List<StatRecord> records) {
            this.records = records;
        }

        private List<StatRecord> records;
    }

    /**
     * One table row. The flags type, isTotal, isDirect and isNoEmp are ints, not booleans, so any
     * number can be stored in them.
     */
    public static class StatRecord {
        private String label;
        private int type;
        private int isTotal;
        private int isDirect;
        private int isNoEmp;
        private String code;
        /**
         * Money amounts and goods counts are doubles, while order and customer counts are ints.
         */
        private double orderAmount;
        private double returnAmount;
        private double sumAmount;
        private double payAmount;
        private double receivedAmount;
        private double waitPayAmount;
        private double orderGoodsNum;
        private double returnGoodsNum;
        private double sumGoodsNum;
        private double orderModelNum;
        private double orderGiveawayNum;
        private int orderNum;
        private int returnNum;
        private int orderCustomerNum;
        private int returnCustomerNum;
        private double value;
        /**
         * Stored times that default to 0 until set; the getters below return these fields.
         */
        private long startTime;
        private long endTime;

        public long getStartTime(int groupFormat) {
            return startTime;
        }

        /**
         * Parses the start of the label into milliseconds. groupFormat 0 reads three
         * dash-separated parts as a day, 1 reads two parts for a week, and 2 reads two parts for a
         * month; any other value returns 0. Only the day case subtracts 1 from the second part.
         * Example: label 1-2-3 with format 0 passes 1, 1, 3 to getDayStartMillis.
         */
        private long startTime(int groupFormat) {
            long startMillis = 0;
            switch (groupFormat) {
                case 0: {
                    // A label with ~ is a range whose first half gives the start. Without ~ the
                    // whole label is a single period. A day label with fewer than three dash parts
                    // throws ArrayIndexOutOfBoundsException.
                    if (label.contains("~")) {
                        String date = label.split("~")[0];
                        String[] dateArr = date.split("-");
                        startMillis = DateFormatUtils.getDayStartMillis(NumberUtils.parseInt(dateArr[0]), NumberUtils.parseInt(dateArr[1]) - 1, NumberUtils.parseInt(dateArr[2]));
                    } else {
                        String date = label;
                        String[] dateArr = date.split("-");
                        startMillis = DateFormatUtils.getDayStartMillis(NumberUtils.parseInt(dateArr[0]), NumberUtils.parseInt(dateArr[1]) - 1, NumberUtils.parseInt(dateArr[2]));
                    }
                    break;
                }

                case 1: {
                    if (label.contains("~")) {
                        String date = label.split("~")[0];
                        String[] dateArr = date.split("-");
                        startMillis = DateFormatUtils.getWeekStartMillis(NumberUtils.parseInt(dateArr[0]), NumberUtils.parseInt(dateArr[1]));
                    } else {
                        String date = label;
                        String[] dateArr = date.split("-");
                        startMillis = DateFormatUtils.getWeekStartMillis(NumberUtils.parseInt(dateArr[0]), NumberUtils.parseInt(dateArr[1]));
                    }
                    break;
                }
                case 2: {
                    if (label.contains("~")) {
                        String date = label.split("~")[0];
                        String[] dateArr = date.split("-");
                        startMillis = DateFormatUtils.getMonthStartMillis(NumberUtils.parseInt(dateArr[0]), NumberUtils.parseInt(dateArr[1]));
                    } else {
                        String date = label;
                        String[] dateArr = date.split("-");
                        startMillis = DateFormatUtils.getMonthStartMillis(NumberUtils.parseInt(dateArr[0]), NumberUtils.parseInt(dateArr[1]));
                    }
                    break;
                }
            }
            return startMillis;
        }

        /**
         * Mirrors startTime but reads the part after ~ and calls the end-of-day, week or month
         * helpers. Each branch breaks, so no case falls through, and a format other than 0, 1 or 2
         * returns 0.
         */
        private long endTime(int groupFormat) {
            long endMillis = 0;
            switch (groupFormat) {
                case 0: {
                    if (label.contains("~")) {
                        // A label with more than one ~ uses only its second part, and a label
                        // ending in ~ throws ArrayIndexOutOfBoundsException because split drops
                        // the trailing empty part.
                        String date = label.split("~")[1];
                        String[] dateArr = date.split("-");
                        endMillis = DateFormatUtils.getDayEndMillis(NumberUtils.parseInt(dateArr[0]),
                                NumberUtils.parseInt(dateArr[1]) - 1,
                                NumberUtils.parseInt(dateArr[2]));
                        break;
                    } else {
                        String date = label;
                        String[] dateArr = date.split("-");
                        endMillis = DateFormatUtils.getDayEndMillis(NumberUtils.parseInt(dateArr[0]),
                                NumberUtils.parseInt(dateArr[1]) - 1,
                                NumberUtils.parseInt(dateArr[2]));
                        break;
                    }
                }
                case 1: {
                    if (label.contains("~")) {
                        String date = label.split("~")[1];
                        String[] dateArr = date.split("-");
                        endMillis = DateFormatUtils.getWeekEndMillis(NumberUtils.parseInt(dateArr[0]),
                                NumberUtils.parseInt(dateArr[1]));
                        break;
                    } else {
                        String date = label;
                        String[] dateArr = date.split("-");
                        endMillis = DateFormatUtils.getWeekEndMillis(NumberUtils.parseInt(dateArr[0]),
                                NumberUtils.parseInt(dateArr[1]));
                        break;
                    }
                }
                case 2: {
                    if (label.contains("~")) {
                        String date = label.split("~")[1];
                        String[] dateArr = date.split("-");
                        endMillis = DateFormatUtils.getMonthEndMillis(NumberUtils.parseInt(
                                dateArr[0]),
                                NumberUtils.parseInt(dateArr[1]));
                        break;
                    } else {
                        String date = label;
                        String[] dateArr = date.split("-");
                        endMillis = DateFormatUtils.getMonthEndMillis(NumberUtils.parseInt(
                                dateArr[0]),
                                NumberUtils.parseInt(dateArr[1]));
                        break;
                    }
                }
            }
            return endMillis;
        }

        public long getEndTime(int groupFormat) {
            return endTime;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getIsTotal() {
            return isTotal;
        }

        public void setIsTotal(int isTotal) {
            this.isTotal = isTotal;
        }

        public double getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(double orderAmount) {
            this.orderAmount = orderAmount;
        }

        public double getReturnAmount() {
            return returnAmount;
        }

        public void setReturnAmount(double returnAmount) {
            this.returnAmount = returnAmount;
        }

        public double getSumAmount() {
            return sumAmount;
        }

        public void setSumAmount(double sumAmount) {
            this.sumAmount = sumAmount;
        }

        public double getPayAmount() {
            return payAmount;
        }

        public void setPayAmount(double payAmount) {
            this.payAmount = payAmount;
        }

        public double getReceivedAmount() {
            return receivedAmount;
        }

        public void setReceivedAmount(double receivedAmount) {
            this.receivedAmount = receivedAmount;
        }

        public double getWaitPayAmount() {
            return waitPayAmount;
        }

        public void setWaitPayAmount(double waitPayAmount) {
            this.waitPayAmount = waitPayAmount;
        }

        public double getOrderGoodsNum() {
            return orderGoodsNum;
        }

        public void setOrderGoodsNum(double orderGoodsNum) {
            this.orderGoodsNum = orderGoodsNum;
        }

        public double getReturnGoodsNum() {
            return returnGoodsNum;
        }

        public void setReturnGoodsNum(double returnGoodsNum) {
            this.returnGoodsNum = returnGoodsNum;
        }

        public double getSumGoodsNum() {
            return sumGoodsNum;
        }

        public void setSumGoodsNum(double sumGoodsNum) {
            this.sumGoodsNum = sumGoodsNum;
        }

        public double getOrderModelNum() {
            return orderModelNum;
        }

        public void setOrderModelNum(double orderModelNum) {
            this.orderModelNum = orderModelNum;
        }

        public double getOrderGiveawayNum() {
            return orderGiveawayNum;
        }

        public void setOrderGiveawayNum(double orderGiveawayNum) {
            this.orderGiveawayNum = orderGiveawayNum;
        }

        public int getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(int orderNum) {
            this.orderNum = orderNum;
        }

        public int getReturnNum() {
            return returnNum;
        }

        public void setReturnNum(int returnNum) {
            this.returnNum = returnNum;
        }

        public int getOrderCustomerNum() {
            return orderCustomerNum;
        }

        public void setOrderCustomerNum(int orderCustomerNum) {
            this.orderCustomerNum = orderCustomerNum;
        }

        public int getReturnCustomerNum() {
            return returnCustomerNum;
        }

        public void setReturnCustomerNum(int returnCustomerNum) {
            this.returnCustomerNum = returnCustomerNum;
        }

        public double getValue() {
            return value;
        }

        public void setValue(double value) {
            this.value = value;
        }

        public int getIsDirect() {
            return isDirect;
        }
        public int getIsNoEmp() {
            return isNoEmp;
        }

        public void setIsNoEmp(int isNoEmp) {
            this.isNoEmp = isNoEmp;
        }

        public void setIsDirect(int isDirect) {
            this.isDirect = isDirect;
        }
    }

    /**
     * Named int codes declared next to the model's int fields. The fields are plain ints, so they
     * accept values other than these.
     */
    public static final int TYPE_DEPARTMENT = 0;
    public static final int TYPE_EMPLOYEE = 1;

    public static final int NOT_SUM = 0;
    public static final int IS_SUM = 1;
    public static final int IS_DIRECT = 1;
    public static final int IS_NOEMP = 1;


    /**
     * A three-way code of -1, 0 and 1, matching the int type of SummaryValue.compare.
     */
    public static final int DOWN =-1;
    public static final int EQUAL =0;
    public static final int UP =1;
}
