/*
 * Holds one parcel's tracking lookup: a status and message at the top, and a nested Result that
 * wraps the list of TrackItem entries, each a time and a status text.
 */
package com.talnodex.commodity.order.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 一个物流包裹的查询结果: 状态("0" 为查到, 否则 msg 说明原因)和轨迹(最新在前)
 */
public class LogisticsPackage implements Serializable {
    private String status;
    private String msg;
    private Result result;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public Result getResult() {
        return result;
    }

    public static class Result implements Serializable {
        /**
         * Nothing here initializes this list, so both it and the enclosing result can be null, and
         * readers must check both.
         */
        private List<TrackItem> list;

        public List<TrackItem> getList() {
            return list;
        }
    }

    /**
     * 轨迹的一条: 时间和内容
     */
    public static class TrackItem implements Serializable {
        private String time;
        private String status;

        public String getTime() {
            return time;
        }

        public String getStatus() {
            return status;
        }
    }
}
