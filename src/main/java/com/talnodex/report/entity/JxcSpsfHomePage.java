package com.talnodex.report.entity;

import com.talnodex.report.firstpage.ServerStateBase;

/**
 * The home card's goods deliver summary (商品收发): the quantities out and in, and the amount of the period.
 */
public class JxcSpsfHomePage extends ServerStateBase {
    private String outNum;
    private String inNum;
    private String amount;

    public String getOutNum() {
        return outNum;
    }

    public String getInNum() {
        return inNum;
    }

    public String getAmount() {
        return amount;
    }
}
