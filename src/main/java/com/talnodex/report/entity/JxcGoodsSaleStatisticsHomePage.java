package com.talnodex.report.entity;

import com.talnodex.report.firstpage.ServerStateBase;
import java.util.List;

/**
 * The home card's goods sale statistics (商品销售统计): the goods by sales amount.
 */
public class JxcGoodsSaleStatisticsHomePage extends ServerStateBase {
    private List<JxcGoodsSaleHomePage.PieChartBean> list;

    public List<JxcGoodsSaleHomePage.PieChartBean> getList() {
        return list;
    }
}
