package com.talnodex.report.firstpage;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.JxcOrderHomePage;
import com.talnodex.report.entity.OrderHomePage;

/**
 * The cancelled-order card's data (ReportCard2): the order trend's figures of the period under its own
 * title.
 */
public class ReportCardData extends OrderTrendCard {

    public void setData(JxcOrderHomePage page) {
        setHomePage(page instanceof OrderHomePage ? (OrderHomePage) page : null);
    }

    @Override
    public String getTrendTitle() {
        return StringResources.getString(R.string.tuidantongji);
    }
}
