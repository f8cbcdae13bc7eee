/*
 * Carries a ranking list and its update time on top of the server state kept by ServerStateBase.
 * Nothing in the class sets its fields, so getList returns null and getReportUpdatedTime zero
 * until they are filled from outside.
 */
package com.talnodex.report.model;

import com.talnodex.report.firstpage.ServerStateBase;
import java.io.Serializable;
import java.util.List;

/**
 * The home card's ranking of employees by new customers (新增客户排行) of this month.
 */
public class CustomerAddRankReport extends ServerStateBase {
    private List<RankItem> list;
    private long reportUpdatedTime;

    public CustomerAddRankReport() {
    }

    public CustomerAddRankReport(String serverState) {
        super(serverState);
    }

    public List<RankItem> getList() {
        return list;
    }

    public long getReportUpdatedTime() {
        return reportUpdatedTime;
    }

    /**
     * Each entry pairs a name with its count; an unset count reads as zero.
     */
    public static class RankItem implements Serializable {
        private String name;
        private int count;

        public String getName() {
            return name;
        }

        public int getCount() {
            return count;
        }
    }
}
