package com.talnodex.report.firstpage;

/**
 * The report page's order cards (order trend, refunds): a summary card whose data is the order trend's.
 */
public class ReportCard2 extends BaseCard {

    public ReportCard2(String type) {
        super(type);
    }

    /** Both open the order and return statistics (20). */
    @Override
    public int getCardType() {
        return 20;
    }
}
