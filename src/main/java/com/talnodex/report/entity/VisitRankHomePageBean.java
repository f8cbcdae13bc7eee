package com.talnodex.report.entity;

import com.talnodex.report.firstpage.ServerStateBase;
import java.io.Serializable;
import java.util.List;

/**
 * The home card's visit ranking (拜访量排行) of this month: the employees by their visit count.
 */
public class VisitRankHomePageBean extends ServerStateBase {
    private List<RankItem> list;
    private long reportUpdatedTime;

    public List<RankItem> getList() {
        return list;
    }

    public long getReportUpdatedTime() {
        return reportUpdatedTime;
    }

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
