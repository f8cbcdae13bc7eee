package com.talnodex.report.firstpage;

/**
 * The report page's order receipts card: a summary card whose data is the received and outstanding
 * amounts (PieCardData).
 */
public class PieCard extends BaseCard {

    public PieCard(String type) {
        super(type);
    }
}
