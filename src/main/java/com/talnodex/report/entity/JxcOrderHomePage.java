package com.talnodex.report.entity;

import com.talnodex.report.firstpage.ServerStateBase;

/**
 * The home card's cancelled orders (取消订单跟踪), in the order trend's shape.
 */
public class JxcOrderHomePage extends ServerStateBase {
    private OrderHomePage.CardBean card;
    private OrderHomePage.DataListBean dataList;

    public OrderHomePage.CardBean getCard() {
        return card;
    }

    public OrderHomePage.DataListBean getDataList() {
        return dataList;
    }
}
